package com.raldebex.apptiveIQ.util;

/**
 * Shared constants: request keys (the JSON names the server reads), preference and extra keys,
 * and a few fixed values. USER_ID is also a column name in UserAvatarTable, so it must stay a
 * plain SQL identifier.
 */
public class ResponseString {

    public static final String TAG = "ApptiveIQ";
    public static final String BLANK = "";

    // Header value and the app's own identifiers
    public static final String AUTHORIZATION = "Bearer apptiveiq";
    public static final String APP_CODE = "apptiveiq";
    public static final String REGISTRATION_APP_ID = "1";
    public static final String ANDROID = "android";
    public static final String GUEST_USER = "guest";

    // Request keys
    public static final String APP_TYPE = "app_type";
    public static final String APP_VERSION = "app_version";
    public static final String DEVICE_VERSION = "device_version";
    public static final String USER_ID = "user_id";
    public static final String REG_MOBILE = "mobile";
    public static final String REG_EMAIL = "email";
    public static final String REG_PASSWORD = "password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String CONFIRM_PASSWORD = "confirm_password";
    public static final String OTP = "otp";
    public static final String USER_DEVICE_NAME = "devicename";
    public static final String REG_DEVICE_NAME = "devicename";
    public static final String REG_DEVICE_ID = "device_id";
    public static final String DEVICE_ID = "device_uuid";
    public static final String IS_LIVE = "is_live";
    public static final String ANDROID_API = "android_api";
    public static final String ANDROID_API_NAME = "android_api_name";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String SELECTED_GRADE = "grade";
    public static final String REG_SECTION_NAME = "sections";
    public static final String REG_VOUCHER = "voucher";
    public static final String REG_APP_ID = "app_id";
    public static final String REG_PACKAGE_NAME = "package_name";
    public static final String REG_DEVICE_TYPE = "device_type";
    public static final String REG_SCHOOL_OTHERS_CODE = "school_others";

    // Preference and extra keys
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_EMAIL = "user_email";
    public static final String MCM_CODE = "mcm_code";
    public static final String BY_EMAIL = "by_email";
    public static final String SHOW_SHIMMER = "show_shimmer";
    public static final String SELECTED_CLASS = "sclass";
}
