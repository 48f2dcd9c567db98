/*
 * Passes a click listener and a context to an activity through a static holder. Builder collects
 * both, and showDialog stores a new instance in the static field before starting
 * AlertTranslatePerm, so getInstance returns that instance once the activity runs. Each showDialog
 * replaces the previous instance.
 */
package com.evnelia.englishteachingvideos.translation.alert;

import android.content.Context;
import android.content.Intent;

public class AlertTranslatePermStarter {
    /**
     * Null until the first showDialog, then the most recent instance; only init writes it.
     */
    private static AlertTranslatePermStarter INSTANCE;
    public ClickListener mListener;
    public Context context;

    public AlertTranslatePermStarter(ClickListener mListener, Context context) {
        this.mListener = mListener;
        this.context = context;
    }

    public static AlertTranslatePermStarter getInstance() {
        return INSTANCE;
    }


    private static AlertTranslatePermStarter init(AlertTranslatePermStarter alertToggleStarter) {
        AlertTranslatePermStarter.INSTANCE = alertToggleStarter;
        return INSTANCE;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, AlertTranslatePerm.class);
        // A context that is not an Activity, such as an application or service context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, or Android throws.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    public interface ClickListener {
        void onClick(Context context, AlertTranslatePerm.Buttons clickedButton);
    }

    public static class Builder {
        private ClickListener mListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(ClickListener listener) {
            mListener = listener;
            return this;
        }

        public void showDialog() {
            // init must run before start, or the launched activity could read the previous or a
            // null instance.
            AlertTranslatePermStarter.init(new AlertTranslatePermStarter(mListener, context));
            AlertTranslatePermStarter.start(context);
        }
    }

}
