package com.raldebex.apptiveIQ.model;

/**
 * Gson model of the send/resend OTP response: status only.
 */
public class ResendOtpModel extends ResponseData {
}
