/*
 * Retrofit API with one GET call to v1/model, resolved against the base URL, which yields a list
 * of ObjectModel.
 */
package com.evnelia.englishteachingvideos.translation.remote;

import com.evnelia.englishteachingvideos.translation.model.ObjectModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetDataService {

    @GET("v1/model")
    Call<List<ObjectModel>> getObjectModel();

}
