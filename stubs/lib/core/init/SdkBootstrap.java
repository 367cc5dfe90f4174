package lib.core.init;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's start-up call: it logs what it is given.
 */
public class SdkBootstrap {

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("SdkBootstrap", "init(" + context.getPackageName() + ", " + deviceType + ", " + pushSecret + ")");
    }
}
