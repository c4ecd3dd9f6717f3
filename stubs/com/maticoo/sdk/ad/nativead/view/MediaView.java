/* Stand-in for the zMaticoo SDK's native media view: a plain grey placeholder showing the media content's name. */
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MediaView extends TextView {
    public MediaView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
    }

    public void setMediaContent(String mediaContent) {
        setText(mediaContent);
    }
}
