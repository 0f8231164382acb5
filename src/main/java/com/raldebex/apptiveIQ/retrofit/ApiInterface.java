/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each abstract method maps to
 * one server path, and Retrofit builds the implementation at runtime, turning a call into a
 * request and the reply into the named model type. Every method except getState is a POST, and all
 * but getState and getAvatarImages send a string-to-string map as the body, next to the value for
 * the Authorization header. Methods share no state, and each returned Call is a separate request
 * that runs only when execute or enqueue is invoked on it.
 */
package com.raldebex.apptiveIQ.retrofit;

import com.raldebex.apptiveIQ.model.ClassModel;
import com.raldebex.apptiveIQ.model.CommentModel.CommentModel;
import com.raldebex.apptiveIQ.model.ConsumedLifeLine;
import com.raldebex.apptiveIQ.model.InviteListModel;
import com.raldebex.apptiveIQ.model.LoginByOtp;
import com.raldebex.apptiveIQ.model.MyBadgeModel;
import com.raldebex.apptiveIQ.model.NewsAndEducation.NewsAndEducation;
import com.raldebex.apptiveIQ.model.Profile.UpdateProfileData;
import com.raldebex.apptiveIQ.model.Profile.UserProfile;
import com.raldebex.apptiveIQ.model.ReferralCodeModel;
import com.raldebex.apptiveIQ.model.Registration.AvatarModel;
import com.raldebex.apptiveIQ.model.Registration_new_api;
import com.raldebex.apptiveIQ.model.ResendOtpModel;
import com.raldebex.apptiveIQ.model.ResetPasswordModel;
import com.raldebex.apptiveIQ.model.ResponseData;
import com.raldebex.apptiveIQ.model.SchoolModel;
import com.raldebex.apptiveIQ.model.StateModel;
import com.raldebex.apptiveIQ.model.UpdateNotificationStatusModel;
import com.raldebex.apptiveIQ.model.Verifyotp;
import com.raldebex.apptiveIQ.model.achievement_model.AchievementModel;
import com.raldebex.apptiveIQ.model.calendar.CalendarMainModel;
import com.raldebex.apptiveIQ.model.city;
import com.raldebex.apptiveIQ.model.exercise_models.PostQuizAttemptModel;
import com.raldebex.apptiveIQ.model.exercise_models.TypeModel;
import com.raldebex.apptiveIQ.model.life_line_model.LifeLineModel;
import com.raldebex.apptiveIQ.model.like_comment.LikeAndCommentModel;
import com.raldebex.apptiveIQ.model.result.ResultMsgModel;
import com.raldebex.apptiveIQ.model.review_answer.ReviewAnswerModel;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Obtain the implementation from a Retrofit instance's create method rather than implementing it.
 * The relative paths below resolve against that instance's base URL, so the base must end with a
 * slash for them to be appended to its path. A Call runs only once, so a retry needs clone. A null
 * token leaves the Authorization header out, since Retrofit omits headers whose value is null.
 */
public interface ApiInterface {

    /**
     * Every method carries the same three fixed headers, CONNECT_TIMEOUT, READ_TIMEOUT and
     * WRITE_TIMEOUT, each set to 30000, and Retrofit attaches them to each request like any other
     * header. Changing one value therefore means editing every annotation in the interface. This
     * single path serves both the first send of the code and any resend. The map becomes the
     * request body through the Retrofit instance's converter.
     */
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("send_and_resend_otp")
    Call<ResendOtpModel> ResendByOtp(@Header("Authorization") String token, @Body HashMap<String, String> object);

    /**
     * verifyOtp and loginByEmail both return Verifyotp, so a change to that model affects both
     * replies. The interface does not fix the body keys: whatever keys the caller puts in the map
     * are sent, and the compiler cannot check that a needed key is present.
     */
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("verifyUserOtp")
    Call<Verifyotp> verifyOtp(@Header("Authorization") String token, @Body HashMap<String, String> object);

    /**
     * LoginByOtp is also the reply type for deleteUserAccount and addUpdateFcmToken, so all three
     * responses are parsed by one model. Likewise, getEducation and getNews share
     * NewsAndEducation, postLike and postComment share LikeAndCommentModel, and changePassword and
     * resetPassword share ResetPasswordModel.
     */
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("loginByOtp")
    Call<LoginByOtp> LoginByOtp(@Header("Authorization") String token, @Body HashMap<String, String> object);

