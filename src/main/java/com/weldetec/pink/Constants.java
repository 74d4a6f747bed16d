/*
 * Shared constants for the app: an activity request code, Intent extra keys, SharedPreferences
 * keys, status-code strings, error identifiers and default user values.
 */
package com.weldetec.pink;

public class Constants {
    public static final int REFRESH_ACTIVITY = 1;

    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_TITLE = "title";
    public static final String INTENT_KEY_LOCATION = "location";
    public static final String INTENT_KEY_ACTIVITY = "activity";

    /**
     * Keys into the "pink" SharedPreferences file. GlobalData reads the barcode and phone number
     * keys. WakeReceiver reads PREF_KEY_YN_CONFIG and treats a missing value as "Y".
     */
    public static final String PREF_KEY_BARCODE = "pref_key_barcode";
    public static final String PREF_KEY_PHONE_NUM = "pref_key_phone_num";
    public static final String PREF_KEY_PUSH = "pref_key_push";
    public static final String PREF_KEY_YNCERT = "pref_key_ynCert";
    public static final String PREF_KEY_YN_CONFIG = "pref_key_yn_config";
    public static final String PREF_KEY_YN_AGREE = "pref_key_yn_agree";
    public static final String PREF_KEY_IS_ORIGIN = "pref_key_is_origin";

    /**
     * The status codes are strings, so compare them with equals rather than ==.
     */
    public static final String RESULT_OK = "0000";
    public static final String MERGE_ERROR_NUM = "1000";
    public static final String MERGE_ERROR_OVERFLOW = "2000";
    public static final String MERGE_ERROR_END = "3000";
    public static final String MERGE_ERROR_USE = "4000";

    public static final String ERR_INVALID_STAMP_LIST = "e_invalid_stamp_list";
    public static final String ERR_INVALID_STAMP_CODE = "e_invalid_stamp_code";
    public static final String ERR_UNAUTH_STAMP_MAX = "e_unauth_stamp_max";
    public static final String ERR_UNAUTH_STAMP_LOCK = "e_unauth_stamp_lock";
    public static final String ERR_INVALID_LOCATION = "e_invalid_location";

    /**
     * GlobalData.getBeanUser uses USER_ID as the default barcode when none is stored.
     */
    public static final String USER_ID = "";
    public static final String BARND_NAME = "coffeebean";
}
