package com.evvolia.util;

/**
 * Constants
 */
public class Const {
	/** Analytics use support */
	public static final boolean ANALYTICS = true;

	/** Do you use GCM? */
	public static final boolean GCM_ON = false;

	/** Do you use Tapjoy? */
	public static final boolean TAPJOYON = false;

	/** Evvolia Game ID */
	public static final String GAMEID = "1294";

	/** Charge Log test mode ON/OFF */
	public static final boolean CHARGE_LOG_TEST = false;
	
	/** FREE Game? */
	public static final boolean FREEDOWN_MODE = true;

	/** Telephony kind for Charge */
	public static final int TEL_TEST = 0;
	/**
	 * Charge platform ids for this app. They differ from BillLog's codes (KT is 2 here and 3
	 * there), so convert before passing one as the other.
	 */
	public static final int TEL_SKT = 1;
	public static final int TEL_KT = 2;
	public static final int TEL_LGU = 3;
	public static final int TEL_GOOGLE = 4;
	public static final int TEL_SAMSUNG = 5;
	public static final int TEL_NAVER = 6;
	public static final int TEL_FACEBOOK = 7;
	public static final int TEL_AMAZON = 8;
	
	/**
	 * Selects the charge platform for this build.
	 */
	public static final int TEL_KIND = TEL_GOOGLE;
}
