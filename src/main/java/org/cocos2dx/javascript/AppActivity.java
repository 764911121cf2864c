/*
 * Runs a Cocos2d-x game inside this activity, forwards its lifecycle callbacks to SDKWrapper, and
 * exposes static methods that the game script calls through the JavaScript bridge. Those static
 * methods reach the live activity through the static app field, which onCreate sets only on a
 * task-root instance, so none of them may run before that. Ad events from two ad SDKs flow back
 * into the game through cocosCallStream on the GL thread, each usually paired with a log line from
 * cocosCallStreamLogger. A full-screen WebView overlay talks back through AndroidBridge, whose
 * calls are posted to the main thread through the shared handler. Screenshot saving checks storage
 * permission and, when it must ask, continues in onRequestPermissionsResult using the shared
 * filePath.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.reward.RewardListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;
import com.sdkbox.plugin.SDKBoxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Most members are static so that bridge calls can reach them without an instance; they all assume
 * that app and the ad objects were set up by the matching init call first.
 */
public class AppActivity extends SDKBoxActivity  {
    public TextView mTextView;
    public WebView mWebView;
    public WebSettings mWebSettings;
    /**
     * Handler() binds to the looper of the thread that constructs it, which is the main thread for
     * an activity, so runnables posted here from WebView bridge threads run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set only in onCreate; every static method dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    private static AppActivity app;

    private String AD_TAG = "";

    /**
     * Null means the adop banner container has not been added yet; initBanner checks this so the
     * layout is inflated and added only once.
     */
    private static View launcherView;
    /**
     * Null while the promotion overlay is closed; setAttachActivity creates it only when null, and
     * onCloseBtnClick removes it and sets it back to null.
     */
    public static View launcherWebView;
    public String locale;

    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    private static AdView adView;
    /**
     * The adop SDK objects, created by initFullBanner, initRewardAd and initBanner and used later
     * by the onLoadAdop_ methods.
     */
    private static BaseReward mBaseReward;
    private static BaseInterstitial mInterstitial;
    private static BaseAdView mAdView;
    private static ConstraintLayout mAdViewParentView;
    private static ConstraintLayout mFBAdViewParentView;
    private static View launcherViewFB;
    /**
     * Zone IDs stored by initADOP and place IDs stored by initFBAd; the ad objects are built from
     * them.
     */
    private static String bannerZoneId;
    private static String fullBannerZoneId;
    private static String rewardZoneId;
    private static String bannerPlaceID;
    private static String fullBannerPlaceID;
    private static String rewardPlaceID;
    /**
     * Set by each onLoadAdop_ method to the placement last requested, then read and cleared in
     * onResume.
     */
    private static String currentTargetAd;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance returns here without initialising SDKWrapper, so app keeps pointing
        // at the earlier activity.
        if (!this.isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);

