/* Stand-in for com.adjust.sdk.LogLevel (see Adjust). */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
