// Stand-in for MezzoMedia's banner listener: load result (0 = loaded, negative = error code), charge type and click.
package com.e.a.a;

import android.view.View;

public interface a {
    void onFailedToReceive(View v, int error);

    void onChargeableBannerType(View v, boolean charged);

    void onAdClick(View v);
}
