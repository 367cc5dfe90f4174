/*
 * Writes one line per event with its key, value and outcome, at info level on success and warning
 * level otherwise, so failures can be filtered by level.
 */
package com.brirator.support;

import android.util.Log;

/**
 * Reports an event of the app to the log, under the tag "EventReporter".
 */
public class EventReporter {

    public static void report(String event, String key, String value, boolean success) {
        // Example: report("init", "k", "v", false) logs "init key=k value=v success=false" as a
        // warning; a null part prints as "null".
        String line = event + " key=" + key + " value=" + value + " success=" + success;
        if (success) {
            Log.i("EventReporter", line);
        } else {
            Log.w("EventReporter", line);
        }
    }
}
