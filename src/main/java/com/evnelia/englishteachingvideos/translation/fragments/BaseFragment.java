/*
 * Fetches a list from a remote service and takes its first entry's model URL and label URL. It
 * downloads both files into the app's files directory unless files with those names are already
 * there, then runs the caller's callback. connectToApi starts this flow and stores the two URLs,
 * which getModelFilePath and getLabelFilePath later turn into local paths, so those getters depend
 * on a successful connectToApi first. The class also gives subclasses shared helpers: finding the
 * activity's NavController, opening the camera behind a permission check, reaching preferences,
 * and showing or hiding the top bar menu on resume. Each asynchronous callback checks the activity
 * context before it touches the UI.
 */
package com.evnelia.englishteachingvideos.translation.fragments;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.activities.TranslateActivity;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.model.ObjectModel;
import com.evnelia.englishteachingvideos.translation.remote.GetDataService;
import com.evnelia.englishteachingvideos.translation.remote.RetrofitClientInstance;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;
import com.evnelia.englishteachingvideos.utils.AdmFileUtils;
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseFragment extends Fragment {

    /**
     * Set only in connectToApi's successful response and null until then; passing null to new
     * File(String) in the path getters throws NullPointerException.
     */
    private String modelUrl;
    private String labelsUrl;

    public BaseFragment() {
        // Required empty public constructor
    }

    // Only the progress of the second file (the model) is shown
    private void updateDownloadProgress(int i, File file, TextView txtInfo, Progress progress) {
        if (i != 1)
            return;

        // Progress callbacks can arrive after the fragment has left its activity, and getString
        // would then have no activity to read from.
        if (AdmUtils.isContextInvalid(getMainActivity()))
            return;
        // A reply without a size gives no percentage.
        if (progress.totalBytes <= 0)
            return;

        // Integer percentage: currentBytes = 512 and totalBytes = 2048 give 25. The 100L keeps the
        // multiplication in long.
        long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
        // The percent sign comes before the number, so 25 shows as the loading text followed by "
        // %25".
        String msg = getMainActivity().getString(R.string.adm_translation_loading) + " %" + progressPercent;
        Log.d("TR_downloadSingleFile", file.getName() + " downloading : " + msg);
        txtInfo.setText(msg);
    }

    private void openCameraScreen(boolean isSeen, int backOrFront) {
        CameraFragment.start(getActivity(), isSeen, backOrFront);
    }


    private void downloadModels(LinearLayout mProgress, TextView txtInfo, String modelUrl, String labelsUrl, Runnable runnable) {

        // Labels first, then the model. Index 1 is the model, and the progress text depends on
        // that index; the hiding of mProgress and the runnable wait for both files.
        String[] urls = {labelsUrl, modelUrl};
        // A one-element array lets both anonymous listeners share and change the same counter,
        // since captured locals must be effectively final.
        int[] downloaded = {0};

        for (int i = 0; i < urls.length; i++) {

            // The File only derives a name from the URL's last path segment, so a URL ending in
            // /dir/model.bin gives model.bin; filesExist and the path getters use the same rule,
            // so the names match.
            File file = new File(urls[i]);


            final int finalI = i;
            mProgress.setVisibility(View.VISIBLE);
            // Each file is saved in the files directory under that derived name, which is the name
            // filesExist looks for on the next run.
            DownloadRequest request = PRDownloader.download(urls[i], AdmFileUtils.getFilesDir(getMainActivity()).getAbsolutePath(), file.getName())
                    .build();
            request.setOnProgressListener(progress -> {
                updateDownloadProgress(finalI, file, txtInfo, progress);
            });
            request.start(new OnDownloadListener() {

                @Override
                public void onDownloadComplete() {
                    Log.d("TR_downloadSingleFile", file.getName() + " downloaded");

                    // Both downloads run at once; the one that finishes last runs the runnable.
                    if (++downloaded[0] < urls.length)
                        return;

                    if (AdmUtils.isContextInvalid(getMainActivity()))
                        return;

                    mProgress.setVisibility(View.GONE);
                    Toast.makeText(getMainActivity(), getString(R.string.adm_translation_ready_to_use), Toast.LENGTH_SHORT).show();
                    runnable.run();
                }

                @Override
                public void onError(Error error) {
                    // A failing file does not increment the shared counter, so the runnable never
                    // runs after any error.
                    if (AdmUtils.isContextInvalid(getMainActivity()))
                        return;

                    Log.d("TR_downloadSingleFile", file.getName() + " error");

                    Toast.makeText(getMainActivity(), getString(R.string.adm_translation_something_went_wrong), Toast.LENGTH_SHORT).show();


                    // Each failed file shows its own toast and pops the back stack to
                    // translateFragment; passing false keeps translateFragment itself on the
                    // stack.
                    if (getNavController(getMainActivity()) == null)
                        return;
                    getNavController(getMainActivity()).popBackStack(R.id.translateFragment, false);
                }

            });
        }
    }


    /**
     * Matches by file name only in the files directory. Both names must be there.
     */
    private boolean filesExist(String modelUrlLocal, String labelUrlLocal) {
        String modelName = new File(modelUrlLocal).getName();
        String labelFileName = new File(labelUrlLocal).getName();
        File[] files = new File(AdmFileUtils.getFilesDir(getMainActivity()).getAbsolutePath()).listFiles();

        // listFiles returns null when the directory cannot be listed, and this turns that case
        // into a NullPointerException instead of a false result.
        Objects.requireNonNull(files);
        boolean modelFound = false, labelFound = false;
        // The loop has no early exit, and the |= keeps each flag true once any entry matches.
        for (File file : files) {
            modelFound |= file.getName().equals(modelName);
            labelFound |= file.getName().equals(labelFileName);
        }
        return modelFound && labelFound;
    }


    /**
     * Static so code outside a fragment can use it; the cast requires the context to be a
     * TranslateActivity. When the activity's field is null, it looks the controller up by the
     * nav_host_fragment id.
     */
    public static NavController getNavController(Context context) {

        if (AdmUtils.isContextInvalid(context))
            return null;

        NavController navController = ((TranslateActivity) context).navController;
        if (navController == null)
            navController = Navigation.findNavController((Activity) context, R.id.nav_host_fragment);
        return navController;
    }


    public void connectToApi(LinearLayout mProgress, TextView txtInfo, Runnable onDownloadComplete) {

        // The progress view stays visible until the failure path, the files-exist branch, or the
        // last completed download hides it.
        mProgress.setVisibility(View.VISIBLE);
        Toast.makeText(getMainActivity(), getString(R.string.adm_translation_please_wait), Toast.LENGTH_LONG).show();


        GetDataService service = RetrofitClientInstance.getRetrofitInstance(getMainActivity()).create(GetDataService.class);
        Call<List<ObjectModel>> call = service.getObjectModel();
        call.enqueue(new Callback<List<ObjectModel>>() {
            @Override
            public void onResponse(Call<List<ObjectModel>> call, Response<List<ObjectModel>> response) {
                // The fragment may have left while the request ran.
                if (AdmUtils.isContextInvalid(getMainActivity()))
                    return;
                if (response.isSuccessful()) {

                    List<ObjectModel> data = response.body();
                    if (data != null && !data.isEmpty()) {
                        // Only the first entry is read; any further entries are ignored.
                        modelUrl = data.get(0).model;
                        labelsUrl = data.get(0).label;


                        // check if files already exist, download once
                        if (filesExist(modelUrl, labelsUrl)) {

                            // Here the callback runs before the progress view is hidden, and no
                            // ready-to-use toast is shown, unlike the download path.
                            onDownloadComplete.run();
                            mProgress.setVisibility(View.GONE);

                        } else {

                            downloadModels(mProgress, txtInfo, modelUrl, labelsUrl, onDownloadComplete);
                        }
                        // Returning skips the failure fall-through below, which would otherwise
                        // hide progress and show an error after a valid response.
                        return;
                    }

                }
                // An error status or an empty list is a failure too.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<List<ObjectModel>> call, Throwable t) {
                // t is null when onResponse calls this method, and it is not read here.
                if (AdmUtils.isContextInvalid(getMainActivity()))
                    return;
                mProgress.setVisibility(View.GONE);
                Toast.makeText(getMainActivity(), getString(R.string.adm_translation_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getLabelFilePath() {
        // Built from the same directory and name rule as the download, so it points at the label
        // file that downloadModels saved or filesExist found.
        return new File(AdmFileUtils.getFilesDir(getMainActivity()), new File(labelsUrl).getName()).getAbsolutePath();
    }

    public TranslateActivity getMainActivity() {
        return (TranslateActivity) getActivity();
    }

    public String getModelFilePath() {
        // Same rule as getLabelFilePath, applied to the model URL.
        return new File(AdmFileUtils.getFilesDir(getMainActivity()), new File(modelUrl).getName()).getAbsolutePath();
    }

    public Prefs getPref() {
        // Returns null when the activity context is invalid, so callers must check the result
        // before use.
        if(AdmUtils.isContextInvalid(getMainActivity()))return null;
        return Prefs.with(getMainActivity());
    }

    public void navigateToCamera(boolean isSeen, int backOrFront) {
        // openCameraScreen runs only through the permission checker's callback.
        AdmPermissionChecker.checkPermissionAndRun(
                getMainActivity(),
                Common.cameraPermissions,
                () -> openCameraScreen(isSeen, backOrFront));

        // This runs right after the permission check is issued, whatever its outcome.
        getMainActivity().showInters();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AdmUtils.isContextInvalid(getMainActivity()))return;
        if(getNavController(getMainActivity()) == null)return;
        if(getNavController(getMainActivity()).getCurrentDestination() == null)return;

        // The menu is visible only while translateFragment is the current destination; any other
        // screen built on this class hides it when it resumes.
        boolean shouldShowMenuToo = getNavController(getMainActivity()).getCurrentDestination().getId() == R.id.translateFragment;
        getMainActivity().topBarMenu.setVisibility(shouldShowMenuToo ? View.VISIBLE : View.GONE);
    }

}
