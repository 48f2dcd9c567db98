/*
 * Holds one process-wide instance with ad objects, two settings strings, a notification object and
 * a dialog click callback. It also offers static helpers that wire translation screens: language
 * spinners backed by saved positions, buttons that open translation screens or dialogs, and
 * broadcasts that ask a receiver to start or stop services. Builder.build creates the instance, so
 * getInstance returns null until build has run, and openCopyPopupDialog depends on it. Language
 * choices pass through Prefs: spinners restore saved positions, selection listeners save new ones,
 * and replaceLng swaps the two.
 */
package com.evnelia.englishteachingvideos.translation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.core.BannerAds;
import com.evnelia.englishteachingvideos.core.BannerAdsImp;
import com.evnelia.englishteachingvideos.core.InterstitialAds;
import com.evnelia.englishteachingvideos.core.staticnotification.IStaticNotification;
import com.evnelia.englishteachingvideos.translation.activities.TranslateActivity;
import com.evnelia.englishteachingvideos.translation.alert.AlertTranslatePermStarter;
import com.evnelia.englishteachingvideos.translation.alert.LSEnableDialog;
import com.evnelia.englishteachingvideos.translation.fragments.TranslateFragment;
import com.evnelia.englishteachingvideos.translation.interfaces.ButtonsClickListener;
import com.evnelia.englishteachingvideos.translation.model.Buttons;
import com.evnelia.englishteachingvideos.translation.remote.TranslationReceiver;
import com.evnelia.englishteachingvideos.translation.utilities.Language;
import com.evnelia.englishteachingvideos.translation.utilities.Prefs;
import com.evnelia.englishteachingvideos.translation.view.CustomSearchableSpinner;

import sdk.startup.AppInitializer;

import java.lang.ref.WeakReference;

public class TranslationApp {
    /**
     * Set only through init, which build calls; each later build replaces the earlier instance.
     */
    private static TranslationApp INSTANCE;
    /**
     * Action strings that broadCast puts on its intent; they are the only thing that tells the
     * four start and stop requests apart.
     */
    public static String adm_ls_service_start = "adm_ls_service_start";
    public static String adm_ls_service_stop = "adm_ls_service_stop";
    public static String adm_copy_service_start = "adm_copy_service_start";
    public static String adm_copy_service_stop = "adm_copy_service_stop";
    public BannerAds bannerAds;
    public InterstitialAds interstitialAds;
    public String intersFrequency,enableKey;
    public IStaticNotification iStaticNotification;
    public boolean isLockScreenLive;
    public boolean disableFeatures = false;
    /**
     * Receives clicks from the dialog opened by openCopyPopupDialog; when it is null those clicks
     * are dropped.
     */
    public AlertTranslatePermStarter.ClickListener clickListener;

    public static TranslationApp getInstance() {
        return INSTANCE;
    }

    private static TranslationApp init(TranslationApp app) {
        INSTANCE = app;
        return app;
    }


    public TranslationApp(Application application, BannerAds bannerAds, InterstitialAds interstitialAds, String intersFrequency,
                          IStaticNotification iStaticNotification, AlertTranslatePermStarter.ClickListener clickListener, String enableKey, boolean disableFeatures) {
        this.bannerAds = bannerAds;
        this.interstitialAds = interstitialAds;
        this.intersFrequency = intersFrequency;
        this.iStaticNotification = iStaticNotification;
        this.clickListener = clickListener;
        this.enableKey = enableKey;
        this.disableFeatures = disableFeatures;
    }

    /**
     * Gathers settings through chained setters; only the application and the notification object
     * are required, and build must be called last to create the instance.
     */
    public static class Builder {
        /**
         * Keeps the application context weakly; build reads it back with get() and casts it to
         * Application.
         */
        private final WeakReference<Context> context;
        private BannerAds bannerAds;
        private AlertTranslatePermStarter.ClickListener clickListener;
        private InterstitialAds interstitialAds;
        private String intersFrequency,enableKey;
        private IStaticNotification iStaticNotification;
        private boolean disableFeatures;

