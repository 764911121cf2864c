/*
 * Shows the end card that follows a finished video: a downloaded main image, a close button and a
 * logo. onCreate reads the ad entry from the intent, fetches the image on a background thread and
 * posts it to the view on the main thread, then wires three click handlers. Clicking the image
 * opens, in the browser, a tracking URL built from the entry's fields and reports onClickAd. The
 * listener is the static one set through RewardedVideoAdop.
 */
package com.prilatec.sdk.reward.atom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.prilatec.sdk.AdRequest2;
import com.human.dino.king_17.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class RewardAdopCard extends AppCompatActivity {
    private ImageView closeButton;
    private ImageView mainImage;
    private ImageView logoImage;
    private static RewardAdopEntry entry;
    public static Context mContext;
    /**
     * Set through RewardedVideoAdop before this screen opens; the close and image clicks call it
     * without a null check.
     */
    private static RewardAdopListener rewardListener;
    private Bitmap mainBitmap = null;

    public static void setRewardAdopListener(RewardAdopListener listener) {
        rewardListener = listener;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adop_activity_reward_adop2);
        mContext = this;
        Intent intent = getIntent();
        entry = (RewardAdopEntry) intent.getSerializableExtra("adcode");
        closeButton = (ImageView) this.findViewById(R.string.abc_menu_sym_shortcut_label);
        // Raised above its sibling views so the main image cannot cover it.
        closeButton.bringToFront();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                rewardListener.onCloseAd();
            }
        });

        mainImage = (ImageView) this.findViewById(R.string.abc_search_hint);

        // Android does not allow network access on the main thread, so the download runs on its
        // own thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    URL url = new URL(entry.getRe());
                    // The branch follows the URL's scheme; a scheme other than "https" or "http"
                    // leaves mainBitmap null, so no image is shown.
                    if (url.getProtocol().equals("https")) {
                        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode, which leaves the
                        // view empty.
                        mainBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        conn.disconnect();
                    } else if (url.getProtocol().equals("http")) {
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        mainBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        conn.disconnect();
                    }
                } catch (MalformedURLException e) {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard mainImage MalformedURLException : " + e.toString());
                } catch (IOException e) {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "RewardAdopCard mainImage IOException : " + e.toString());
                }
                // show the image once the download ends, without holding up the main thread
                runOnUiThread(new Runnable() {
                    // This also runs after a caught failure, so the view then gets a null bitmap
                    // and shows nothing.
                    public void run() {
                        mainImage.setImageBitmap(mainBitmap);
                    }
                });
            }
        };

        thread.start();
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickUrl = null;
                try{
                    // The click target is URL-encoded so it fits in one parameter; for example
                    // "a=1&b=2" becomes "a%3D1%26b%3D2". Every Java platform supports UTF-8, so
                    // the catch is not reached.
                    clickUrl = URLEncoder.encode(entry.getClk(), "utf-8");
                }catch (UnsupportedEncodingException e){
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "AdNet Video Reward parseClickUrl : " + e.toString());
                }
                // The entry's fields go into the query as they are, in this fixed order, with the
                // encoded target last as r.
                String adopClickUrl = "http://dsp.adnet.example/serving/c?"
                        +"u="+entry.getUi()
                        +"&g="+entry.getGi()
                        +"&c="+entry.getCi()
                        +"&cm="+entry.getCmi()
                        +"&ta="+entry.getTi()
                        +"&i="+entry.getIi()
                        +"&ig="+entry.getIgi()
                        +"&ar="+entry.getArea_idx()
                        +"&tp="+entry.getTp()
                        +"&pa="+entry.getTar_price_agency()
                        +"&pf="+entry.getTar_price_fee()
                        +"&pp="+entry.getTar_price_adop()
                        +"&adt=video"
                        +"&rg="+entry.getTr()
                        +"&r="+clickUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adopClickUrl));
                // The browser opens before the listener hears of the click, and this screen stays
                // open behind it.
                startActivity(intent);
                rewardListener.onClickAd();
            }
        });

        logoImage = (ImageView) this.findViewById(R.string.abc_prepend_shortcut_label);
        logoImage.bringToFront();
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo opens a fixed site and reports nothing to the listener.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://adnet.example"));
                startActivity(intent);
            }
        });
    }
}
