/*
 * Checks record messages end to end, including that record.json survives a full destroy and
 * restart of AppActivity.
 */
package com.evvolia.jking2fru;

import static org.junit.Assert.assertEquals;

import com.evvolia.GameTest;

import org.junit.Test;

/** The game's messages on the win/draw/lose record, through AppActivity.mxPlayGameMessage. */
public class MxPlayGameMultiListenerTest extends GameTest {
	private static final String RECORD = "{\"m_win\":3,\"m_draw\":1,\"m_lose\":2}";
	private static final String GET = "{\"cmd\":\"getRecord\"}";

	@Test
	public void recordIsSetReadAndKeptAcrossStarts() {
		// With no file yet, the record answers all zeros.
		assertEquals("{\"m_win\":0,\"m_draw\":0,\"m_lose\":0}", AppActivity.mxPlayGameMessage(GET));
		assertEquals(RECORD, AppActivity.mxPlayGameMessage("{\"cmd\":\"setRecord\",\"data\":" + RECORD + "}"));
		assertEquals(RECORD, AppActivity.mxPlayGameMessage(GET));

		controller.pause().stop().destroy();
		start();
		assertEquals(RECORD, AppActivity.mxPlayGameMessage(GET));
	}

	@Test
	public void otherMessagesChangeNothing() {
		AppActivity.mxPlayGameMessage("{\"cmd\":\"setRecord\",\"data\":" + RECORD + "}");

		assertEquals("", AppActivity.mxPlayGameMessage("{\"cmd\":\"resetRecord\"}"));
		// Plain text that is not JSON answers an empty string.
		assertEquals("", AppActivity.mxPlayGameMessage("getRecord"));
		// A data object that SaveData rejects leaves the stored record as it was, and setRecord
		// still answers with that record.
		assertEquals(RECORD, AppActivity.mxPlayGameMessage("{\"cmd\":\"setRecord\",\"data\":{\"m_win\":\"many\"}}"));
		assertEquals(RECORD, AppActivity.mxPlayGameMessage(GET));
	}
}
