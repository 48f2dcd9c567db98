/*
 * Shows a card-style screen over the lock screen, paging through word cards read from a bundled
 * JSON asset. onCreate lets the activity show while locked, binds views, loads prefs and then
 * starts a worker thread that parses the cards. Each card's meaning is picked by the current
 * language, and each card is checked against the favorites in the history database. Once the cards
 * are built, the pager is set up on the UI thread and each page selection refills the word,
 * description and meaning views. Favorite lookups and toggles also run off the UI thread and post
 * the icon change back. TranslationPrefs' lockScreenShown flag is set true on creation and cleared
 * on destroy, on back press and when parsing fails.
 */
package com.bridetor.translation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import at.blogc.android.views.ExpandableTextView;

import com.bridetor.core.TaskRunner;
import com.bridetor.translation.R;
import com.bridetor.translation.TranslationPrefs;
import com.bridetor.translation.adapters.ScreenPagerAdapter;
import com.bridetor.translation.dao.HistoryDao;
import com.bridetor.translation.db.TranslationDb;
import com.bridetor.translation.model.History;
import com.bridetor.translation.model.LockScreen;
import com.bridetor.translation.utils.LanguageTable;
import com.bridetor.translation.utils.PrefsStore;
import com.bridetor.translation.utils.SpeechPlayer;
import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public ViewPager pager;
    public PrefsStore prefs;

    public ScreenPagerAdapter pagerAdapter;

    public List<LockScreen> screens;

    public TextView srcWordView, targetWordView;
    public ExpandableTextView meaningView;

    public ImageView appOpenerButton, favButton;

    public ImageView seeTranslateButton, listenButton;

    public LottieAnimationView tutorialAnim;

    //onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked and setTurnScreenOn exist from API 27 on. Older devices get the same
        // effect through window flags, which also keep the screen on.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_lock_screen);
        //binds
        bindViews();
        // prefs must be assigned before loadScreensForLoadingLanguage, because currentLanguage
        // reads the target-language index from it.
        prefs = PrefsStore.getInstance(this);
        loadScreensForLoadingLanguage();
        //listeners
        seeTranslateButton.setOnClickListener(this);
        appOpenerButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);

        meaningView.setOnClickListener(this);
        TranslationPrefs.getInstance().lockScreenShown = true;
    }

    @Override
    public void onDestroy() {
        TranslationPrefs.getInstance().lockScreenShown = false;
        super.onDestroy();
    }

    public final void loadScreensForLoadingLanguage() {
        // The language is resolved on the UI thread before the worker starts, and the worker only
        // receives the resulting string.
        String lang = currentLanguage();
        new Thread(() -> loadScreens(lang)).start();
    }

    private void loadScreens(String lang) {
        try {
            HistoryDao dao = TranslationDb.getInstance(LockScreenActivity.this).historyDao();
            // screens is filled on the worker thread, and the pager is set up only after the loop
            // finishes, through runOnUiThread.
            screens = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(readScreensJson());
            JSONArray jsonArray = jsonObject.getJSONArray("screens");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject screenObject = jsonArray.getJSONObject(i);
                String desc = screenObject.getString("desc");
                String words = screenObject.getString("words");

                JSONObject wordsMap = screenObject.getJSONObject("words_map");
                // If a card has no entry for lang, getString throws JSONException. The catch block
                // then clears the shown flag and shows a toast, and the pager is never set up.
                String meaning = wordsMap.getString(lang);

                boolean fav = dao.isFavorite(words);
                LockScreen screen = new LockScreen(desc, words, meaning, fav);
                screens.add(screen);
            }

            runOnUiThread(() -> setupPager());
        } catch (JSONException e) {
            e.printStackTrace();
            TranslationPrefs.getInstance().lockScreenShown = false;
            runOnUiThread(() -> Toast.makeText(LockScreenActivity.this, getString(R.string.adm_translation_something_went_wrong), Toast.LENGTH_SHORT).show());
        }
    }

    public final void setupPager() {
        // The first card is shown directly because the initial page is not reported through
        // onPageSelected.
        pagerAdapter = new ScreenPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        showScreen(0);
    }

    public final void showScreen(int pos) {
        // Requires at least one card. If the JSON "screens" array is empty, showScreen(0) throws
        // IndexOutOfBoundsException.
        LockScreen lockScreen = screens.get(pos);
        // The words go into srcWordView, the HTML desc into targetWordView and the translation
        // into meaningView; a favorite is saved from the words and the meaning.
        String dest = lockScreen.words;
        String src = lockScreen.desc;
        String meaning = lockScreen.meaning;
        refreshFavoriteState(dest);
        srcWordView.setText(dest);
        targetWordView.setText(Html.fromHtml(src));
        meaningView.setText(meaning);
        // Once the tutorial is disabled in prefs, the animation is hidden on every card. Showing
        // card 0 is reported to prefs each time it appears.
        if (!prefs.isTutorialEnabled())
            tutorialAnim.setVisibility(View.GONE);
        if (pos == 0)
            prefs.onFirstScreenShown();
    }

    @Override
    public void onBackPressed() {
        TranslationPrefs.getInstance().lockScreenShown = false;
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSeeTranslate) {
            // The icon follows the expanded state: it is active while the meaning is expanded and
            // plain while it is collapsed.
            int icon = R.drawable.adm_translation_ic_translate_1;
            if (meaningView.isExpanded()) {
                meaningView.collapse();
            } else {
                meaningView.expand();
                icon = R.drawable.adm_translation_ic_translate_1_active;
            }
            seeTranslateButton.setImageResource(icon);

        } else if (id == R.id.btnAppOpener || id == R.id.meaning) {
            TranslationDb.openApp(LockScreenActivity.this, false);
        } else if (id == R.id.btnFav) {
            toggleFavoriteAsync(srcWordView.getText().toString());
        } else if (id == R.id.btnListen) {
            // The listen icon stays active until SpeechPlayer invokes the callback, which restores
            // the plain icon.
            listenButton.setImageResource(R.drawable.adm_translation_ic_listen_active);
            new SpeechPlayer(LockScreenActivity.this, () -> setListenIcon()).speak(srcWordView.getText().toString());
        }
    }

    private void setListenIcon() {
        listenButton.setImageResource(R.drawable.adm_translation_ic_listen);
    }

    public final void toggleFavoriteAsync(String dest) {
        // The database write runs on the TaskRunner executor, not the UI thread. The meaning is
        // read here, while the card shown is still the one tapped.
        String meaning = meaningView.getText().toString();
        // Runs toggleFavorite on the TaskRunner's executor, passing the word and the meaning
        // captured on the UI thread.
        new TaskRunner().getExecutor().execute(() -> toggleFavorite(dest, meaning));
    }

    private void toggleFavorite(String dest, String meaning) {
        boolean fav;
        HistoryDao dao = TranslationDb.getInstance(LockScreenActivity.this).historyDao();
        // An existing word has its favorite flag flipped and re-read. A new word is inserted as a
        // favorite together with the meaning shown. For example, a first tap on an unsaved word
        // inserts it with fav = true, and a second tap finds it and sets the flag to false.
        if (dao.exists(dest)) {
            dao.setFavorite(!dao.isFavorite(dest), dest);
            fav = dao.isFavorite(dest);
        } else {
            History history = new History();
            history.isFavorite = true;
            history.sourceLanguageText = dest;
            history.targetLanguageText = meaning;
            dao.insert(history);
            fav = true;
        }
        // The icon change is posted to the UI thread because this method runs on the executor.
        runOnUiThread(() -> updateFavIcon(fav));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int pos) {
        showScreen(pos);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public final String currentLanguage() {
        // The target language from list 1 is used as the JSON key when supportedLanguages contains
        // it. Otherwise the device locale's language code is used, so a card must also have a key
        // for that code.
        String appLang = LanguageTable.getLanguages(1)[prefs.getTargetLanguageIndex()];
        for (String lang : LanguageTable.supportedLanguages) {
            if (lang.equals(appLang))
                return lang;
        }

        return Locale.getDefault().getLanguage();
    }

    public final void refreshFavoriteState(String dest) {
        // The database query runs on a new thread, and the result is applied to favButton on the
        // UI thread.
        new Thread(() -> queryFavorite(dest)).start();
    }

    private void queryFavorite(String dest) {
        HistoryDao dao = TranslationDb.getInstance(LockScreenActivity.this).historyDao();
        boolean fav = dao.isFavorite(dest);
        runOnUiThread(() -> applyFavIcon(fav));
    }

    /**
     * Shows the active favorite icon when fav is true and the plain one otherwise, after a toggle.
     */
    private void updateFavIcon(boolean fav) {
        int icon = R.drawable.adm_translation_ic_fav;
        if (fav)
            icon = R.drawable.adm_translation_ic_fav_active;
        favButton.setImageResource(icon);
    }

    /**
     * Does the same icon mapping as updateFavIcon, but after the lookup made when a card is shown.
     */
    private void applyFavIcon(boolean fav) {
        int icon = R.drawable.adm_translation_ic_fav;
        if (fav) {
            icon = R.drawable.adm_translation_ic_fav_active;
        }
        favButton.setImageResource(icon);
    }

    public String readScreensJson() {
        try {
            InputStream is = getAssets().open("lockscreen/adm_translate_lock_screen.json");
            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8. On IOException, null is returned.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final void bindViews() {
        pager = findViewById(R.id.mViewPager);
        srcWordView = findViewById(R.id.srcWord);
        targetWordView = findViewById(R.id.targetWord);
        meaningView = findViewById(R.id.meaning);
        appOpenerButton = findViewById(R.id.btnAppOpener);
        favButton = findViewById(R.id.btnFav);
        tutorialAnim = findViewById(R.id.tutAnim);
        seeTranslateButton = findViewById(R.id.btnSeeTranslate);
        listenButton = findViewById(R.id.btnListen);
    }

    public static void start3(Context context) {
        //open lock activity
        Intent intent = new Intent(context, LockScreenActivity.class);
        // NEW_TASK allows starting from a non-activity context. NO_USER_ACTION marks the launch as
        // not caused by the user, so onUserLeaveHint is not called for the activity being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Log.d("TR_LockScreen", "intent action : should be opened lockedScreen");
        context.startActivity(intent);
    }
}
