/*
 * Holds a user profile as parsed by Gson and lets Android pass it between components as a
 * Parcelable. All fields are final with no setters, so Gson sets them reflectively. With no no-arg
 * constructor, Gson allocates the object without running a constructor. writeToParcel and the
 * Parcel constructor carry the first twenty-four fields in one shared order, three of them ints,
 * and a rebuilt copy differs from the parsed original only in the six fields after updatedAt.
 */
package com.raldebex.apptiveIQ.model.profilemodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProfileData implements Parcelable {


    @SerializedName("name")
    private final String name;

    @SerializedName("email")
    private final String email;

    @SerializedName("mobile")
    private final String mobile;

    @SerializedName("mcm_code")
    private final String mcmCode;

    @SerializedName("profile_url")
    private final String profileUrl;

    /**
     * JSON gives two separate ids, "id" here and "user_id" below; getId returns only this one.
     */
    @SerializedName("id")
    private final int id;

    @SerializedName("app_type")
    private final String appType;

    @SerializedName("user_id")
    private final int userId;

    @SerializedName("grade")
    private final String grade;

    @SerializedName("sections")
    private final String sections;

    @SerializedName("roll_no")
    private final String rollNo;

    @SerializedName("book_id")
    private final int bookId;

    @SerializedName("item_code")
    private final String itemCode;

    @SerializedName("series_name")
    private final String seriesName;

    @SerializedName("voucher")
    private final String voucher;

    @SerializedName("voucher_validity")
    private final String voucherValidity;

    @SerializedName("device_id")
    private final String deviceId;

    @SerializedName("device_name")
    private final String deviceName;

    @SerializedName("device_version")
    private final String deviceVersion;

    @SerializedName("app_version")
    private final String appVersion;

    /**
     * Coordinates are kept as the strings sent; nothing here parses them into numbers.
     */
    @SerializedName("latitude")
    private final String latitude;

    @SerializedName("longitude")
    private final String longitude;

    @SerializedName("created_at")
    private final String createdAt;

    @SerializedName("updated_at")
    private final String updatedAt;

    // Read by the profile screens; set only by Gson and not parcelled.
    @SerializedName("avatar_path")
    private final String avatarPath;

    /**
     * An absent int key leaves 0, the same value a Parcel-rebuilt copy gets. So 0 alone can't tell
     * a missing avatar image id from a parcelled copy.
     */
    @SerializedName("avatar_image_id")
    private final int avatarImageId;

    @SerializedName("state")
    private final String state;

    @SerializedName("city")
    private final String city;

    @SerializedName("mcm_name")
    private final String mcmName;

    /**
     * As with avatarImageId, 0 may mean the server sent 0, the key was absent, or the object came
     * from a Parcel.
     */
    @SerializedName("notification_status")
    private final int notificationStatus;


    /**
     * Reads exactly what writeToParcel writes, in the same order, using readInt at positions six,
     * eight and twelve for id, userId and bookId. Adding or moving a field on one side alone
     * shifts every later value. For example, a string could then be read from bytes written as an
     * int.
     */
    protected ProfileData(Parcel in) {
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        mcmCode = in.readString();
        profileUrl = in.readString();
        id = in.readInt();
        appType = in.readString();
        userId = in.readInt();
        grade = in.readString();
        sections = in.readString();
        rollNo = in.readString();
        bookId = in.readInt();
        itemCode = in.readString();
        seriesName = in.readString();
        voucher = in.readString();
        voucherValidity = in.readString();
        deviceId = in.readString();
        deviceName = in.readString();
        deviceVersion = in.readString();
        appVersion = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        // Not parcelled: a rebuilt copy has none of the fields that only the profile screens read.
        avatarPath = null;
        // Java requires every final field to be assigned in each constructor, so these explicit
        // defaults can't simply be dropped.
        avatarImageId = 0;
        state = null;
        city = null;
        mcmName = null;
        notificationStatus = 0;
    }

    /**
     * Android finds this static CREATOR by name when unparcelling, for example from an Intent
     * extra. Each call builds a fresh ProfileData through the Parcel constructor.
     */
    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel in) {
            return new ProfileData(in);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public int getId() {
        return id;
    }

    public String getGrade() {
        return grade;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getAvatar_path() {
        return avatarPath;
    }

    public int getAvatar_image_id() {
        return avatarImageId;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getMcmName() {
        return mcmName;
    }

    public int getNotification_status() {
        return notificationStatus;
    }

    /**
     * Writes the twenty-four parcelled fields in the order the Parcel constructor reads them; a
     * null string is written as a marker that readString returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(mcmCode);
        dest.writeString(profileUrl);
        dest.writeInt(id);
        dest.writeString(appType);
        dest.writeInt(userId);
        dest.writeString(grade);
        dest.writeString(sections);
        dest.writeString(rollNo);
        dest.writeInt(bookId);
        dest.writeString(itemCode);
        dest.writeString(seriesName);
        dest.writeString(voucher);
        dest.writeString(voucherValidity);
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceVersion);
        dest.writeString(appVersion);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
