package com.evnelia.englishteachingvideos.translation.tasks;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one Retrofit instance that every caller shares. The first call to getClient builds it, and
 * later calls reuse it.
 */
public class ApiClient {
    // The setting (system property) "translate.api.url" points runs and tests at the stand-in server.
    private static final String BASE_URL = System.getProperty("translate.api.url", "https://translate.googleapis.com/");
    private static Retrofit retrofit;

    public static Retrofit getClient() {

        if (retrofit == null) {
            // Create OkHttpClient object
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Add interceptor
            builder.addInterceptor(chain -> {
                // Get the request from current chain
                Request request = chain.request();

                // Proceed the current chain with a new request
                Response response = chain.proceed(request.newBuilder().build());

                // Return the response
                return response;
            });

            OkHttpClient client = builder.build();

            //Creating retrofit object
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

        }

        //returning retrofit object
        return retrofit;
    }


}
