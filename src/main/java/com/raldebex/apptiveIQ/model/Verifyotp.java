/*
 * Gson target for an OTP verification response: a status code, error flag and message, plus user
 * identity fields, verification and active flags, a code string and a class value. Most fields
 * only have getters, so their values come from deserialization; code, error and message can also
 * be set.
 */
package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Verifyotp {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_mobile")
    @Expose
    private String userMobile;
    /**
     * The user id arrives as a string, not a number.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_email")
    @Expose
    private String user_email ;
    /**
     * Active state is a string while isVerified is a Boolean, so the two are checked in different
     * ways.
     */
    @SerializedName("is_active")
    @Expose
    private String  isActive;

    /**
     * Boxed Boolean; unboxing a missing value throws a NullPointerException.
     */
    @SerializedName("is_verified")
    @Expose
    private Boolean isVerified;
    @SerializedName("mcm_code")
    @Expose
    private String mcmCode;
    /**
     * The JSON key class is a Java reserved word, so it maps to _class through SerializedName.
     */
    @SerializedName("class")
    @Expose
    private String _class;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getMcmCode() {
        return mcmCode;
    }

    /**
     * Named getClass_ because getClass is already a final method of Object and cannot be
     * redeclared.
     */
    public String getClass_() {
        return _class;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }

    /**
     * Read-only accessor; no setter exists for the active flag.
     */
    public String getIsActive(){ return isActive;}

}
