/*
 * Declares the one GET endpoint used for translation, resolved against ApiClient's base URL.
 */
package com.evnelia.englishteachingvideos.translation.tasks;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RestInterface {


    /**
     * q is sent as given, so callers must percent-encode the text first.
     */
    @GET("translate_a/single?client=gtx&dt=t")
    Call<List<Object>> getResultText(@Query("sl") String sl,
                                     @Query("tl") String tl,
                                     @Query(value = "q", encoded = true) String query
    );
}
