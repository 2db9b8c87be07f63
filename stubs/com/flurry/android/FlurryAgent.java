// Stand-in for the Flurry analytics SDK, which no registry serves: it only logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "onEndSession");
    }
}