        app = this;

    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {

        // Only the back key is handled here; the game script decides what back does through
        // onNativeBackCallBack, run on the GL thread where the script engine lives.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            cocosCallStreamLogger(app.AD_TAG, "KeyEvent.KEYCODE_BACK");
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Main.onNativeBackCallBack()");
                        }
                    });

                    // Returning here skips the superclass handler, so the default back handling
                    // does not start from this key-down.
                    return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.getInstance().onResume();

        // Coming back to the activity after an adop full-banner request is reported to the game as
        // that ad closing. This can be in addition to the ad_close already sent by the
        // interstitial listener's onCloseAd.
        if(currentTargetAd == "full_banner") {
            cocosCallStream("adop", "full_banner", "ad_close");
            cocosCallStreamLogger(app.AD_TAG, "full_banner ad_close");
        }

        // Clearing the target means a later resume with no new request sends nothing.
        currentTargetAd = "";

    }
    @Override
    protected void onPause() {

        super.onPause();
        SDKWrapper.getInstance().onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();

        SDKWrapper.getInstance().onStop();
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    /**
     * Called from the game with a locale. It stores the locale, then on the UI thread builds the
     * promotion overlay once and loads the page. A second call while the overlay is open only
     * updates the locale.
     */
    public static void setAttachActivity(String pLocale ){

        app.locale = pLocale;

        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(launcherWebView == null){

                    // Inflated without a parent and added over the whole content area with
                    // MATCH_PARENT in both directions, so it covers the game view.
                    launcherWebView =  LayoutInflater.from(app).inflate( R.layout.moregame_webview,null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    app.addContentView(launcherWebView, params);

                    app.mWebView = app.findViewById(R.id.webv);
                    app.mWebView.setWebChromeClient( new WebChromeClient()); // WebChromeClient 지정
                    app.mWebView.setWebViewClient( new WebViewClient() {
                        // WebViewClient 지정
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);

                            // A page load error closes the overlay the same way as its close
                            // button, which also tells the game it closed.
                            app.onCloseBtnClick();
                        }
                    });
                     app.mWebSettings = app.mWebView.getSettings();

                    app.mWebSettings.setJavaScriptEnabled( true); // 웹페이지 자바스클비트 허용 여부
                    app.mWebSettings.setSupportMultipleWindows( false); // 새창 띄우기 허용 여부
                    app.mWebSettings.setJavaScriptCanOpenWindowsAutomatically( false);
                    app.mWebSettings.setLoadWithOverviewMode( true);
                    app.mWebSettings.setUseWideViewPort( true);
                    app.mWebSettings.setSupportZoom( false); //화면 줌 허용 여부
                    app.mWebSettings.setBuiltInZoomControls( false); //화면 줌 버튼 생성 허용 여부
                    app.mWebSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //컨텐츠 사이즈 맞추기
                    app.mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //크롬 기반 캐시 사용 안함
                    app.mWebSettings.setDomStorageEnabled( true);
                    // Page script reaches AndroidBridge as the global object "android"; only its
                    // @JavascriptInterface methods are callable.
                    app.mWebView.addJavascriptInterface(new AndroidBridge(), "android"); // 자바스클비트 - 안드로이드 콜브 브릿지 필요함
                    // The locale is URL-encoded, so characters such as & or spaces cannot break
                    // the query string.
                    app.mWebView.loadUrl("https://www.moregames.example/enigame/?locale="+Uri.encode(app.locale)+"&appid=com.human.dino.king_");

                }

            }
        });

    }

    /**
     * Posted to the UI thread because callers may be on the GL thread or a binder thread. The
     * dialog has no buttons and is left cancelable, so it is dismissed with back or an outside
     * touch.
     */
    public static void showAlertDialog(final String t, final String m) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog alert = new AlertDialog.Builder(app).create();

                alert.setTitle(t);
                alert.setMessage(m);
                alert.show();
            }
        });
    }


    public void onSendBtnClick(View view){

        // Calls the page's updateHTMLAppList with a fixed string through a javascript: URL.
        app.mWebView.loadUrl("javascript:updateHTMLAppList('"+"dadadadadad send"+"')");
    }

    /**
     * Must run on the UI thread because it changes the view tree; both callers, onReceivedError
     * and webviewBtnclose, run there. The game is notified on the GL thread first.
     */
    public void onCloseBtnClick(){


        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.find('Canvas').getComponent('Main').onNativeInWebviewClose();");
            }
        });

        ((ViewGroup)launcherWebView.getParent()).removeView(launcherWebView);
        // Resetting to null lets the next setAttachActivity build a fresh overlay. The overlay
        // must still be attached when this method is entered, since getParent is called on
        // launcherWebView.
        launcherWebView = null;
    }

    /**
     * Tests the FLAG_SYSTEM bit, so preinstalled system apps are left out of every installed-app
     * scan here.
     */
    private static boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)? true
                : false;
    }

    /**
     * Returns matching package names joined with a trailing "*" after each, or "" if none match.
     * _type 0 searches for "com.human.dino.king_", 2 for "com.human.minipat_", and 1 or any other
     * value for "com.human." alone. For example, with type 0 and com.human.dino.king_3 installed,
     * the result is "com.human.dino.king_3*".
     */
    private static String getInstalledApps(int _type) {

        String InstalledApps = "";

        List<PackageInfo> packageInfo = app.getPackageManager().getInstalledPackages(0);
        for(int i=0; i < packageInfo.size(); i++) {
            PackageInfo pInfo = packageInfo.get(i);
            if(!isSystemPackage(pInfo)) {
                String _str = pInfo.packageName;
                String _findString = "";

                if(_type == 0) {
                    _findString = "dino.king_";
                }else if(_type == 1) {
                    _findString = "";
                }else if(_type == 2){
                    _findString = "minipat_";
                }

                if(_str.indexOf("com.human."+_findString) != -1){
                    InstalledApps += _str+"*";
                }
            }
        }
        return InstalledApps;

    }

    /**
     * Collects the number after the first underscore of every non-system package whose name
     * contains _findString and returns it in List.toString form. For "com.human.dino.king_12" and
     * "com.human.dino.king_7_b" with "dino.king_", split("_") yields "12" and "7", giving "[12,
     * 7]" in PackageManager order. An empty match gives "[]".
     */
    private String getInstalledAppsV2(String _findString) {

        List<PackageInfo> packageInfo = app.getPackageManager().getInstalledPackages(0);

        List<Integer> arr = new ArrayList<>();

        for(int i=0; i < packageInfo.size(); i++) {
            PackageInfo pInfo = packageInfo.get(i);
            if(!isSystemPackage(pInfo)) {
                String _str = pInfo.packageName;

                if(_str.indexOf(_findString) != -1 ){
                    // Only element 1 is read, so text after a second underscore is ignored. A name
                    // with no underscore or a non-numeric part is skipped by the catch below.
                    String[] subPackageName = _str.split("_");
                    try {
                        arr.add(Integer.parseInt(subPackageName[1]));
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        // no numbered suffix: not one of the listed apps
                    }
                }
            }
        }

        return arr.toString();

    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, so each one
     * posts its work to app.handler before touching the WebView or starting activities.
     */
    public static class AndroidBridge{
        @android.webkit.JavascriptInterface
        public void webviewGetInstallList(String findString) {

            final String _str = findString;

            app.handler.post(new Runnable(){
                @Override
                public void run() {

                    // The scan and the reply run on the main thread, where mWebView must be used.
                    String installedAppList = app.getInstalledAppsV2(_str);
                    app._sendNativeToHtml(installedAppList);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void webviewToNativeAppLink(String _msg) {

            final String _str = _msg;

            app.handler.post(new Runnable(){
                @Override
                public void run() {

                    // Opens the Play Store details page for the package id sent by the page. The
                    // id is URL-encoded, and setPackage restricts the intent to the Play Store
                    // app, so startActivity throws ActivityNotFoundException where that app is
                    // missing.
                    String appDownURL = "https://play.google.com/store/apps/details?id=";

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appDownURL+Uri.encode(_str)));
                    intent.setPackage("com.android.vending");
                    app.startActivity(intent);

                }
            });
        }

        @android.webkit.JavascriptInterface
        public void webviewToNativeMsg(String _msg) {

            final String _str = _msg;

            app.handler.post(new Runnable(){
                @Override
                public void run() {
                    // Reloads the promotion page with the page-supplied appid in place of the
                    // fixed one that setAttachActivity uses; both values are URL-encoded.
                    app.mWebView.loadUrl("https://www.moregames.example/enigame/?locale="+Uri.encode(app.locale)+"&appid="+Uri.encode(_str));
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void webviewBtnclose() {

            app.handler.post(new Runnable(){
                @Override
                public void run() {
                    // Closing goes through onCloseBtnClick so that the game is notified and
                    // launcherWebView is reset.
                    app.onCloseBtnClick();
                }
            });
        }

    }

    /**
     * Sends two javascript: URLs in order: the current package name first, then the list. The list
     * text, such as "[12, 7]", is placed inside single quotes, so the page receives it as a
     * string.
     */
    private void _sendNativeToHtml(String installedAppList)
    {
        app.mWebView.loadUrl("javascript:currentAppPackageName('"+this.app.getPackageName()+"')");
        app.mWebView.loadUrl("javascript:updateHTMLAppList('"+installedAppList+"')");

        cocosCallStreamLogger(app.AD_TAG, "current app package : "+this.app.getPackageName());
    }

    public static String getPackageAppName() {
        return app.getPackageName();
    }

    public static String getSDKVersion() {
        String release = Build.VERSION.RELEASE;
        // Returns the API level and release name joined by a comma, for example "33,13".
        return Build.VERSION.SDK_INT + "," + release;
    }

    //adType : adop or fbad
    //placement : full_banner, medium_banner, rewarded
    //event : ad_show   -> ad 준비 됨.
    //event : ad_fail   -> ad로드 실패 됨.
    //event : ad_close  -> ad 닫힘.
    //event : ad_click   -> ad 클릭됨.
    private static void cocosCallStream(String adType, String placement, String event) {

        // Copied into final locals for use inside the GL-thread runnable.
        final String msg_adType = adType;
        final String msg_placement = placement;
        final String msg_event = event;

        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                String _msg = "";

                // The adType picks the script form. For ("adop", "full_banner", "ad_close") the
                // adop branch evaluates cc.AdMgr.adopStateCheck("full_banner,ad_close"). Any other
                // adType leaves _msg unchanged.
                if(msg_adType == "fbad") {
                    _msg = ""+msg_placement+","+msg_event+"\")";
                }else if(msg_adType == "adop") {
                    _msg = "cc.AdMgr.adopStateCheck(\""+msg_placement+","+msg_event+"\")";
                }

                Cocos2dxJavascriptJavaBridge.evalString(_msg);
            }
        });

    }

    /**
     * Writes the message to logcat under _tag and also to the game's cc.Logger on the GL thread,
     * so native ad events appear in the script log as "tag : message".
     */
    private static void cocosCallStreamLogger(String _tag, String _msg){

        final String msg = _msg;
        final String msg_tag = _tag;

        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(msg_tag,msg );


                String cocosLog = "cc.Logger.log(\""+msg_tag+" : "+msg+"\")";

                    Cocos2dxJavascriptJavaBridge.evalString(cocosLog);
            }
        });
    }

    /**
     * The argument is not read. Returns 0 when the own package cannot be looked up.
     */
    public static int getversionCode(String unUse){

        int versionCode =0;
        try { versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0). versionCode ;}

        catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }

        return versionCode;

    }
    /**
     * Returns "" when the own package cannot be looked up.
     */
    public static String getversionName(){

        String versionName = "";
        try { versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0). versionName ;}

        catch (PackageManager.NameNotFoundException e) { e.printStackTrace();

        }

        return versionName;
    }

    /**
     * Builds an AdRequest with a max_ad_content_rating extra bundle keyed to FacebookAdapter, then
     * logs. The argument is not read.
     */
    public static void initADMOB_Mediation(String _test){

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "");

        new AdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                .build();

        cocosCallStreamLogger(app.AD_TAG, "initADMOB_Mediation");

    }

    /**
     * Returns "installed" if any non-system package name contains the play games package string,
     * otherwise "not_installed".
     */
    public static String isGooglePlayGameAppInstalled(){
        String isinstall = "not_installed";

        List<PackageInfo> packageInfo = app.getPackageManager().getInstalledPackages(0);
        for(int i=0; i < packageInfo.size(); i++) {

            PackageInfo pInfo = packageInfo.get(i);

            if(!isSystemPackage(pInfo)) {

                if(pInfo.packageName.indexOf("com.google.android.play.games") != -1){
                    isinstall = "installed";
                }
            }
        }

        return isinstall;
    }

    /**
     * Must run before any onLoadFBAD_ call, which dereferences the objects built here. Each call
     * creates new interstitial and rewarded objects, but the banner part runs only once because
     * launcherViewFB is checked.
     */
    public static void initFBAd(String bannerID, String fullBannerID, String rewardID){

        bannerPlaceID = bannerID;
        fullBannerPlaceID = fullBannerID;
        rewardPlaceID = rewardID;

        AudienceNetworkAds.initialize(app);

        interstitialAd = new InterstitialAd(app, fullBannerPlaceID);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                cocosCallStream("fbad", "full_banner", "ad_show");
                cocosCallStreamLogger(app.AD_TAG, "");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                cocosCallStream("fbad", "full_banner", "ad_close");
                cocosCallStreamLogger(app.AD_TAG, "");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                cocosCallStream("fbad", "full_banner", "ad_fail");
                cocosCallStreamLogger(app.AD_TAG, "onFailedAd : "+adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                cocosCallStreamLogger("full_banner", "");
                // The listener shows the ad as soon as it loads, so onLoadFBAD_interstitial both
                // loads and displays it.
                interstitialAd.show();
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        rewardedVideoAd = new RewardedVideoAd(app, rewardPlaceID);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                cocosCallStream("fbad", "rewarded", "ad_fail");
                cocosCallStreamLogger(app.AD_TAG, "onFailedAd : "+error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                cocosCallStream("fbad", "rewarded", "ad_show");
                cocosCallStreamLogger(app.AD_TAG, "");
                // ad_show is reported on load, just before show is called; a separate ad_open
                // event is not reported for this network.
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                cocosCallStream("fbad", "rewarded", "ad_click");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                cocosCallStream("fbad", "rewarded", "ad_complete");
                cocosCallStreamLogger(app.AD_TAG, "onCompleteAd");

            }

            @Override
            public void onRewardedVideoClosed() {
                // Rewarded Video View Closed - the Rewarded Video displayed will be closed.
                cocosCallStream("fbad", "rewarded", "ad_close");
                cocosCallStreamLogger(app.AD_TAG, "");
            }
        });


        // View work runs on the UI thread; the null check keeps a repeated init from adding a
        // second banner container.
        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(launcherViewFB == null){

                    launcherViewFB =  LayoutInflater.from(app).inflate( R.layout.activity_launcher,null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    app.addContentView(launcherViewFB, params);

                    // Fixed 50dp-high banner placed into the bannerLayout container of the
                    // inflated activity_launcher layout.
                    adView = new AdView(app, bannerPlaceID, AdSize.BANNER_HEIGHT_50);

                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            cocosCallStream("fbad", "medium_banner", "ad_fail");
                            cocosCallStreamLogger(app.AD_TAG, "onFailedAd : "+adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            cocosCallStream("fbad", "medium_banner", "ad_show");
                            cocosCallStreamLogger(app.AD_TAG, "");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                            cocosCallStream("fbad", "medium_banner", "ad_click");
                            cocosCallStreamLogger(app.AD_TAG, "");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });

                    mFBAdViewParentView = launcherViewFB.findViewById(R.id.bannerLayout);
                    mFBAdViewParentView.addView(adView);

                    // Loading starts immediately while the container is INVISIBLE, so the banner
                    // can be ready before onLoadFBAD_banner shows it.
                    adView.loadAd();
                    cocosCallStreamLogger(app.AD_TAG, bannerPlaceID);
                    mFBAdViewParentView.setVisibility(View.INVISIBLE);
                    mFBAdViewParentView.invalidate();
                }
            }
        });

    }

    /**
     * Stores the zone IDs, then builds the adop interstitial and reward objects on the UI thread.
     * They stay null until that runnable runs, so onLoadAdop_interstitial and onLoadAdop_reward
     * depend on it having run.
     */
    public static void initADOP(String Banner, String FullBanner, String Reward){

        bannerZoneId = Banner;
        fullBannerZoneId = FullBanner;
        rewardZoneId = Reward;

        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFullBanner();
                initRewardAd();

            }
        });


    }

    /**
     * Builds the adop banner from bannerZoneId and relays its events as medium_banner. The
     * container inflation is posted to the UI thread, while the rest of this method runs on the
     * calling thread and reads launcherView at the findViewById step.
     */
    private static void initBanner(){

        cocosCallStreamLogger(app.AD_TAG, "initBanner");

        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(launcherView == null){

                    launcherView =  LayoutInflater.from(app).inflate( R.layout.activity_launcher,null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    app.addContentView(launcherView, params);

                }
            }
        });


        mAdView = new BaseAdView(app);
        mAdView.setAdInfo(bannerZoneId);
        mAdView.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd() {

                cocosCallStream("adop", "medium_banner", "ad_show");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onClickAd() {

                cocosCallStream("adop", "medium_banner", "ad_click");
                cocosCallStreamLogger(app.AD_TAG, "");
            }
            @Override
            public void onFailedAd() {

                cocosCallStream("adop", "medium_banner", "ad_fail");
                cocosCallStreamLogger(app.AD_TAG, "onFailedAd");
            }
        });



        mAdViewParentView = launcherView.findViewById(R.id.bannerLayout);
        mAdViewParentView.addView(mAdView);
        mAdView.setGravity(Gravity.CENTER);

        // INVISIBLE keeps the banner's layout space but does not draw it.
        mAdViewParentView.setVisibility(View.INVISIBLE);
        mAdViewParentView.invalidate();

        mAdView.load();
        mAdView.onPause();

    }

    /**
     * Creates the adop interstitial from fullBannerZoneId. Its listener shows the ad on load, so a
     * load request leads straight to display.
     */
    private static void initFullBanner(){

        cocosCallStreamLogger(app.AD_TAG, "initFullBanner");

        mInterstitial = new BaseInterstitial(app);
        mInterstitial.setAdInfo(fullBannerZoneId);
        mInterstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onLoadAd() {

                cocosCallStreamLogger(app.AD_TAG, "");

                // show is posted to the UI thread instead of being called directly inside the
                // listener.
                app.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        mInterstitial.show();
                    }
                });



            }

            @Override
            public void onShowAd() {

                cocosCallStream("adop", "full_banner", "ad_show");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onCloseAd() {

                cocosCallStream("adop", "full_banner", "ad_close");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onFailedAd() {

                cocosCallStream("adop", "full_banner", "ad_fail");
                cocosCallStreamLogger(app.AD_TAG, "onFailedAd");
            }
        });

    }

    /**
     * Creates the adop rewarded ad from rewardZoneId. Unlike the interstitial, it calls show
     * directly inside onLoadAd, and it also reports ad_open and ad_complete to the game.
     */
    private static void initRewardAd(){
        cocosCallStreamLogger(app.AD_TAG, "initRewardAd");

        mBaseReward = new BaseReward(app);
        mBaseReward.setAdInfo(rewardZoneId);
        mBaseReward.setRewardListener(new RewardListener() {
            @Override
            public void onLoadAd() {
                mBaseReward.show();
            }

            @Override
            public void onShowAd() {

                cocosCallStream("adop", "rewarded", "ad_show");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onClickAd() {

                cocosCallStream("adop", "rewarded", "ad_click");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onOpenAd() {

                cocosCallStream("adop", "rewarded", "ad_open");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onCloseAd() {

                cocosCallStream("adop", "rewarded", "ad_close");
                cocosCallStreamLogger(app.AD_TAG, "");
            }

            @Override
            public void onCompleteAd() {

                cocosCallStream("adop", "rewarded", "ad_complete");
                cocosCallStreamLogger(app.AD_TAG, "onCompleteAd");

            }

            @Override
            public void onFailedAd() {
                cocosCallStream("adop", "rewarded", "ad_fail");
                cocosCallStreamLogger(app.AD_TAG, "onFailedAd");
            }
        });

    }

    /**
     * Only records the target and logs; this method starts no banner load or display. The
     * "complete" return is an acknowledgement string for the caller.
     */
    public static String onLoadAdop_banner(){

        cocosCallStreamLogger(app.AD_TAG, "onLoadAdop_banner");
        currentTargetAd = "medium_banner";

        return "complete";
    }

    public static String onLoadAdop_interstitial(){

        cocosCallStreamLogger(app.AD_TAG, "onLoadAdop_interstitial");
        currentTargetAd = "full_banner";
        // Requires initADOP's runnable to have created mInterstitial. The listener then shows the
        // ad once it loads.
        mInterstitial.load();

        return "complete";
    }

    public static String onLoadAdop_reward(){

        currentTargetAd = "rewarded";

        // Requires initADOP's runnable to have created mBaseReward; the listener then shows the ad
        // once it loads.
        mBaseReward.load();
        cocosCallStreamLogger(app.AD_TAG, "onLoadAdop_reward");
        return "complete";
    }

    /**
     * Reveals the Facebook banner container on the UI thread. It requires the initFBAd runnable to
     * have run, since mFBAdViewParentView is created there.
     */
    public static String onLoadFBAD_banner(){
        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {


                mFBAdViewParentView.setVisibility(View.VISIBLE);
                mFBAdViewParentView.invalidate();

            }
        });

        return "";
    }

    public static String onLoadFBAD_interstitial(){
        // The interstitial listener set in initFBAd shows the ad when loading finishes.
        interstitialAd.loadAd();
        return "";
    }

    public static String onLoadFBAD_reward(){

        rewardedVideoAd.loadAd();

        return "";
    }

    public static void onFBADHide(String placementId){

        // Only the medium_banner placement can be hidden. Writing the literal first means a null
        // placementId is simply ignored, and the launcherViewFB check skips hiding before the
        // banner exists.
        if(launcherViewFB != null && "medium_banner".equals(placementId)){
            app.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    mFBAdViewParentView.setVisibility(View.INVISIBLE);
                    mFBAdViewParentView.invalidate();

                }
            });

        }
    }

    /**
     * Only logs; no adop ad view is hidden here.
     */
    public static void onAdopHide(String placementId){

        cocosCallStreamLogger(app.AD_TAG, "onAdopHide : "+placementId);

    }

    /**
     * Request code matched in onRequestPermissionsResult to continue saving after the user
     * answers.
     */
    private static final int PERMISSION_REQUEST = 100;

    /**
     * Shared because the permission path continues asynchronously: saveLocalImage reads the path
     * stored by the last saveInternalStorage call.
     */
    private static String filePath = ""; // Image path

    public static void saveInternalStorage(String filLocation) {
        //Save Image to local Storage

        filePath = filLocation;

        // When permission is missing, the save is deferred until the result callback; otherwise it
        // runs at once on the calling thread.
        if (ContextCompat.checkSelfPermission(app, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(app, new String[]{
            }, PERMISSION_REQUEST);
        } else {
            saveLocalImage();
        }
    }

    /**
     * Decodes the image at filePath, stopping silently if it cannot be decoded. It writes the
     * image as a JPEG at quality 90 into Pictures/dino under a name built from the current time in
     * milliseconds, then asks the media scanner to index it so that galleries list it.
     */
    public static void saveLocalImage() {

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) return;

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        File myDir = new File(root + "/dino");
        // mkdirs creates the dino folder and any missing parents; its result is not checked.
        myDir.mkdirs();
        String fname = "Image-" + System.currentTimeMillis () + ".jpg";
        File file = new File (myDir, fname);
        // Removes any existing file with the same millisecond-based name so the write starts from
        // an empty file.
        if (file.exists ()) file.delete ();

        // try-with-resources closes the stream even when compress or flush fails. Errors are only
        // printed, and the scan below still runs.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The scan result is only logged; the callback arrives on a separate thread after
        // indexing.
        MediaScannerConnection.scanFile(
                app,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /*
     * Result of the storage permission request: saves the image when granted,
     * otherwise shows an alert.
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. A grantResults array that is empty, which happens when
        // the request is interrupted, is treated like a denial and shows the alert.
        switch (requestCode) {
            case PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveLocalImage();
                } else {
                    showAlertDialog("권한 요청 취소", "스크린샷을 저장 할수 없습니다 권한을 수락해 주세요");
                }
                return;
        }
    }
}
