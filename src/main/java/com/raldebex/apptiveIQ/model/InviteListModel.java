/*
 * Gson target for a referral response: a status code, error flag, message, the user's referral
 * code, an active flag and a list of referred entries. Values are read back through getters after
 * deserialization.
 */
package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteListModel {



        @SerializedName("code")
        @Expose
        private Integer code;
        @SerializedName("error")
        @Expose
        private Boolean error;
        @SerializedName("message")
        @Expose
        private String message;

        /**
         * Only a getter is provided, so this value is set by Gson alone.
         */
        @SerializedName("referral_code")
        @Expose
        private String referralCode;

        /**
         * Kept as a string, not a boolean, so callers compare text.
         */
        @SerializedName("is_active")
        @Expose
        private String isActive;

        /**
         * Null when the key is absent from the JSON; an empty JSON array gives an empty list
         * instead.
         */
        @SerializedName("referral_data")
        @Expose
        private List<ReferralData> referralData;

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

        public List<ReferralData> getReferralData() {
            return referralData;
        }

        public String getIsActive() {
            return isActive;
        }

        public String getReferralCode() {
            return referralCode;
        }

        /**
         * Static nested class, so an entry can exist without an outer InviteListModel.
         */
        public static class ReferralData {

            @SerializedName("name")
            @Expose
            private String name;
            /**
             * Boxed Integer; unboxing a missing value into an int throws a NullPointerException.
             */
            @SerializedName("referral_point")
            @Expose
            private Integer referralPoint;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Integer getReferralPoint() {
                return referralPoint;
            }

        }

    }
