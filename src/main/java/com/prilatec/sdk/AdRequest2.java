/*
 * Builds an ad serving URL from an AdInfo, fetches and parses that URL's JSON reply, and logs
 * messages under a label looked up from an ad network id. TrackingTask sends a tracking hit off
 * the main thread and returns the HTTP status as text, while AdComparator sorts AdInfo entries by
 * their order. The only instance state is resultJson, which fetchJson writes and returns, so
 * concurrent fetchJson calls on one instance share that field.
 */
package com.prilatec.sdk;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;


public class AdRequest2 {


    JSONObject resultJson = null;

    /**
     * The base comes from the ads.serving.url system property, falling back to the built-in
     * address, and the two ids are appended without URL encoding. For area index 7 and id abc, the
     * result ends in ?area_idx=7&id=abc. Any exception is logged and yields an empty string.
     */
    public static String makeUrl(AdInfo adInfo) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(System.getProperty("ads.serving.url", "https://serving.ads.example/serving/mServing.php") + "?area_idx=");
            sb.append(adInfo.getAreaIdx());
            sb.append("&id=");
            sb.append(adInfo.getAdid());
            return sb.toString();
        } catch (Exception e) {
            Log.e("", "Bidmad makeUrl error : " + e.getMessage());
            return "";
        }
    }

    /**
     * Looks the id up among fixed ids and logs the message at debug level behind the matching
     * label, while an id not listed logs under none.
     */
    public static void logNetworkName(String adid, String message) {

        String networkName;
        // A null adid throws NullPointerException here, since a switch on a String dereferences it.
        switch (adid) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                networkName = "Cauly";
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                networkName = "Google AdManager";
                break;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                networkName = "Google AdMob";
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                networkName = "Facebook";
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                networkName = "Bravotra";
                break;
            case "bd59aee9-8878-11e7-8214-02c31b446301":
                networkName = "Linkmine";
                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                networkName = "Dawin";
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                networkName = "Mediator";
                break;
            case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                networkName = "Mintegral";
                break;
            case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                networkName = "YouAppi";
                break;
            case "5e0ce4ec-57ec-4dbd-9703-dc330d027c40":
                networkName = "Adfit";
                break;
            case "e8bde12d-a059-4acb-8dcb-3fe863184cc8":
                networkName = "Mezzo Media";
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                networkName = "Mediator REWARD";
                break;
            case "ae03975d-720c-499e-b460-22c49a4202c3":
                networkName = "Criteo";
                break;
            default:
                networkName = "none";
                break;
        }
        Log.d("Bidmad 1.5.6", networkName + " : " + message);
    }

    public JSONObject fetchJson(String url) {

        HttpURLConnection httpURLConnection = null;

        try {
            // Only spaces are rewritten, so a URL containing a b reaches new URL as a+b, and every
            // other character passes through as given.
            url = url.replace(" ", "+");

            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);

            // getResponseCode sends the request, and any status other than 200 returns null at
            // once without touching resultJson; the outer finally still disconnects.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                return null;

            } else {

                InputStream is = null;
                try {
                    is = httpURLConnection.getInputStream();
                    // 메시지 읽기
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "EUC-KR"), 8);
                    // readLine drops line terminators, so each line gets a newline back before the
                    // whole text is parsed, and the reply is decoded as EUC-KR whatever charset
                    // the server declares.
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    // resultJson is a field; a request that fails below clears it, so this method
                    // returns null, not what an earlier call on the same instance stored.
                    resultJson = new JSONObject(sb.toString());

                } finally {
                    // 스트림 닫기
                    if (is != null)
                        is.close();
                }
            }

        } catch (Exception e) {
            // Connection errors, 5 s timeouts, read errors and text that is not a JSON object all
            // end here.
            Log.e("Exception", e.toString());
            resultJson = null;
        } finally {

            // Runs on every path, including the early null return, and a failure while
            // disconnecting is ignored.
            try{
                if(httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }catch (Exception sube) {}

        }
        return resultJson;

    }


    /**
     * Running the task sends one request to a tracking URL chosen by type and returns the response
     * status code as a string, or an empty string when the request fails.
     */
    public static class TrackingTask extends AsyncTask<Void, Void, String> {
        private AdInfo ad;
        private String type;

        /**
         * Only adInfo and the type are kept; adid and contentValues are not used.
         */
        public TrackingTask(AdInfo adInfo, String adid, String type, ContentValues contentValues) {
            this.ad = adInfo;
            this.type = type;
        }

        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb;
            String url_str = "";
            // Type "0" selects the res tracking URL and type "1" the imp URL; both share the same
            // z and a parameters. Any other type leaves url_str empty.
            switch (this.type) {
                case "0":
                    sb = new StringBuilder();
                    sb.append("https://log.ads.example/compass/res?z=");
                    sb.append(this.ad.getMainAreaIdx());
                    sb.append("&a=");
                    sb.append(this.ad.getAdvIdx());
                    sb.append("&adver_type=compass");
                    url_str = sb.toString();
                    break;
                case "1":
                    sb = new StringBuilder();
                    sb.append("https://log.ads.example/compass/imp?z=");
                    sb.append(this.ad.getMainAreaIdx());
                    sb.append("&a=");
                    sb.append(this.ad.getAdvIdx());
                    sb.append("&adver_type=compass");
                    url_str = sb.toString();
                    break;
            }
            String status = "";
            HttpsURLConnection httpsURLConnection = null;
            try {
                // An empty url_str makes new URL throw MalformedURLException, which the catch
                // absorbs, so no request is sent and an empty status is returned.
                httpsURLConnection = (HttpsURLConnection) new URL(url_str).openConnection();
                httpsURLConnection.setConnectTimeout(3000);
                httpsURLConnection.setReadTimeout(3000);
                // getResponseCode performs the request and waits up to the 3 s timeouts, so a 200
                // reply yields the string 200, and the body is never read.
                status = String.valueOf(httpsURLConnection.getResponseCode());
            } catch (Exception e) {
                // failures leave the status empty
            } finally {
                if (httpsURLConnection != null) {
                    try {
                        httpsURLConnection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
            return status;
        }
    }

    /**
     * Orders entries by the natural ordering of getOrder().
     */
    public static class AdComparator implements Comparator<AdInfo> {
        @Override
        public int compare(AdInfo first, AdInfo second) {
            // first.getOrder() must not be null, since compareTo is called on it.
            return first.getOrder().compareTo(second.getOrder());
        }
    }

}
