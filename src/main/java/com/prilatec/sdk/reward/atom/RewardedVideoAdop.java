/*
 * Public entry point for the rewarded video ad: it parses the ad JSON into an entry, reports open
 * and load, launches RewardAdopActivity and sends tracking requests. The listener must be set
 * first, because loadAd calls it directly, and setRewardAdopListener also copies it into the
 * static fields of both screens. The parsed entry is static, so the latest constructor call
 * decides what show() plays and what every tracking request carries. AtomRewardTask does the
 * tracking: it builds a request URL on a background thread and logs the returned status code.
 */
package com.prilatec.sdk.reward.atom;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;

public class RewardedVideoAdop {
    private Context context;
    private static RewardAdopEntry entry;
    private RewardAdopListener listener = null;

    public RewardedVideoAdop(Context context, AdInfo adInfo) {
        this.context = context;
        String jsonInString = adInfo.getAdCode();
        Gson gson = new Gson();
        // Gson maps the JSON fields onto RewardAdopEntry by name; a null or empty ad code gives a
        // null entry.
        entry = gson.fromJson(jsonInString, RewardAdopEntry.class);
    }

    public void loadAd() {
        // Nothing is downloaded here: loading reports open, logs the "imp" impression and reports
        // load, in that order.
        listener.onOpenAd();
        requestAtomVideoLog("imp");
        listener.onLoadAd();
    }

    public void show() {
        Intent intent = new Intent(context, RewardAdopActivity.class);
        // The entry travels as an extra under the "adcode" key, which both screens read back with
        // getSerializableExtra.
        intent.putExtra("adcode", entry);
        context.startActivity(intent);
    }

    public void onPause() {
        // Acts on the last created RewardAdopActivity, only while it exists and is not finishing.
        RewardAdopActivity activity = (RewardAdopActivity) RewardAdopActivity.mContext;
        if (activity != null && !activity.isFinishing()) activity.onPause();
    }

    public void onResume() {
        RewardAdopActivity activity = (RewardAdopActivity) RewardAdopActivity.mContext;
        // Calls the activity's lifecycle method directly, which seeks to the saved position and
        // restarts playback.
        if (activity != null && !activity.isFinishing()) activity.onResume();

    }


    public void setRewardAdopListener(RewardAdopListener listener) {
        this.listener = listener;
        RewardAdopActivity.setRewardAdopListener(listener);
        RewardAdopCard.setRewardAdopListener(listener);
    }

    /**
     * Sends one request and returns its HTTP status as text, for example "200". The body is not
     * read, and any failure is logged and returns an empty string.
     */
    public static String  callApiWithHttp(String strUrl) {

        HttpURLConnection urlConnection = null;
        String result = "";
        try {
            URL requestedUrl = new URL(strUrl);
            urlConnection = (HttpURLConnection) requestedUrl.openConnection();
            // Both timeouts are 3 seconds, so a slow server ends the attempt instead of holding
            // the task open.
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            // getResponseCode is the call that actually sends the request and waits for the reply.
            result = String.valueOf(urlConnection.getResponseCode());
        } catch (Exception e) {
            AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301","callApiWithHttp Error : "+e.toString());
        } finally {
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();//접속끊기
                }
            } catch (Exception ex) {

            }
        }
        return result;
    }


    public static void requestAtomVideoLog(String type) {
        // Each call starts a new task with the current static entry; the types passed in this code
        // are "imp", "st", "sk" and "cp".
        new AtomRewardTask(entry, type).execute();
    }

    public static class AtomRewardTask extends AsyncTask<Void, Void, String> {
        private String type;
        private RewardAdopEntry entry;
        public AtomRewardTask(RewardAdopEntry entry, String type){
            this.entry = entry;
            this.type = type;
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                StringBuilder sb = new StringBuilder();
                // Only "imp" uses the first path; any other type uses the second, with the same
                // query fields and the type itself in ty.
                switch (this.type) {
                    case "imp":
                        sb.append("http://videolog.adnet.example/imp_v?u=");
                        sb.append(entry.getUi());
                        sb.append("&g=");
                        sb.append(entry.getGi());
                        sb.append("&c=");
                        sb.append(entry.getCi());
                        sb.append("&cm=");
                        sb.append(entry.getCmi());
                        sb.append("&ta=");
                        sb.append(entry.getTi());
                        sb.append("&i=");
                        sb.append(entry.getIi());
                        sb.append("&ig=");
                        sb.append(entry.getIgi());
                        sb.append("&ar=");
                        sb.append(entry.getArea_idx());
                        sb.append("&tp=");
                        sb.append(entry.getTp());
                        sb.append("&pa=");
                        sb.append(entry.getTar_price_agency());
                        sb.append("&pf=");
                        sb.append(entry.getTar_price_fee());
                        sb.append("&pp=");
                        sb.append(entry.getTar_price_adop());
                        sb.append("&rg=");
                        sb.append(entry.getTr());
                        sb.append("&ty=");
                        sb.append(this.type);
                    break;
                    default:
                        sb.append("http://videolog.adnet.example/trk?u=");
                        sb.append(entry.getUi());
                        sb.append("&g=");
                        sb.append(entry.getGi());
                        sb.append("&c=");
                        sb.append(entry.getCi());
                        sb.append("&cm=");
                        sb.append(entry.getCmi());
                        sb.append("&ta=");
                        sb.append(entry.getTi());
                        sb.append("&i=");
                        sb.append(entry.getIi());
                        sb.append("&ig=");
                        sb.append(entry.getIgi());
                        sb.append("&ar=");
                        sb.append(entry.getArea_idx());
                        sb.append("&tp=");
                        sb.append(entry.getTp());
                        sb.append("&pa=");
                        sb.append(entry.getTar_price_agency());
                        sb.append("&pf=");
                        sb.append(entry.getTar_price_fee());
                        sb.append("&pp=");
                        sb.append(entry.getTar_price_adop());
                        sb.append("&rg=");
                        sb.append(entry.getTr());
                        sb.append("&ty=");
                        sb.append(this.type);
                }
                // Returns the status text from callApiWithHttp; the "400" below is returned only
                // when building the URL throws, for example on a null entry or type.
                return callApiWithHttp(sb.toString());

            } catch (Exception e) {
                AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "AdNet Video Reward Tracking url encode error : " + e.toString());
            }
            return "400";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "AdNet Video Reward Tracking result : " + type + " : " + result);
        }
    }


}
