/*
 * Retrofit call for a translate endpoint. Each request sends fixed client and dt values plus
 * source code, target code and text. Because q is marked encoded, the caller must URL-encode the
 * text. The untyped list holds the raw JSON array.
 */
package com.bridetor.translation.tasks;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RestInterface {
    @GET("translate_a/single?client=gtx&dt=t")
    public Call<List<Object>> getResultText(@Query("sl") String fromLngCode, @Query("tl") String toLngCode,
                                            @Query(value = "q", encoded = true) String message
    );
}
