/*
 * Retrofit endpoint: lessonListVideos issues GET v1/videos with the category number as the
 * "category" query parameter and yields a list of lesson lists.
 */
package com.evnelia.englishteachingvideos.remote;

import com.evnelia.englishteachingvideos.model.LessonList;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("v1/videos")
    Call<List<LessonList>> lessonListVideos(@Query("category") int category);

}