    /**
     * This method, getClassList, getSchool and getAvatarImages also declare Content-Type as
     * application/json in the annotation, while the rest leave the type to the converter.
     * getAvatarImages has no body parameter, so Retrofit sends an empty body on that POST.
     */
    @Headers({"Content-Type: application/json", "CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getCities")
    Call<city> getCity(@Header("Authorization") String token, @Body HashMap<String, String> object);

    /**
     * The only GET. Instead of a fixed path, the caller passes the address in url: a relative
     * value is resolved against the base URL, and an absolute one is used as given, which can
     * reach a host other than the base. A null url makes Retrofit throw while building the
     * request.
     */
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @GET
    Call<StateModel> getState(@Header("Authorization") String token, @Url String url);

    /**
     * Method names and server paths differ in several places, so match a server route by its path
     * string. getClassList posts to getGradeList, and getConsumedLifeLines posts to
     * updateLifeLine, while getLifeLines reads getlifeline. Paths are sent exactly as written, so
     * spelling and case such as gerreferralcode or mcmList must match the server.
     */
    @Headers({"Content-Type: application/json", "CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getGradeList")
    Call<ClassModel> getClassList(@Header("Authorization") String token, @Body HashMap<String, String> object);

    /**
     * getQuizType, getReviewAnswerList, getResultMsg and getAchievements declare the body as Map,
     * so any Map implementation can be passed to them. All the other body-taking methods, this one
     * included, require a HashMap.
     */
    @Headers({"Content-Type: application/json", "CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("mcmList")
    Call<SchoolModel> getSchool(@Header("Authorization") String token, @Body HashMap<String, String> object);


    // Registration
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("register")
    Call<Registration_new_api> register(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //Referral Code
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("gerreferralcode")
    Call<ReferralCodeModel> getReferralCode(@Header("Authorization") String token, @Body HashMap<String, String> object);


    // voucher update
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("updateVoucher")
    Call<ResponseData> voucherVerify(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //  my Invitee get
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("inviteesList")
    Call<InviteListModel> InviteList(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //  Avatar  get
    @Headers({"Content-Type: application/json", "CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getAvatarImages")
    Call<AvatarModel> getAvatarImages(@Header("Authorization") String token);


    //  get education list
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("educationmorelist")
    Call<NewsAndEducation> getEducation(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //  get news list
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("newsmorelist")
    Call<NewsAndEducation> getNews(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //profile data get
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getprofiledata")
    Call<UserProfile> getProfileData(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //profile data update
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("updateprofiledata")
    Call<UpdateProfileData> updateProfileData(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //my Calendar  get
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("calendarlist")
    Call<CalendarMainModel> getCalendarList(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //my Change Password
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("changePassword")
    Call<ResetPasswordModel> changePassword(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //my Reset Password
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("forgot_password")
    Call<ResetPasswordModel> resetPassword(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //get comments
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("get_post_comment")
    Call<CommentModel> getComments(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //like and dislike
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("like_and_dislike_post")
    Call<LikeAndCommentModel> postLike(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //post comment and replies
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("comment_on_post")
    Call<LikeAndCommentModel> postComment(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //life Line update
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("updateLifeLine")
    Call<ConsumedLifeLine> getConsumedLifeLines(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //life Line
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getlifeline")
    Call<LifeLineModel> getLifeLines(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //delete user account
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("deleteuser")
    Call<LoginByOtp> deleteUserAccount(@Header("Authorization") String token, @Body HashMap<String, String> object);

    //refresh FCM token
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("refreshFCMToken")
    Call<LoginByOtp> addUpdateFcmToken(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //quiz question list
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getquizquestionlist")
    Call<TypeModel> getQuizType(@Header("Authorization") String token, @Body Map<String, String> object);

    //review answers
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getreviewanswers")
    Call<ReviewAnswerModel> getReviewAnswerList(@Header("Authorization") String token, @Body Map<String, String> object);

    //congratulations msg
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getcongratulationmsg")
    Call<ResultMsgModel> getResultMsg(@Header("Authorization") String token, @Body Map<String, String> object);


    //post quiz attempt
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("postquizattempt")
    Call<PostQuizAttemptModel> postQuizAttempt(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //login by email
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("loginbyemail")
    Call<Verifyotp> loginByEmail(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //get achievements
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getachievements")
    Call<AchievementModel> getAchievements(@Header("Authorization") String token, @Body Map<String, String> object);


    //get badges
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("getBadges")
    Call<MyBadgeModel> getBadges(@Header("Authorization") String token, @Body HashMap<String, String> object);


    //Update notification status
    @Headers({"CONNECT_TIMEOUT:30000", "READ_TIMEOUT:30000", "WRITE_TIMEOUT:30000"})
    @POST("update_notification_status")
    Call<UpdateNotificationStatusModel> updateNotificationStatus(@Header("Authorization") String token, @Body HashMap<String, String> object);
}