        public Builder(@NonNull Application application, IStaticNotification iStaticNotification) {
            this.context = new WeakReference<>(application.getApplicationContext());
            this.iStaticNotification = iStaticNotification;
        }

        public Builder ads(BannerAds bannerAds, InterstitialAds interstitialAds) {
            this.bannerAds = bannerAds;
            this.interstitialAds = interstitialAds;
            return this;
        }

        public Builder disableFeatures(boolean disableFeatures) {
            this.disableFeatures = disableFeatures;
            return this;
        }
        public Builder intersFreqAndEnable(String intersFrequency, String enableKey) {
            this.intersFrequency = intersFrequency;
            this.enableKey = enableKey;
            return this;
        }

        public Builder setClickListener(AlertTranslatePermStarter.ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Uses BannerAdsImp when ads() was not given a banner object, runs AppInitializer with the
         * application, then stores the new instance as the singleton. It returns nothing, so
         * callers reach the result through getInstance.
         */
        public void build() {
            if (bannerAds == null) {
                bannerAds = new BannerAdsImp();
            }
            Application application = (Application) context.get().getApplicationContext();
            AppInitializer.init(application);
            TranslationApp.init(new TranslationApp(application, bannerAds, interstitialAds, intersFrequency, iStaticNotification,clickListener,enableKey,disableFeatures));
        }
    }




    /**
     * Shows the lock-screen enable dialog with no follow-up action.
     */
    public static void openLSEnableDialog(FragmentActivity context) {
        LSEnableDialog dialog = new LSEnableDialog(null);
        dialog.show(context.getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Hands runnable to the dialog; when and whether it runs is up to LSEnableDialog.
     */
    public static void openLSEnableDialog(FragmentActivity context, Runnable runnable) {
        LSEnableDialog dialog = new LSEnableDialog(runnable);
        dialog.show(context.getSupportFragmentManager(), dialog.getTag());
    }


    /**
     * Sends an explicit broadcast: setClass addresses TranslationReceiver by class, so the intent
     * goes to that receiver only, and the action string says which request it carries.
     */
    private static void broadCast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(context, TranslationReceiver.class);
        context.sendBroadcast(intent);
    }

    /**
     * The four start and stop helpers differ only in the action constant they send.
     */
    public static void startLSService(Context context) {
        broadCast(context, adm_ls_service_start);
    }

    public static void stopLSService(Context context) {
        broadCast(context, adm_ls_service_stop);
    }

    public static void startCopyService(Context context) {
        broadCast(context, adm_copy_service_start);
    }

    public static void stopCopyService(Context context) {
        broadCast(context, adm_copy_service_stop);
    }

    /**
     * On Android 10 (API 29, Q) and later the clipboard button is hidden, though its click
     * listener is still set. The lock-screen click casts the button's context to FragmentActivity,
     * so the layout must live in one.
     */
    public static void configureCopyAndLSButtons(LinearLayout button_clipboard, LinearLayout button_lockscreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            button_clipboard.setVisibility(View.GONE);
        }
        button_clipboard.setOnClickListener((view) -> openCopyPopupDialog(button_clipboard.getContext()));
        button_lockscreen.setOnClickListener((view) -> openLSEnableDialog((FragmentActivity) button_lockscreen.getContext()));
    }


    /**
     * Same wiring with no listener, so every button acts as soon as it is clicked.
     */
    public static void configureLayout(
            Context context,
            CustomSearchableSpinner spinnerSource,
            ImageView button_switchSpinner,
            CustomSearchableSpinner spinnerTarget,
            EditText translate_edittext_main,
            ImageView button_objectTranslate,
            ImageView button_imageTranslate,
            ImageView button_voiceTranslate,
            ImageView button_textTranslate) {
        configureLayout(context, spinnerSource, button_switchSpinner, spinnerTarget, translate_edittext_main, button_objectTranslate, button_imageTranslate, button_voiceTranslate, button_textTranslate, null);
    }

