/*
 * Shows a pager of phrases over the lock screen, each with a description, its words and their
 * meaning in the user's target language. Buttons reveal the meaning, open the app, toggle a
 * favorite and speak the words. onCreate lets the window appear over the keyguard, wires the views
 * and calls readDataFile. That method picks a language code and, on an executor thread, parses a
 * bundled JSON asset into mList, reading each entry's favorite flag from the history database.
 * Once the list is built, showWords attaches the adapter and fills page 0, and every page change
 * calls setData for that position. The application's isLockScreenLive flag is set in onCreate and
 * cleared on back, on destroy, or when parsing fails.
 */
package com.evnelia.englishteachingvideos.translation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import at.blogc.android.views.ExpandableTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evnelia.englishteachingvideos.core.AppExecutors;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.adapters.LockedScreenAdapter;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.database.AdmHistoryDao;
import com.evnelia.englishteachingvideos.translation.model.History;
import com.evnelia.englishteachingvideos.translation.model.LockScreen;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;
import com.evnelia.englishteachingvideos.translation.utilities.SpeechManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Built on an executor thread and handed to the UI only through the posted showWords. It stays
     * null until that happens.
     */
    private List<LockScreen> mList;
    private TextView input, output;
    private ExpandableTextView meaning;
    private ImageView btnAppOpener, btnFav, btnSeeTranslate, btnListen;
    private LottieAnimationView tutAnim;
    private Prefs pref;
    public LockedScreenAdapter adapter;

    private void addFavorite(String query) {
        // The meaning is read here, on the UI thread, while it still belongs to this page.
        String meaningText = meaning.getText().toString();
        new AppExecutors().networkIO().execute(() -> saveFavorite(query, meaningText));
    }

    private void setFavoriteIcon(boolean isFav) {
        int icId = R.drawable.adm_translation_ic_fav;
        if (isFav) icId = R.drawable.adm_translation_ic_fav_active;

        btnFav.setImageResource(icId);
    }

    private void checkFavItem(String query) {
        // The database read runs off the main thread, and the icon is set back on the UI thread by
        // queryFavoriteStatus.
        new Thread(() -> queryFavoriteStatus(query)).start();
    }

    /**
     * Runs on the networkIO executor so the database is not touched on the main thread. An
     * existing row has its favorite flag flipped, then re-read for the icon. An unknown query is
     * inserted as a favorite with the page's words and their meaning.
     */
    private void saveFavorite(String query, String meaningText) {
        AdmHistoryDao translateDao = Common.getHistoryDatabase(this).historyDao();
        boolean isFav;
        if (translateDao.exists(query)) {
            // The flag is flipped and then read back, so the icon reflects what was stored rather
            // than the computed value.
            boolean neWIsFav = !translateDao.isFav(query);
            translateDao.updateFav(neWIsFav, query);
            isFav = translateDao.isFav(query);
        } else {
            isFav = true;
            History translate = new History();
            translate.isFavorite = true;
            translate.sourceLanguageText = query;
            translate.targetLanguageText = meaningText;
            translateDao.insertTranslate(translate);
        }
        runOnUiThread(() -> setFavoriteIcon(isFav));
    }

    private void updateFavoriteIcon(boolean isFav) {
        int icId = R.drawable.adm_translation_ic_fav;
        if (isFav) icId = R.drawable.adm_translation_ic_fav_active;
        btnFav.setImageResource(icId);
    }

    private String getTargetLngCode() {
        // Returns the code at the saved target position only if lockScreenLng lists it. Otherwise
        // it uses the device language: for example, an unlisted target on a French device gives
        // "fr".
        String lngEntry = Language.getCountryNameOrCode(1)[pref.getTargetLngPos()];
        for (String str : Language.lockScreenLng) {
            if (str.equals(lngEntry)) return str;
        }
        return Locale.getDefault().getLanguage();
    }

    private void queryFavoriteStatus(String query) {
        boolean isFav = Common.getHistoryDatabase(this).historyDao().isFav(query);
        runOnUiThread(() -> updateFavoriteIcon(isFav));
    }

    private void initViews() {
        mViewPager = findViewById(R.id.mViewPager);
        input = findViewById(R.id.srcWord);
        output = findViewById(R.id.targetWord);
        meaning = findViewById(R.id.meaning);
        btnAppOpener = findViewById(R.id.btnAppOpener);
        btnFav = findViewById(R.id.btnFav);
        tutAnim = findViewById(R.id.tutAnim);
        btnSeeTranslate = findViewById(R.id.btnSeeTranslate);
        btnListen = findViewById(R.id.btnListen);
    }

    private void resetListenIcon() {
        btnListen.setImageResource(R.drawable.adm_translation_ic_listen);
    }

    private void showErrorToast() {
        Toast.makeText(this, getString(R.string.adm_translation_something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    private void loadWords(String targetLngCode) {

        try {
            // Runs on the networkIO executor, so both the asset parse and the per-entry isFav
            // queries stay off the main thread.
            AdmHistoryDao translateDao = Common.getHistoryDatabase(this).historyDao();
            mList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset());
            JSONArray jsonArray = jsonObject.getJSONArray("screens");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject eachObj = jsonArray.getJSONObject(i);
                String desc = eachObj.getString("desc");
                String words = eachObj.getString("words");
                JSONObject objMap = eachObj.getJSONObject("words_map");

                // Throws JSONException if an entry's words_map lacks this code. That aborts the
                // whole list: the catch clears the live flag, shows a toast, and showWords never
                // runs.
                String targetLngText = objMap.getString(targetLngCode);
                // Keyed by the same words string that addFavorite saves, so saved favorites show
                // as active.
                boolean isFav = translateDao.isFav(words);
                mList.add(new LockScreen(desc, words, targetLngText, isFav));
            }

            // Views are touched only after posting back to the UI thread.
            runOnUiThread(this::showWords);
        } catch (JSONException e) {
            e.printStackTrace();
            TranslationApp.getInstance().isLockScreenLive = false;
            runOnUiThread(this::showErrorToast);
        }
    }

    private void readDataFile() {
        String targetLngCode = getTargetLngCode();
        new AppExecutors().networkIO().execute(() -> loadWords(targetLngCode));
    }

    private void setData(int pos) {
        // pos must be a valid index into mList, which the pager's page positions are expected to
        // match.
        LockScreen lockScreen = mList.get(pos);
        String words = lockScreen.words;
        String desc = lockScreen.desc;
        String trgtTxt = lockScreen.meaning;

        checkFavItem(words);
        input.setText(words);
        // desc is treated as HTML markup, while the words and meaning are set as plain text.
        output.setText(Html.fromHtml(desc));
        meaning.setText(trgtTxt);

        // The visibility check runs before the save, so the animation can still show on the same
        // page-0 fill that records the tutorial status.
        if (!pref.showLockSTut()) tutAnim.setVisibility(View.GONE);
        // Also fires on the first fill from showWords, not only when the user swipes back to page
        // 0.
        if (pos == 0) pref.saveLockScreenTutStatus();
    }

    private void showWords() {
        adapter = new LockedScreenAdapter(this);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        setData(0);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        // NEW_TASK allows a non-activity caller. NO_USER_ACTION keeps the launch from counting as
        // a user-initiated leave for the activity being paused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Log.d("TR_LockScreen", "intent action : should be opened lockedScreen");
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setData(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // Clears the live flag and finishes without calling the superclass.
        TranslationApp.getInstance().isLockScreenLive = false;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 27 and up use the activity methods. Older versions set window flags, which also keep
        // the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            Window win = getWindow();
            win.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        }

        setContentView(R.layout.activity_lock_screen);
        initViews();

        pref = Prefs.with(this);
        readDataFile();
        btnSeeTranslate.setOnClickListener(this);
        btnAppOpener.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        btnListen.setOnClickListener(this);
        meaning.setOnClickListener(this);

        // Set only after the views and listeners are ready.
        TranslationApp.getInstance().isLockScreenLive = true;
    }

    public String loadJSONFromAsset() {
        String json;
        try {
            // Reads the whole asset into a buffer sized by available() and decodes it as UTF-8.
            // Any IOException returns null instead.
            InputStream is = getAssets().open("lockscreen/adm_translate_lock_screen.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSeeTranslate) {
            int icId = R.drawable.adm_translation_ic_translate_1;
            // The meaning toggles open and closed; the active icon shows only while it is
            // expanded.
            if (meaning.isExpanded()) {
                meaning.collapse();
            } else {
                icId = R.drawable.adm_translation_ic_translate_1_active;
                meaning.expand();
            }
            btnSeeTranslate.setImageResource(icId);
        } else if (id == R.id.btnAppOpener || id == R.id.meaning) {
            // Tapping the meaning text opens the app the same way the opener button does.
            Common.openApp(this, false);
        } else if (id == R.id.btnFav) {
            addFavorite(input.getText().toString());
        } else if (id == R.id.btnListen) {
            btnListen.setImageResource(R.drawable.adm_translation_ic_listen_active);
            // A new SpeechManager is made per tap; the active icon stays until it calls
            // resetListenIcon back.
            new SpeechManager(this, this::resetListenIcon).startSpeaking(input.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        // Covers exits other than back, such as the system finishing the activity.
        TranslationApp.getInstance().isLockScreenLive = false;
        super.onDestroy();
    }
}
