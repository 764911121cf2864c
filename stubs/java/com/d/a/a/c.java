// Stand-in for Bravotra's banner listener.
package com.d.a.a;

import android.view.View;

public interface c {
    void onBannerLoaded(View banner);

    void onBannerError(View banner, Exception e);

    void onBannerFinished();

    void onNoFill(View banner);

    void onBannerClosed(View banner);

    void onBannerClicked(View banner);
}
