// Stand-in for the AdMob SDK's AdView, which no registry serves: a plain box in the layout's
// colours that says "Ad". It requests and shows no ads.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String ns = "http://schemas.android.com/apk/res/" + context.getPackageName();
        setBackgroundColor(attrs.getAttributeUnsignedIntValue(ns, "backgroundColor", 0xFF000000));
        setTextColor(attrs.getAttributeUnsignedIntValue(ns, "primaryTextColor", 0xFFFFFFFF));
        setGravity(Gravity.CENTER);
        setText("Ad");
        Log.i("AdView", "ad box " + getId());
    }
}
