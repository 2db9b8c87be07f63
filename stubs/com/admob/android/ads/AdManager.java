// Stand-in for the AdMob SDK's AdManager, which no registry serves: it only logs what it is given.
package com.admob.android.ads;

import android.util.Log;

import java.util.Arrays;

public class AdManager {
    public static void setTestDevices(String[] devices) {
        Log.i("AdManager", "setTestDevices " + Arrays.toString(devices));
    }
}
