package com.raldebex.apptiveIQ.model;

/**
 * Gson model of the response to using a lifeline: status only.
 */
public class ConsumedLifeLine extends ResponseData {
}
