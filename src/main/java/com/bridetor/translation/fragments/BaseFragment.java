/*
 * Shares model-download, navigation and ad helpers among fragments hosted by TranslateActivity.
 * fetchObjectModel asks a Retrofit service for model descriptors and stores the first one's model
 * and label in modelName and labelName. If files with those names already sit in the ModelStorage
 * directory, it runs onSuccess. Otherwise downloadFiles fetches both with PRDownloader and runs
 * onSuccess once both complete. getLabelPath and getModelPath build local paths from the same two
 * fields, so they need a successful fetch first. onResume shows or hides the activity's topBarMenu
 * depending on the current navigation destination.
 */
package com.bridetor.translation.fragments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.bridetor.translation.R;
import com.bridetor.translation.activities.TranslateActivity;
import com.bridetor.translation.model.ObjectModel;
import com.bridetor.translation.remote.GetDataService;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import core.ads.support.AdDisplay;
import core.ads.support.ModelStorage;
import core.ads.translation.data.TranslationDb;
import core.ads.translation.prefs.PrefsStore;
import core.ads.translation.remote.RetrofitClient;
import core.ads.util.ActivityUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseFragment extends Fragment {
    /**
     * Both fields are null until fetchObjectModel gets a non-empty list. Only the last path
     * segment of each value is used to name local files.
     */
    public String labelName;
    public String modelName;

    /**
     * An invalid context gives null. Otherwise the context is cast to TranslateActivity, so
     * another activity type would throw ClassCastException.
     */
    public static NavController getNavController(Context context) {
        if (ActivityUtils.isContextInvalid(context)) {
            return null;
        }
        return ((TranslateActivity) context).navController;
    }

    /**
     * downloadLayout is shown and the wait toast posted before the request is queued. Retrofit's
     * Android callbacks then update the same views on the main thread.
     */
    public void fetchObjectModel(LinearLayout downloadLayout, TextView loadingTxt, Runnable onSuccess) {
        downloadLayout.setVisibility(View.VISIBLE);
        Toast.makeText(getTranslateActivity(), getString(R.string.adm_translation_please_wait), Toast.LENGTH_LONG).show();
        RetrofitClient.getInstance(getTranslateActivity()).create(GetDataService.class).getObjectModel().enqueue(new Callback<List<ObjectModel>>() {
            @Override
            public void onResponse(Call<List<ObjectModel>> call, Response<List<ObjectModel>> response) {
                // Only the first model in the list is used. An unsuccessful, null or empty
                // response is handled as a failure.
                if (ActivityUtils.isContextInvalid(getTranslateActivity())) {
                    return;
                }
                if (response.isSuccessful()) {
                    List<ObjectModel> models = response.body();
                    if (models != null && !models.isEmpty()) {
                        BaseFragment.this.modelName = models.get(0).model;
                        BaseFragment.this.labelName = models.get(0).label;
                        // With a model value of "dir/model.bin" and a local file named model.bin,
                        // plus a matching label file, nothing is downloaded. onSuccess runs before
                        // downloadLayout is hidden.
                        if (BaseFragment.this.hasDownloadedFiles(BaseFragment.this.modelName, BaseFragment.this.labelName)) {
                            onSuccess.run();
                            downloadLayout.setVisibility(View.GONE);
                            return;
                        }
                        BaseFragment.this.downloadFiles(downloadLayout, loadingTxt, BaseFragment.this.modelName, BaseFragment.this.labelName, onSuccess);
                        return;
                    }
                }
                // A null throwable lets unsuccessful, null and empty responses reuse the failure
                // UI below.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<List<ObjectModel>> call, Throwable t) {
                // A failure hides downloadLayout and shows a toast, unless the fragment has left.
                if (ActivityUtils.isContextInvalid(getTranslateActivity())) {
                    return;
                }
                downloadLayout.setVisibility(View.GONE);
                Toast.makeText(BaseFragment.this.getTranslateActivity(), BaseFragment.this.getString(R.string.adm_translation_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Downloads the label file and the model file; completion of both finishes the flow.
    public final void downloadFiles(LinearLayout progressLayout, final TextView loadingTxt, String modelUrl, final String labelUrl, final Runnable onSuccess) {
        // Index 0 is the label and index 1 is the model. Both requests start in this loop without
        // waiting for each other, and onSuccess runs when the second of them completes.
        String[] files = {labelUrl, modelUrl};
        // A one-element array holds the counter because the anonymous listener cannot assign a
        // captured local variable.
        final int[] completed = {0};
        for (int i = 0; i < 2; i++) {
            // This File only supplies the last path segment. For example, "a/b/labels.txt" is
            // saved as labels.txt, the name hasDownloadedFiles and getLabelPath look for.
            final File file = new File(files[i]);
            final int index = i;
            progressLayout.setVisibility(View.VISIBLE);
            DownloadRequest request = PRDownloader.download(files[i], ModelStorage.getDirectory(getTranslateActivity()).getAbsolutePath(), file.getName()).build();
            request.setOnProgressListener(progress -> onDownloadProgress(index, file, loadingTxt, progress));
            request.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    Log.d("TR_downloadSingleFile", file.getName() + " downloaded");
                    // The label finishing first makes completed 1, and the model then makes it 2,
                    // which equals files.length and ends the flow. A file that errors never
                    // increments the counter, so onSuccess does not run.
                    if (++completed[0] == files.length) {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(BaseFragment.this.getTranslateActivity(), BaseFragment.this.getString(R.string.adm_translation_ready_to_use), Toast.LENGTH_SHORT).show();
                        onSuccess.run();
                    }
                }

                @Override
                public void onError(Error anError) {
                    Log.d("TR_downloadSingleFile", file.getName() + " error");
                    Toast.makeText(BaseFragment.this.getTranslateActivity(), BaseFragment.this.getString(R.string.adm_translation_something_went_wrong), Toast.LENGTH_SHORT).show();
                    if (BaseFragment.getNavController(BaseFragment.this.getTranslateActivity()) == null) {
                        return;
                    }
                    // With inclusive false, entries above translateFragment are popped and
                    // translateFragment stays on top. Each failing file shows its own toast and
                    // pops again.
                    BaseFragment.getNavController(BaseFragment.this.getTranslateActivity()).popBackStack(R.id.translateFragment, false);
                }
            });
        }
    }

    private void onDownloadProgress(int i, File file, TextView loadingTxt, Progress progress) {
        // Progress is shown only for the model. The percentage uses long integer division:
        // currentBytes = 512 and totalBytes = 2048 give 25, shown as "%25" after the loading text.
        if (i == 1) {
            String percent = (progress.currentBytes * 100L) / progress.totalBytes + "";
            String text = getString(R.string.adm_translation_loading) + " %" + percent;
            Log.d("TR_downloadSingleFile", file.getName() + " downloading : " + text);
            loadingTxt.setText(text);
        }
    }

    /**
     * Matches by file name only, and returns true only when both names are present. listFiles
     * returns null for a missing or unreadable directory, which requireNonNull turns into a
     * NullPointerException.
     */
    public final boolean hasDownloadedFiles(String modelUrl, String labelUrl) {
        String modelFileName = new File(modelUrl).getName();
        String labelFileName = new File(labelUrl).getName();
        // The directory is the same ModelStorage location downloadFiles writes into, so names
        // saved there are found here.
        File[] files = new File(ModelStorage.getDirectory(getTranslateActivity()).getAbsolutePath()).listFiles();
        Objects.requireNonNull(files);
        boolean hasModel = false, hasLabel = false;
        for (File file : files) {
            // Using |= keeps a match once found, so later files with other names cannot reset it.
            hasModel |= file.getName().equals(modelFileName);
            hasLabel |= file.getName().equals(labelFileName);
        }
        return hasModel && hasLabel;
    }

    public TranslateActivity getTranslateActivity() {
        return (TranslateActivity) getActivity();
    }

    public String getLabelPath() {
        // new File(null) throws, so this requires labelName from a successful fetch. The path is
        // the storage directory joined with the label's file name.
        return new File(ModelStorage.getDirectory(getTranslateActivity()), new File(this.labelName).getName()).getAbsolutePath();
    }

    public String getModelPath() {
        // This has the same precondition and naming as getLabelPath, applied to modelName.
        return new File(ModelStorage.getDirectory(getTranslateActivity()), new File(this.modelName).getName()).getAbsolutePath();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is left unchanged when the activity is dead, has no NavController, or has no
        // current destination.
        if (ActivityUtils.isActivityDead(getTranslateActivity())) {
            return;
        }
        if (getNavController(getTranslateActivity()) == null) {
            return;
        }
        if (getNavController(getTranslateActivity()).getCurrentDestination() == null) {
            return;
        }
        // topBarMenu is visible only while getCurrentDestination().getId() equals R.id.translateFragment.
        if (getNavController(getTranslateActivity()).getCurrentDestination().getId() != R.id.translateFragment) {
            getTranslateActivity().topBarMenu.setVisibility(View.GONE);
        } else {
            getTranslateActivity().topBarMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers must handle the null returned while the activity is dead.
     */
    public PrefsStore getAdManager() {
        if (ActivityUtils.isActivityDead(getTranslateActivity())) {
            return null;
        }
        return PrefsStore.getInstance(getTranslateActivity());
    }

    public void showAdThenCamera(final boolean isImage, final int actionId) {
        // launchCamera runs only through the lambda handed to AdDisplay.show under
        // TranslationDb.AD_KEY. showAd on the activity is called after that registration.
        AdDisplay.show(getTranslateActivity(), TranslationDb.AD_KEY, () -> launchCamera(isImage, actionId));
        getTranslateActivity().showAd();
    }

    private void launchCamera(boolean isImage, int actionId) {
        // getActivity is passed without the TranslateActivity cast. isImage and actionId go to
        // CameraFragment.navigateTo unchanged.
        CameraFragment.navigateTo(getActivity(), isImage, actionId);
    }
}