    /**
     * Each button either runs its action at once or, when a listener is given, passes the action
     * as a Runnable together with a Buttons tag, so the listener decides if and when it runs. The
     * spinners are set up first, before any button is wired.
     */
    public static void configureLayout(
            Context context,
            CustomSearchableSpinner spinnerSource,
            ImageView button_switchSpinner,
            CustomSearchableSpinner spinnerTarget,
            EditText translate_edittext_main,
            ImageView button_objectTranslate,
            ImageView button_imageTranslate,
            ImageView button_voiceTranslate,
            ImageView button_textTranslate,
            ButtonsClickListener listener) {
        configureSpinners(context, spinnerSource, spinnerTarget);
        button_switchSpinner.setOnClickListener(v -> {
            if (listener != null) listener.onClick(Buttons.SWAP_LNG, () -> replaceLng(context, spinnerSource, spinnerTarget));
            else replaceLng(context, spinnerSource, spinnerTarget);
        });
        button_objectTranslate.setOnClickListener(v -> {
            if (listener != null) listener.onClick(Buttons.OBJECT, () -> TranslateActivity.start(context, true));
            else TranslateActivity.start(context, true);
        });
        button_imageTranslate.setOnClickListener(v -> {
            if (listener != null) listener.onClick(Buttons.IMAGE, () -> TranslateActivity.start(context, false));
            else TranslateActivity.start(context, false);
        });
        button_voiceTranslate.setOnClickListener(v -> {
            if (listener != null) listener.onClick(Buttons.VOICE, () -> TranslateActivity.start(context, TranslateFragment.START_VOICE_TRANSLATION, null));
            else TranslateActivity.start(context, TranslateFragment.START_VOICE_TRANSLATION, null);
        });
        button_textTranslate.setOnClickListener(v -> {
            // The edit text is read when the action runs, not when the layout is configured, so it
            // picks up whatever the user has typed by then.
            if (listener != null) listener.onClick(Buttons.TEXT, () -> TranslateActivity.start(context, TranslateFragment.START_TEXT_TRANSLATION, translate_edittext_main.getText().toString()));
            else TranslateActivity.start(context, TranslateFragment.START_TEXT_TRANSLATION, translate_edittext_main.getText().toString());
        });
    }


