/*
 * Holds app-wide values: time spans in milliseconds, numeric result codes for rooting, scan and
 * update outcomes, update base URLs, and non-final static flags and strings that other code reads
 * and reassigns at run time.
 */
package com.solrelia.smartmedic.core;

public final class Constants {
	// constants
	public static final String APP_NAME ="SmartMedic";
	/**
	 * Evaluated in int arithmetic as 86,400,000, which fits below Integer.MAX_VALUE before
	 * widening to long.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;
	/**
	 * ONE_DAY is already long, so 7 × 86,400,000 = 604,800,000 is computed in long arithmetic.
	 */
	public static final long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * The ROOTING_* and RT_* codes share values pairwise (1210, 1220, 1200), so one switch cannot
	 * list both names of a pair as separate cases.
	 */
	public static final int ROOTING_YES_OR_NO = 1210;
	public static final int ROOTING_YES = 1220;
	public static final int ROOTING_EXIT_APP = 1200;
	public static final int RT_YES_OR_NO = 1210;
	public static final int RT_YES = 1220;
	public static final int RT_EXIT_APP = 1200;
	/**
	 * These scan codes and CK_REMOTE differ from all the rooting codes, so one handler can tell
	 * every outcome apart by value.
	 */
	public static final int EMPTY_VIRUS = 1000;
	public static final int EXIST_VIRUS_CASE1 = 1010;
	public static final int EXIST_VIRUS_CASE2 = 1100;
	public static final int SCAN_STOP = 1230;
	public static final int V_DB_FAIL = 1240;
	public static final int CK_REMOTE = 1250;

	static String patUpdateBaseUrl = "https://updates.example/VACCINE/PAT/";
	static String comUpdateBaseUrl = "https://updates.example/VACCINE/COM/";
	/**
	 * Copies the reference once at class initialisation; later reassigning comUpdateBaseUrl does
	 * not change this field.
	 */
	static String comUpdateBaseUrl2 = comUpdateBaseUrl;
	public static String realtimeCheckYN = "";
	public static boolean progressEnabled = false;
	static String engUpdateBaseUrl = "https://updates.example/VACCINE/ENG/";

	/**
	 * Instance fields, unlike the static base URLs, so they can only be read through a Constants
	 * object.
	 */
	public String fallbackPatUrl = "http://mirror.example/VACCINE/PAT/";
	public String fallbackComUrl = "http://mirror.example/VACCINE/COM/";
	public String fallbackEngUrl = "http://mirror.example/VACCINE/ENG/";

	// field
	public static boolean debug = false;

	public static String license_key = "";

	public static String product_version = "";

	static String defaultSiteValue = "";

	public static String defaultKeyValue = "";

	/** dual license */
	public static String dual_license = "";

	public static String site_id = "";

	public static int testDNS_join_time = 15 * 1000;

	public static String UPDATE_PATH = "tag";

	public static String UPDATE_SERVER = "tag";

	public static boolean retryFlag = false;

	public static boolean patFlag = false;

	public static boolean offlineFlag = false;

	public static boolean DUALdebug = false;

	public static boolean engFlag = false;

	public static boolean comFlag = false;

	public static boolean scanFlag = false;

	public static boolean IS_PRELOAD = false;

	public static boolean cacheFlag = false;
}
