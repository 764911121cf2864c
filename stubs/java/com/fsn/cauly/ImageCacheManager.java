// Stand-in for Cauly's image loader: there is no network here, so the view keeps what it shows.
package com.fsn.cauly;

import android.content.Context;
import android.widget.ImageView;

public class ImageCacheManager {
    private static ImageCacheManager instance;

    public static ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public void setImageBitmap(String url, ImageView imageView) {
    }
}
