package com.evnelia.englishteachingvideos.translation.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client for the object-model API, at the setting (system property) "model.api.url",
 * which runs and tests point at the stand-in server on this machine.
 */
public class RetrofitClientInstance {
    public static Retrofit getRetrofitInstance(Context context) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("model.api.url", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
