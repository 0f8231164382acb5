/*
 * Holds mutable static int settings shared app-wide; none is final, so any class may reassign
 * them.
 */
package com.raldebex.apptiveIQ.model;

public class ResponseCode {

    public static int LIVE_OR_TESTING = 1;

    /**
     * Both default to zero until assigned elsewhere.
     */
    public static int NOTIFICATION_ID, NOTIFICATION_ID_BIG_IMAGE;

    public static int QUIZ_PEARLS_CREDIT = 4;

    public static int PERMISSION_REQUEST_CODE = 100;
}
