package com.raldebex.apptiveIQ;

import android.content.Context;

import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.stubserver.StubServer;
import com.raldebex.apptiveIQ.util.ResponseString;

import java.io.IOException;
import java.util.Random;

/** A user registered on the backend stand-in through the app's ApiInterface (and verified with its OTP if asked). */
public final class SignedUpUser {
    public static final String PASSWORD = "Secret#123";
    private static final Random RANDOM = new Random();

    public final String name = "Asha Rao";
    public final String mobile = String.format("9%09d", RANDOM.nextInt(1_000_000_000));
    public final String email = "u" + mobile + "@example.com";
    public String id;

    public static SignedUpUser create(StubServer server, boolean verified) throws IOException {
        SignedUpUser u = new SignedUpUser();
        u.id = AppTestBase.signUp(u.name, u.mobile, "", verified);
        return u;
    }

    /** Stores the session as a mobile OTP login does (VerificationOtpActivity's default branch). */
    public SignedUpUser signIn(Context context) {
        PreferenceHelper p = new PreferenceHelper(context);
        p.setBoolean("login_status", true);
        p.setBoolean("is_guest", false);
        p.setString(ResponseString.USER_ID, id);
        p.setString(ResponseString.USER_MOBILE, mobile);
        return this;
    }
}
