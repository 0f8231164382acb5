package com.raldebex.apptiveIQ.model;

/**
 * Gson model of the reset and change password responses: status only.
 */
public class ResetPasswordModel extends ResponseData {
}
