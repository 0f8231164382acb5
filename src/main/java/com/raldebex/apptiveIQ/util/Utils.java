package com.raldebex.apptiveIQ.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Static helpers: input validators, device details and a plain URL download.
 */
public class Utils {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^[0-9]{10}$");
    /**
     * At least one upper case letter, one lower case letter, one digit and one of !@#$%&*()-+=^.
     * The length (8 to 20) is checked by the callers.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[!@#$%&*()\\-+=^]).*$");

    public static boolean emailValidator(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Exactly ten digits, with no prefix or spaces.
     */
    public static boolean mobileValidator(String mobile) {
        return MOBILE_PATTERN.matcher(mobile).matches();
    }

    public static boolean passwordValidator(String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * The maker and model, e.g. "Google Pixel 7". The maker is left out when the model already
     * starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the whole body at the URL into a byte array. Network errors are thrown to the caller.
     */
    public static byte[] downloadUrl(URL url) throws IOException {
        try (InputStream in = url.openStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
