package com.raldebex.apptiveIQ.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. Both point at BASE_URL, which the system property
 * "apptiveiq.server" overrides. Callbacks are posted to the main thread, because the screens
 * touch views in them.
 */
public class ApiClient {

    public static String BASE_URL = System.getProperty("apptiveiq.server", "http://127.0.0.1:8089/");

    public static Retrofit getClient() {
        return build();
    }

    /**
     * Used for the state, city, school and class lists.
     */
    public static Retrofit getClient2() {
        return build();
    }

    private static Retrofit build() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
