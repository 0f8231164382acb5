/*
 * Gson target for a badge response: status fields, the user's total points, current level and
 * trophy, plus a data object that groups badges by tier. Every tier is its own list field, tied to
 * one exact JSON key in BadgesData, so reading a tier means calling its named getter rather than
 * looking it up by key. Each badge carries its level, required points, trophy, trophy colour and
 * unlock status. All numeric fields are boxed, so any value absent from the JSON stays null.
 */
package com.raldebex.apptiveIQ.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyBadgeModel {


    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("error")
    @Expose
    private Boolean error;
    /**
     * Total points arrive as a string even though the level below is an Integer, so callers must
     * parse this before doing arithmetic.
     */
    @SerializedName("total_point")
    @Expose
    private String total_point;


    /**
     * Boxed Integer; it stays null if current_level_no is missing, and unboxing that into an int
     * throws a NullPointerException.
     */
    @SerializedName("current_level_no")
    @Expose
    private Integer current_level_no;

    /**
     * Trophy of the user's current level, kept as raw text from the response.
     */
    @SerializedName("current_trophy")
    @Expose
    private String current_trophy;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Kept as a string and exposed without a setter, so only deserialization fills it.
     */
    @SerializedName("is_active")
    @Expose
    private String isActive;

    /**
     * The JSON key data maps into this object; when the key is missing, getBadgesData returns null
     * and every tier getter call on it throws.
     */
    @SerializedName("data")
    @Expose
    private BadgesData badgesData;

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

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public Integer getCurrent_level_no() {
        return current_level_no;
    }

    public void setCurrent_level_no(Integer current_level_no) {
        this.current_level_no = current_level_no;
    }

    public String getCurrent_trophy() {
        return current_trophy;
    }

    public void setCurrent_trophy(String current_trophy) {
        this.current_trophy = current_trophy;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsActive() {
        return isActive;
    }


    public BadgesData getBadgesData() {
        return badgesData;
    }

    public void setBadgesData(BadgesData badgesData) {
        this.badgesData = badgesData;
    }

    /**
     * Non-static inner class, so code building one directly needs an enclosing MyBadgeModel
     * instance.
     */
    public class BadgesData {

        /**
         * Each tier list is matched by its exact, case-sensitive JSON key; a key the server sends
         * under a different name leaves that list null.
         */
        @SerializedName("None")
        @Expose
        private List<MyBadge> noneList;

        @SerializedName("Booster")
        @Expose
        private List<MyBadge> boosterList;

        @SerializedName("Achiever")
        @Expose
        private List<MyBadge> achieverList;

        @SerializedName("Champion")
        @Expose
        private List<MyBadge> championList;


        @SerializedName("Influencer")
        @Expose
        private List<MyBadge> influencerList;

        /**
         * Key includes an underscore, unlike the Java field name.
         */
        @SerializedName("Game_Changer")
        @Expose
        private List<MyBadge> gameChangerList;

        @SerializedName("Master")
        @Expose
        private List<MyBadge> masterList;

        @SerializedName("Bravo")
        @Expose
        private List<MyBadge> bravoList;

        @SerializedName("Succeeder")
        @Expose
        private List<MyBadge> succeederList;

        /**
         * The key is matched exactly as spelled here, so changing its spelling stops this list
         * from being filled.
         */
        @SerializedName("Conquerer")
        @Expose
        private List<MyBadge> conquererList;

        /**
         * Tiers not present in a given response remain null rather than empty.
         */
        @SerializedName("Invincible")
        @Expose
        private List<MyBadge> invincibleList;

        public List<MyBadge> getNoneList() {
            return noneList;
        }

        public void setNoneList(List<MyBadge> noneList) {
            this.noneList = noneList;
        }

        public List<MyBadge> getBoosterList() {
            return boosterList;
        }

        public void setBoosterList(List<MyBadge> boosterList) {
            this.boosterList = boosterList;
        }

        public List<MyBadge> getAchieverList() {
            return achieverList;
        }

        public void setAchieverList(List<MyBadge> achieverList) {
            this.achieverList = achieverList;
        }

        public List<MyBadge> getChampionList() {
            return championList;
        }

        public void setChampionList(List<MyBadge> championList) {
            this.championList = championList;
        }

        public List<MyBadge> getInfluencerList() {
            return influencerList;
        }

        public void setInfluencerList(List<MyBadge> influencerList) {
            this.influencerList = influencerList;
        }

        public List<MyBadge> getGameChangerList() {
            return gameChangerList;
        }

        public void setGameChangerList(List<MyBadge> gameChangerList) {
            this.gameChangerList = gameChangerList;
        }

        public List<MyBadge> getMasterList() {
            return masterList;
        }

        public void setMasterList(List<MyBadge> masterList) {
            this.masterList = masterList;
        }

        public List<MyBadge> getBravoList() {
            return bravoList;
        }

        public void setBravoList(List<MyBadge> bravoList) {
            this.bravoList = bravoList;
        }

        public List<MyBadge> getSucceederList() {
            return succeederList;
        }

        public void setSucceederList(List<MyBadge> succeederList) {
            this.succeederList = succeederList;
        }

        public List<MyBadge> getConquererList() {
            return conquererList;
        }

        public void setConquererList(List<MyBadge> conquererList) {
            this.conquererList = conquererList;
        }

        public List<MyBadge> getInvincibleList() {
            return invincibleList;
        }

        public void setInvincibleList(List<MyBadge> invincibleList) {
            this.invincibleList = invincibleList;
        }

        /**
         * Non-static inner class of BadgesData, so a badge built by hand needs a BadgesData
         * instance.
         */
        public class MyBadge {

            /**
             * Level number this badge belongs to.
             */
            @SerializedName("level")
            @Expose
            private Integer level;

            /**
             * Points tied to this badge, as a boxed Integer that may be null.
             */
            @SerializedName("no_of_point")
            @Expose
            private Integer noOfPoint;

            /**
             * Colour is kept as raw text; any parsing into a colour value happens outside this
             * class.
             */
            @SerializedName("badges_trophy_color")
            @Expose
            private String badgesTrophyColor;


            @SerializedName("badges_trophy")
            @Expose
            private String badgesTrophy;

            /**
             * Unlock state as a number rather than a boolean, so callers compare it against
             * numeric values; it is null if absent.
             */
            @SerializedName("unlock_status")
            @Expose
            private Integer unlockStatus;

            public Integer getLevel() {
                return level;
            }

            public void setLevel(Integer level) {
                this.level = level;
            }

            public Integer getNoOfPoint() {
                return noOfPoint;
            }

            public void setNoOfPoint(Integer noOfPoint) {
                this.noOfPoint = noOfPoint;
            }


            public String getBadgesTrophy() {
                return badgesTrophy;
            }

            public void setBadgesTrophy(String badgesTrophy) {
                this.badgesTrophy = badgesTrophy;
            }

            public String getBadgesTrophyColor() {
                return badgesTrophyColor;
            }

            public void setBadgesTrophyColor(String badgesTrophyColor) {
                this.badgesTrophyColor = badgesTrophyColor;
            }

            public Integer getUnlockStatus() {
                return unlockStatus;
            }

            public void setUnlockStatus(Integer unlockStatus) {
                this.unlockStatus = unlockStatus;
            }
        }

    }
}
