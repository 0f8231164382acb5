package com.raldebex.apptiveIQ.model.Profile;

import com.raldebex.apptiveIQ.model.ResponseData;

/**
 * Gson model of the profile save response: status only.
 */
public class UpdateProfileData extends ResponseData {
}
