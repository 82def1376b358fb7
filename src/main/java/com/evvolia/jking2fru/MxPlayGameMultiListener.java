/*
 * Gives the game its win/draw/lose record through JSON messages and keeps that record in
 * record.json in the app's private files. The constructor loads the file into saveData, every
 * setRecord writes it back whole, and getRecord only reads saveData, so the file and the answers
 * agree as long as this one object handles every message. Item prices go straight on to the native
 * side.
 */
package com.evvolia.jking2fru;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Answers the game's messages and keeps the win/draw/lose record in the app's files. There is no
 * play-game service to connect, so the life-cycle calls have nothing to do.
 */
public class MxPlayGameMultiListener {
	private static final String TAG = "MxPlayGameMultiListener";
	private static final String RECORD_FILE = "record.json";

	private final AppActivity activity;
	private final SaveData saveData = new SaveData();

	public static native void NativeSetItemPriceData(String data);

	public MxPlayGameMultiListener(AppActivity activity) {
		this.activity = activity;
		// A missing file on first start ends in the logged IOException, leaving saveData as it was
		// made.
		loadRecord();
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setItemPriceData(String data) {
		NativeSetItemPriceData(data);
	}

	/**
	 * {"cmd":"getRecord"} answers the record; {"cmd":"setRecord","data":{...}} sets and saves it,
	 * then answers it. Any other cmd, or a message that is not JSON, answers "".
	 */
	public String mxPlayGameMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			String cmd = json.optString("cmd");
			if (cmd.equals("getRecord")) {
				return saveData.toJsonString();
			} else if (cmd.equals("setRecord")) {
				// A setRecord without a data object throws JSONException here, before anything is
				// saved, and the answer is "".
				saveData.setData(json.getJSONObject("data").toString());
				saveRecord();
				return saveData.toJsonString();
			}
		} catch (JSONException e) {
			Log.w(TAG, "mxPlayGameMessage: " + e);
		}
		return "";
	}

	private void loadRecord() {
		try (FileInputStream in = activity.openFileInput(RECORD_FILE)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int n;
			while ((n = in.read(buff)) != -1) {
				bytes.write(buff, 0, n);
			}
			// Bytes become text with the platform's default charset, and the whole file goes to
			// setData at once.
			saveData.setData(bytes.toString());
		} catch (IOException e) {
			Log.d(TAG, "no record yet: " + e);
		}
	}

	private void saveRecord() {
		try (FileOutputStream out = activity.openFileOutput(RECORD_FILE, Context.MODE_PRIVATE)) {
			out.write(saveData.toBytes());
		} catch (IOException e) {
			Log.w(TAG, "saveRecord: " + e);
		}
	}
}
