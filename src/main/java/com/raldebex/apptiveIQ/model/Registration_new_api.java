package com.raldebex.apptiveIQ.model;

/**
 * Gson model of the sign-up (register) response: status only.
 */
public class Registration_new_api extends ResponseData {
}
