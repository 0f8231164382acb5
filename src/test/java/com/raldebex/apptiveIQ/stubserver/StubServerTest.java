package com.raldebex.apptiveIQ.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raldebex.apptiveIQ.model.ResponseData;
import com.raldebex.apptiveIQ.model.Verifyotp;
import com.raldebex.apptiveIQ.model.exercise_models.QuestArray;
import com.raldebex.apptiveIQ.model.review_answer.Exercise;
import com.raldebex.apptiveIQ.model.review_answer.ReviewAnswerModel;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend stand-in through the app's own ApiInterface and models (plain JVM, synchronous calls).
 */
public class StubServerTest {

    private static StubServer server;
    private static ApiInterface api;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(8089);
        api = new Retrofit.Builder().baseUrl("http://127.0.0.1:8089/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
    }

    private static HashMap<String, String> body(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** Registers a new user with a fresh mobile, verifies the OTP from the server's log and returns the session. */
    private static Verifyotp signUp() throws Exception {
        String mobile = "9" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        api.register(ResponseString.AUTHORIZATION, body("name", "Asha", ResponseString.REG_MOBILE, mobile,
                ResponseString.REG_EMAIL, mobile + "@example.com", ResponseString.REG_PASSWORD, "Secret@123")).execute();
        String otp = server.lastOtp(mobile);
        return api.verifyOtp(ResponseString.AUTHORIZATION, body(ResponseString.REG_MOBILE, mobile, ResponseString.OTP, otp)).execute().body();
    }

    @Test
    public void otpSentOnLoginIsTheOnlyOneAccepted() throws Exception {
        String mobile = signUp().getUserMobile();
        assertFalse(api.LoginByOtp(ResponseString.AUTHORIZATION, body(ResponseString.REG_MOBILE, mobile)).execute().body().getError());
        String otp = server.lastOtp(mobile);
        assertTrue(otp.matches("\\d{4}"));

        String wrong = otp.equals("0000") ? "1111" : "0000";
        Verifyotp refused = api.verifyOtp(ResponseString.AUTHORIZATION, body(ResponseString.REG_MOBILE, mobile, ResponseString.OTP, wrong)).execute().body();
        assertTrue(refused.getError());
        assertEquals(400, refused.getCode().intValue());

        Verifyotp session = api.verifyOtp(ResponseString.AUTHORIZATION, body(ResponseString.REG_MOBILE, mobile, ResponseString.OTP, otp)).execute().body();
        assertFalse(session.getError());
        assertEquals(mobile, session.getUserMobile());
        assertNotNull(session.getUserId());
    }

    @Test
    public void postedAttemptShowsInReviewAnswersAndAttemptStatus() throws Exception {
        String userId = signUp().getUserId();
        // Day 4 is the run date's quiz in data.json.
        HashMap<String, String> day = body(ResponseString.USER_ID, userId, "day_id", "4");
        QuestArray first = api.getQuizType(ResponseString.AUTHORIZATION, day).execute().body().getExercise().get(0).getQuestArray().get(0);
        assertFalse(first.getAttempt_status());

        String wrongChoice = first.getAnswerChoices().get(0).equals(first.getCorrectAnswer()) ? first.getAnswerChoices().get(1) : first.getAnswerChoices().get(0);
        assertEquals("Quiz attempt saved successfully.", api.postQuizAttempt(ResponseString.AUTHORIZATION, body(ResponseString.USER_ID, userId,
                "day_id", "4", "quiz_id", String.valueOf(first.getQuizId()), "question_id", String.valueOf(first.getQue_id()),
                "answers", wrongChoice, "is_correct", "1")).execute().body().getMessage());

        ReviewAnswerModel review = api.getReviewAnswerList(ResponseString.AUTHORIZATION, day).execute().body();
        assertEquals(1, review.getExercise().size());
        Exercise answer = review.getExercise().get(0);
        assertEquals(first.getQue_id(), answer.getQuestionId().intValue());
        assertEquals(wrongChoice, answer.getAnswers());
        assertEquals(0, answer.isCorrect().intValue()); // judged by the server, not by the is_correct sent
        assertTrue(api.getQuizType(ResponseString.AUTHORIZATION, day).execute().body().getExercise().get(0).getQuestArray().get(0).getAttempt_status());
    }

    @Test
    public void voucherIsAlwaysRefused() throws Exception {
        ResponseData reply = api.voucherVerify(ResponseString.AUTHORIZATION, body(ResponseString.REG_VOUCHER, "VOUCHER123",
                ResponseString.REG_MOBILE, "9876543210", "book_id", "1")).execute().body();
        assertTrue(reply.getError());
        assertTrue(reply.getCode() >= 400 && reply.getCode() < 500);
        assertNotEquals("", reply.getMessage());
    }
}
