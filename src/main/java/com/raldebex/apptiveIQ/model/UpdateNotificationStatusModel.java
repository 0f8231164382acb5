package com.raldebex.apptiveIQ.model;

/**
 * Gson model of the notification switch response: status only.
 */
public class UpdateNotificationStatusModel extends ResponseData {
}