    public static void configureSpinners(Context mContext, CustomSearchableSpinner spinnerSource, CustomSearchableSpinner spinnerTarget) {

        // Both spinners share this one list, so a position names the same language in either
        // spinner; replaceLng relies on that when it swaps positions.
        String source[] = Language.getCountryNameOrCode(0);

        // The anonymous adapter only restyles rows: dropdown rows are centered with 2 px padding,
        // and the closed spinner view also gets 16 sp text.
        ArrayAdapter adapter = new ArrayAdapter(
                mContext, android.R.layout.simple_spinner_item, source) {

            public View getDropDownView(int pos, View convertView, ViewGroup par) {

                View v = super.getDropDownView(pos, convertView, par);
                ((TextView) v).setGravity(Gravity.CENTER);
                v.setPadding(2, 2, 2, 2);
                return v;
            }

            public View getView(int pos, View convertView, ViewGroup par) {

                View v = super.getView(pos, convertView, par);
                ((TextView) v).setTextSize(16f);
                ((TextView) v).setGravity(Gravity.CENTER);
                v.setPadding(2, 2, 2, 2);
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSource.setAdapter(adapter);
        spinnerTarget.setAdapter(adapter);

        // Saved positions are restored before the selection listeners below are attached.
        setSelections(mContext, spinnerSource, spinnerTarget);


        // remember the chosen languages when the selection changes
        spinnerSource.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            public void onItemSelected(android.widget.AdapterView parent, View view, int position, long id) {
                // Each reported selection overwrites the saved source position, so the last choice
                // is what setSelections restores next time.
                Prefs.with(mContext).saveSrcLngPos(position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        spinnerTarget.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same for the target spinner, saved under its own key.
                Prefs.with(mContext).saveTargetLngPos(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    public static void askLSDialog(Context context, Runnable runnable) {
        askLSDialog(context, false, runnable);
    }

    public static void askLSDialog(Context context) {
        askLSDialog(context, false, null);
    }


    /**
     * Decides between showing the lock-screen enable dialog and running runnable right away, based
     * on two Prefs flags and, without noCheckLS, on a translation count.
     */
    public static void askLSDialog(Context context, boolean noCheckLS, Runnable runnable) {
        Prefs prefs = Prefs.with(context);
        boolean lsOpenable = prefs.isLSOpenable();
        boolean dontShowAgainLS = prefs.isDontShowAgainLS();
        // With noCheckLS the dialog appears only when the lock screen is not openable and
        // don't-show-again is unset; in both other cases runnable runs at once here with no null
        // check.
        if (noCheckLS) {
            if (!lsOpenable) {
                if (!dontShowAgainLS) {
                    openLSEnableDialog((FragmentActivity) context, runnable);
                } else {
                    runnable.run();
                }
            } else {
                runnable.run();
            }
        } else {
            // Without noCheckLS and with the lock screen not openable, setTranslationCount is
            // called and the dialog opens only when getTranslationCount then returns 1. For any
            // other count nothing runs, runnable included. Example: a count of 1 opens the dialog
            // with runnable; a count of 2 makes the call do nothing.
            if (!lsOpenable) {
                prefs.setTranslationCount();
                if (prefs.getTranslationCount() == 1)
                    openLSEnableDialog((FragmentActivity) context, runnable);
            } else {
                // When the lock screen is openable, runnable runs directly, and null is allowed on
                // this path.
                if (runnable != null) {
                    runnable.run();
                }
            }
        }

    }


    /**
     * Dialog clicks go to the singleton's clickListener, read at click time, so getInstance must
     * be non-null and build has to have run first.
     */
    public static void openCopyPopupDialog(Context context) {
        AlertTranslatePermStarter.Builder builder = new AlertTranslatePermStarter.Builder(context);
        builder.setListener((dialogContext, buttons) -> {
            if (TranslationApp.getInstance().clickListener!=null) {
                TranslationApp.getInstance().clickListener.onClick(dialogContext,buttons);
            }
        }).showDialog();
    }


    /**
     * Positions come from Prefs and index the shared language list that configureSpinners sets.
     */
    public static void setSelections(Context mContext, CustomSearchableSpinner spinnerSource, CustomSearchableSpinner spinnerTarget) {
        Prefs prefs = Prefs.with(mContext);
        spinnerSource.setSelection(prefs.getSrcLngPos());
        spinnerTarget.setSelection(prefs.getTargetLngPos());
    }


    /**
     * Swaps the two languages. It returns early when AdmUtils reports the context invalid;
     * otherwise it puts the saved source position in the target spinner and the saved target
     * position in the source spinner, then saves the swapped pair. Example: saved source 3 and
     * target 7 leave the source spinner on 7, the target on 3, and Prefs holding source 7 and
     * target 3.
     */
    public static void replaceLng(Context mContext, CustomSearchableSpinner spinnerSource, CustomSearchableSpinner spinnerTarget) {
        if (AdmUtils.isContextInvalid(mContext)) return;
        Prefs prefs = Prefs.with(mContext);
        int srcLngPos = prefs.getSrcLngPos(), targetLngPos = prefs.getTargetLngPos();
        spinnerTarget.setSelection(srcLngPos);
        spinnerSource.setSelection(targetLngPos);
        saveLanguages(mContext, srcLngPos, targetLngPos);
    }

    /**
     * Stores the arguments crossed: the spinnerTarget value becomes the saved source and
     * spinnerSource becomes the saved target, which is what turns replaceLng into a swap.
     */
    public static void saveLanguages(Context context, int spinnerSource, int spinnerTarget) {
        Prefs prefs = Prefs.with(context);
        prefs.saveSrcLngPos(spinnerTarget);
        prefs.saveTargetLngPos(spinnerSource);
    }


}
