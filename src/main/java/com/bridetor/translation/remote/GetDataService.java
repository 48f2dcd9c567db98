/*
 * Retrofit interface that fetches the model list from v1/model, relative to the client's base URL.
 */
package com.bridetor.translation.remote;

import com.bridetor.translation.model.ObjectModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetDataService {

    @GET("v1/model")
    Call<List<ObjectModel>> getObjectModel();

}
