/*
 * Handles the taps on a navigation drawer's menu entries. Each public button method first checks
 * that the host activity is still usable. Apart from share and rate, it then passes its action to
 * MainActivity.askRate as a callback, using one of the private open methods. Each open method
 * posts HideDrawerEvent on the default EventBus. It then posts events for other screens, starts an
 * activity or calls a MainActivity method, and finally logs a menu event through MainActivity. The
 * host must be MainActivity, because every path that reaches getMainActivity casts to it.
 */
package com.evnelia.englishteachingvideos.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.activity.ActivitySetting_;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.adjust.AdmAdjust;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.event.HideDrawerEvent;
import com.evnelia.englishteachingvideos.event.ShowFragmentEvent;
import com.evnelia.englishteachingvideos.event.ShowSelectedCategory;
import com.evnelia.englishteachingvideos.event.ShowShareEvent;
import com.evnelia.englishteachingvideos.gifs.activities.GifsActivity;
import com.evnelia.englishteachingvideos.popuprate.dialog.RateDialog;
import com.evnelia.englishteachingvideos.wastickers.activities.WAStickersActivity;

import org.greenrobot.eventbus.EventBus;

public class Fragment_nav extends Fragment {



    /**
     * Hands the follow-up action to MainActivity.askRate as its completion callback. The action
     * runs only when askRate invokes it; nothing here runs it directly. The string and both
     * numbers are passed through unchanged.
     */
    private void _askRate(Runnable onDoneRunnable) {
        getMainActivity().askRate("case_2", 4, 4, onDoneRunnable::run);
    }

    /**
     * Share entry: both events are posted before the context check. So the drawer hides and the
     * share request goes out even when the activity is no longer valid; only the log event is
     * skipped then.
     */
    public void btn_9() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowShareEvent());
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        getMainActivity().sendLogEvent("menu_btn_share");
    }

    /**
     * The rate entry does not go through askRate; it shows the rate dialog straight away. The
     * lambda given to the dialog does nothing with its three arguments, so no code in this class
     * reacts to the rating.
     */
    public void btn_rate() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        AdmAdjust.event(getActivity(), R.string.event_rate);
        final RateDialog rateDialog = new RateDialog(getActivity(), (first, second, value) -> {
        });
        rateDialog.show(true);

        getMainActivity().sendLogEvent("menu_btn_rate");
    }

    public void btn_extra_home() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openHome);
    }

    /**
     * Posts ShowFragmentEvent with -1 as its second value, where the language entries pass a
     * category number. No ShowSelectedCategory follows, so the lesson list gets no new category
     * from this entry.
     */
    private void openHome() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(0, -1));
        getMainActivity().sendLogEvent("menu_btn_home");
    }

    public void btn_extra_spanish() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openSpanish);
    }

    /**
     * Posts the same number, 1 here, to both ShowFragmentEvent and ShowSelectedCategory. Frament_4
     * takes that number as the category it fetches, and 1 is the only category for which it shows
     * its season row. ShowSelectedCategory reaches Frament_4 only while it is registered, between
     * its onStart and onStop.
     */
    private void openSpanish() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(3, 1));
        EventBus.getDefault().post(new ShowSelectedCategory(1));
        getMainActivity().sendLogEvent("menu_btn_spanish");
    }

    public void btn_extra_english() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openEnglish);
    }

    /**
     * Same three-event pattern with category 5; the Chinese, Russian, Arabic and French entries
     * below use 2, 4, 3 and 0.
     */
    private void openEnglish() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(3, 5));
        EventBus.getDefault().post(new ShowSelectedCategory(5));
        getMainActivity().sendLogEvent("menu_btn_english");
    }

    public void btn_extra_baby() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openBabyTranslator);
    }

    /**
     * Unlike the language entries, the baby and pet entries post no screen event. After hiding the
     * drawer they hand the work to a MainActivity method.
     */
    private void openBabyTranslator() {
        EventBus.getDefault().post(new HideDrawerEvent());
        getMainActivity().startBabyTranslator();
        getMainActivity().sendLogEvent("menu_btn_baby");
    }

    public void btn_extra_pet() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openPetTranslator);
    }

    private void openPetTranslator() {
        EventBus.getDefault().post(new HideDrawerEvent());
        getMainActivity().startPetTranslator();
        getMainActivity().sendLogEvent("menu_btn_pet");
    }

    public void btn_extra_chinese() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openChinese);
    }

    /**
     * Category 2; the order hide, show screen, select category, log matches the other language
     * entries.
     */
    private void openChinese() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(3, 2));
        EventBus.getDefault().post(new ShowSelectedCategory(2));
        getMainActivity().sendLogEvent("menu_btn_chinese");
    }

    public void btn_extra_russian() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openRussian);
    }

    private void openRussian() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(3, 4));
        EventBus.getDefault().post(new ShowSelectedCategory(4));
        getMainActivity().sendLogEvent("menu_btn_russian");
    }

    public void btn_extra_arabic() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openArabic);
    }

    private void openArabic() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(3, 3));
        EventBus.getDefault().post(new ShowSelectedCategory(3));
        getMainActivity().sendLogEvent("menu_btn_arabic");

    }

    public void btn_extra_french() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openFrench);
    }

    private void openFrench() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(3, 0));
        EventBus.getDefault().post(new ShowSelectedCategory(0));
        getMainActivity().sendLogEvent("menu_btn_french");
    }

    /**
     * Gifs and stickers check getContext instead of getActivity before going through the rate
     * prompt.
     */
    public void btn_gifs() {
        if (AdmUtils.isContextInvalid(getContext()))
            return;

        _askRate(this::openGifs);
    }

    /**
     * Starts GifsActivity through its static start helper with this fragment's context.
     */
    private void openGifs() {
        EventBus.getDefault().post(new HideDrawerEvent());
        GifsActivity.start(getContext());
        getMainActivity().sendLogEvent("menu_btn_gifs");
    }

    public void btn_stickers() {
        if (AdmUtils.isContextInvalid(getContext()))
            return;

        _askRate(this::openStickers);
    }

    private void openStickers() {
        EventBus.getDefault().post(new HideDrawerEvent());
        WAStickersActivity.start(getContext());
        getMainActivity().sendLogEvent("menu_btn_stickers");
    }

    public void btn_3() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openFavorites);
    }

    /**
     * Favorites reuses ShowFragmentEvent with 1 as its first value and -1 in place of a category.
     */
    private void openFavorites() {
        EventBus.getDefault().post(new HideDrawerEvent());
        EventBus.getDefault().post(new ShowFragmentEvent(1, -1));
        getMainActivity().sendLogEvent("menu_Favorites");
    }

    public void btn_6() {
        if (AdmUtils.isContextInvalid(getActivity()))
            return;

        _askRate(this::openSettings);
    }

    /**
     * Opens ActivitySetting_ with a plain explicit intent from this fragment, so no result comes
     * back here.
     */
    private void openSettings() {
        EventBus.getDefault().post(new HideDrawerEvent());
        startActivity(new Intent(getContext(), ActivitySetting_.class));
        getMainActivity().sendLogEvent("menu_btn_settings");
    }

    /**
     * Called by the subclass after it has attached every click listener; there is nothing to do
     * here.
     */
    public void afterViews() {
    }

    /**
     * Casts without a check: a host other than MainActivity throws ClassCastException, and
     * getActivity returns null once the fragment is detached.
     */
    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
}
