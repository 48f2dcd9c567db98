/* Stand-in for com.adjust.sdk.OnAttributionChangedListener (see Adjust): no attribution ever comes. */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(Object attribution);
}
