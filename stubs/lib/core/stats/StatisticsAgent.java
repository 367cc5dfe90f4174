package lib.core.stats;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's page and session statistics: it logs what it is given.
 */
public class StatisticsAgent {

    public static void onPageStart(String page) {
        Log.i("StatisticsAgent", "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("StatisticsAgent", "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.i("StatisticsAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("StatisticsAgent", "onPause " + context.getClass().getName());
    }
}
