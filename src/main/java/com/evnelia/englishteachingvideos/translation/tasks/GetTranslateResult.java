/*
 * Sends one translation request through the shared Retrofit client and reports back through
 * TranslationCompletedListener. The listener gets either the joined translated text with true, or
 * a localized error message with false. The response body is an untyped nested JSON array, so the
 * code reads it by position rather than through a model class.
 */
package com.evnelia.englishteachingvideos.translation.tasks;

import android.content.Context;

import com.evnelia.englishteachingvideos.translation.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTranslateResult {


    public static void getResultText(Context context, String sl, String tl, String sourceText,
                                     TranslationCompletedListener handleData) {
        RestInterface restInterface = ApiClient.getClient().create(RestInterface.class);
        Call<List<Object>> responseBodyCall = restInterface.getResultText(sl, tl, sourceText);


        responseBodyCall.enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                List<Object> list = response.body();

                // A null body, which Retrofit gives for non-2xx responses, is reported the same
                // way as a network failure in onFailure.
                if (list == null) {
                    handleData.onResult(context.getString(R.string.adm_translation_something_went_wrong), false);
                } else {
                    // Element 0 holds one entry per translated sentence, and element 0 of each
                    // entry is the translated piece. For a body starting
                    // [[["Hola","Hello"],["mundo","world"]]...] the result is "Hola\nmundo\n",
                    // with a trailing newline.
                    ArrayList<Object> segments = (ArrayList<Object>) list.get(0);
                    StringBuilder resultStr = new StringBuilder();
                    if (segments == null || segments.size() == 0) {
                        handleData.onResult(context.getString(R.string.adm_translation_no_statement), false);
                        return;
                    }
                    for (int i = 0; i < segments.size(); i++) {
                        ArrayList<Object> segment = (ArrayList<Object>) segments.get(i);
                        resultStr.append(segment.get(0)).append("\n");

                    }

                    handleData.onResult(resultStr.toString(), true);

                }

            }

            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {

                handleData.onResult(context.getString(R.string.adm_translation_something_went_wrong), false);

            }
        });
    }

    public interface TranslationCompletedListener {
        void onResult(String text, boolean success);
    }
}
