/*
 * Wires the navigation drawer layout to Fragment_nav through the AndroidAnnotations view API.
 * onCreate briefly installs this fragment's own OnViewChangedNotifier, so that init_ registers the
 * fragment on it. onCreateView inflates the drawer layout and keeps it as the content view.
 * onViewCreated then notifies that notifier, which calls onViewChanged to find each menu view,
 * attach a click listener that calls the matching Fragment_nav method, and finally run afterViews.
 * onDestroyView drops the content view, so lookups return null until the next view is created.
 */
package com.evnelia.englishteachingvideos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnelia.englishteachingvideos.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Fragment_nav_ extends Fragment_nav
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier with only this fragment registered on it, so notifying it binds just
     * this fragment's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout: null before onCreateView and after onDestroyView.
     * internalFindViewById searches under it.
     */
    private View contentView_;

    /**
     * Creation entry point; it returns a builder, so callers must call build to get the fragment.
     */
    public static Fragment_nav_.FragmentBuilder_ builder() {
        return new Fragment_nav_.FragmentBuilder_();
    }

    /**
     * Registers with whichever notifier is current. That is why onCreate calls it while its own
     * notifier is installed.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists. The cast is unchecked, so the
        // caller's target type must match the real view class.
        return ((contentView_ == null)?null:((T)(contentView_.findViewById(id))));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced. Restoring that notifier after
        // super.onCreate keeps this fragment's notifier from staying current for anything created
        // later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment_nav does not override onCreateView, so super normally returns null and the
        // drawer layout is inflated. A non-null view from super would be used as it is.
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference cleared, lookups made after the view is gone return null instead of
        // views from the destroyed hierarchy.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when its id is absent from the layout. The null checks below
        // then leave that entry without a click action.
        View view_btn_extra_home = hasViews.internalFindViewById(R.id.btn_extra_home);
        View view_btn_extra_english = hasViews.internalFindViewById(R.id.btn_extra_english);
        View view_btn_extra_spanish = hasViews.internalFindViewById(R.id.btn_extra_spanish);
        View view_btn_extra_chinese = hasViews.internalFindViewById(R.id.btn_extra_chinese);
        View view_btn_extra_arabic = hasViews.internalFindViewById(R.id.btn_extra_arabic);
        View view_btn_extra_russian = hasViews.internalFindViewById(R.id.btn_extra_russian);
        View view_btn_extra_french = hasViews.internalFindViewById(R.id.btn_extra_french);
        View view_btn_extra_baby = hasViews.internalFindViewById(R.id.btn_extra_baby);
        View view_btn_extra_pet = hasViews.internalFindViewById(R.id.btn_extra_pet);
        View view_btn_3 = hasViews.internalFindViewById(R.id.btn_3);
        View view_btn_6 = hasViews.internalFindViewById(R.id.btn_6);
        View view_btn_gifs = hasViews.internalFindViewById(R.id.btn_gifs);
        View view_btn_stickers = hasViews.internalFindViewById(R.id.btn_stickers);
        View view_btn_9 = hasViews.internalFindViewById(R.id.btn_9);
        View view_btn_rate = hasViews.internalFindViewById(R.id.btn_rate);
        // Each listener forwards to the Fragment_nav method of the same name, which carries out
        // the action and its logging.
        if (view_btn_extra_home!= null) {
            view_btn_extra_home.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_home();
                }

            }
            );
        }
        if (view_btn_extra_english!= null) {
            view_btn_extra_english.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_english();
                }

            }
            );
        }
        if (view_btn_extra_spanish!= null) {
            view_btn_extra_spanish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_spanish();
                }

            }
            );
        }
        if (view_btn_extra_chinese!= null) {
            view_btn_extra_chinese.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_chinese();
                }

            }
            );
        }
        if (view_btn_extra_arabic!= null) {
            view_btn_extra_arabic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_arabic();
                }

            }
            );
        }
        if (view_btn_extra_russian!= null) {
            view_btn_extra_russian.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_russian();
                }

            }
            );
        }
        if (view_btn_extra_french!= null) {
            view_btn_extra_french.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_french();
                }

            }
            );
        }
        if (view_btn_extra_baby!= null) {
            view_btn_extra_baby.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_baby();
                }

            }
            );
        }
        if (view_btn_extra_pet!= null) {
            view_btn_extra_pet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_extra_pet();
                }

            }
            );
        }
        // btn_3 is the favorites entry and btn_6 the settings entry, following the names of the
        // methods they call.
        if (view_btn_3 != null) {
            view_btn_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_3();
                }

            }
            );
        }
        if (view_btn_6 != null) {
            view_btn_6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_6();
                }

            }
            );
        }
        if (view_btn_gifs!= null) {
            view_btn_gifs.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_gifs();
                }

            }
            );
        }
        if (view_btn_stickers!= null) {
            view_btn_stickers.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_stickers();
                }

            }
            );
        }
        // btn_9 is the share entry and btn_rate the rate entry. Both act without the rate prompt
        // that the other entries go through.
        if (view_btn_9 != null) {
            view_btn_9 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_9();
                }

            }
            );
        }
        if (view_btn_rate!= null) {
            view_btn_rate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Fragment_nav_.this.btn_rate();
                }

            }
            );
        }
        // Runs only after every listener is attached, so code placed in afterViews can rely on the
        // wiring being complete.
        this.afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists at this point, so notifying now lets onViewChanged find every menu view.
        // super runs first so the base class handles the new view before the binding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder returns the base type, so callers hold a Fragment_nav while the instance is this
     * subclass with its bindings.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<Fragment_nav_.FragmentBuilder_, Fragment_nav>
    {


        @Override
        public Fragment_nav build() {
            Fragment_nav_ fragment_ = new Fragment_nav_();
            // args is the Bundle collected by the FragmentBuilder base. Setting it as the
            // fragment's arguments makes it readable through getArguments, including after the
            // fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
