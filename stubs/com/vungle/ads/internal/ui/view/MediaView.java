/* Stand-in for the Vungle Ads SDK's native media view: a plain dark placeholder of the size it is given. */
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }
}
