package com.evnelia.englishteachingvideos.core;

/**
 * One interstitial source of an AdHelper: init() starts loading and ends in loaded() or failed(),
 * show() shows the loaded ad and ends in closed(). enableKey names the remote-config switch.
 */
public abstract class Adapter {

    interface Listener {
        void onLoaded(Adapter adapter);

        void onFailed(Adapter adapter);

        void onClosed(Adapter adapter);
    }

    public final String name;
    public final String enableKey;
    private Listener listener;

    public Adapter(String name, String enableKey) {
        this.name = name;
        this.enableKey = enableKey;
    }

    public abstract void init();

    public abstract void show();

    public abstract boolean isLoaded();

    /** How long the helper waits for this source to load before going on without it. */
    public long timeout() {
        return AdmUtils.getTimeout(0);
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loaded() {
        if (listener != null) listener.onLoaded(this);
    }

    public void failed() {
        if (listener != null) listener.onFailed(this);
    }

    public void closed() {
        if (listener != null) listener.onClosed(this);
    }
}
