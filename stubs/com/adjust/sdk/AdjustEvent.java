/* Stand-in for com.adjust.sdk.AdjustEvent (see Adjust): an event token with its revenue. */
package com.adjust.sdk;

public class AdjustEvent {
    final String token;
    Double revenue;
    String currency;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
