// Stand-in for Audience Network's native icon view: a plain container.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdIconView extends RelativeLayout {
    public AdIconView(Context context) {
        super(context);
    }
}
