/*
 * Runs the reward waterfall behind initADOP and onLoadAdop_reward from a launched AppActivity. The
 * serving answer comes from a local AdServer, and the ADOP video's tracking requests are caught by
 * a second server acting as HTTP proxy. Results are read as the rewarded adopStateCheck events the
 * engine received, and as the path and type of each tracking request. The ADOP tests go on into
 * RewardAdopActivity, whose VideoView is driven through its shadow and the main looper clock, and
 * then into RewardAdopCard, which shows the card image and opens the click URL.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.human.dino.king_17.R;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.reward.atom.RewardAdopActivity;
import com.prilatec.sdk.reward.atom.RewardAdopCard;
import com.prilatec.sdk.reward.atom.RewardAdopEntry;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.AdServer;
import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** onLoadAdop_reward through a launched AppActivity, with the reward waterfall served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityRewardTest {
    private static final String FACEBOOK = "9868ea6b-5afd-11e7-8214-02c31b446301";
    private static final String ADMOB = "ce56da00-1a18-11e9-9ed2-02c31b446301";
    private static final String ADOP = "143e7311-4538-11e9-9e1d-02c31b446301";
    /** The ADOP entry's tracking fields (each field's value is its name + "1") as the URLs carry them. */
    private static final String PARAMS = "u=ui1&g=gi1&c=ci1&cm=cmi1&ta=ti1&i=ii1&ig=igi1&ar=area_idx1&tp=tp1&pa=tar_price_agency1&pf=tar_price_fee1&pp=tar_price_adop1";

    private AdServer server;
    /** Stands at the video log's fixed host: the JDK sends plain-http requests through this proxy. */
    private AdServer videoLog;
    private AppActivity app;

    @Before
    public void setUp() throws Exception {
        // The first server answers serving and card image requests at its own URL; the second
        // receives the video log requests, which go to a fixed host and so can only be caught
        // through the proxy settings.
        server = new AdServer();
        videoLog = new AdServer();
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is taken from videoLog's URL, while the host stays 127.0.0.1.
        System.setProperty("http.proxyPort", String.valueOf(URI.create(videoLog.url("")).getPort()));
        // Both screens keep mContext in a static field; clearing them keeps a screen from an
        // earlier test out of this one.
        RewardAdopActivity.mContext = null;
        RewardAdopCard.mContext = null;
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The proxy properties apply to the whole process, so they are cleared after each test
        // along with the serving URL.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("ads.serving.url");
        server.close();
        videoLog.close();
    }

    @Test
    public void failingNetworkIsSkippedAndTheNextOneShowsToTheEnd() throws Exception {
        // Order 1 is FACEBOOK with an empty code, which fails; order 2 is ADMOB with a unit id,
        // which loads and plays through.
        serve(FACEBOOK, "", ADMOB, "ca-app-pub-1/2");

        AppActivity.initADOP("banner-zone", "full-zone", "reward-zone");
        assertEquals("complete", AppActivity.onLoadAdop_reward());
        Engine.idleUntil(() -> rewardEvents().contains("ad_close"));

        // The whole reward sequence reaches the script in this order, and the failed first entry
        // adds no ad_fail of its own.
        assertEquals(Arrays.asList("ad_show", "ad_open", "ad_complete", "ad_close"), rewardEvents());
    }

    @Test
    public void allNetworksFailingGivesAdFail() throws Exception {
        // With both codes empty, the script gets a single ad_fail and nothing else.
        serve(FACEBOOK, "", ADMOB, "");

        AppActivity.initADOP("banner-zone", "full-zone", "reward-zone");
        AppActivity.onLoadAdop_reward();
        Engine.idleUntil(() -> rewardEvents().contains("ad_fail"));

        assertEquals(Arrays.asList("ad_fail"), rewardEvents());
    }

    @Test
    public void fallbackPastANetworkLoadsTheNextEntryThatHasNoPrice() throws Exception {
        serve(FACEBOOK, "", ADMOB, "ca-app-pub-1/2"); // no entry carries adv_price
        AppActivity.initADOP("banner-zone", "full-zone", "reward-zone");
        AppActivity.onLoadAdop_reward();
        Engine.idleUntil(() -> rewardEvents().contains("ad_close"));

        // loadFbYFailed is private in BaseReward, so it is called by reflection with FACEBOOK
        // after a finished ad; a second ad_close shows that the next entry loaded and played even
        // though no entry carries a price.
        Method fallback = BaseReward.class.getDeclaredMethod("loadFbYFailed", String.class);
        fallback.setAccessible(true);
        fallback.invoke(baseReward(), FACEBOOK);
        Engine.idleUntil(() -> Collections.frequency(rewardEvents(), "ad_close") == 2);
    }

    @Test
    public void adopVideoCloseAppearsAfterTenSecondsAndReportsCloseAndSkip() throws Exception {
        ActivityController<RewardAdopActivity> video = startAdopVideo();
        // The screen's views carry string resource ids as their view ids, so the lookups here use
        // those ids.
        View close = video.get().findViewById(R.string.abc_searchview_description_clear);

        // After 9 seconds of playback the close button is still GONE; one more second, 10 in all,
        // makes it VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        // Both conditions are awaited because the last log request and the ad_close script arrive
        // separately.
        Engine.idleUntil(() -> rewardEvents().contains("ad_close") && videoLog.requests.size() == 3);

        assertTrue(video.get().isFinishing());
        // On this screen ad_open comes before ad_show, unlike the first test's order, and a skip
        // gives no ad_complete.
        assertEquals(Arrays.asList("ad_open", "ad_show", "ad_close"), rewardEvents());
        // The log requests are, in order, imp_v with type imp, then trk with st, and then trk with
        // sk.
        assertEquals(Arrays.asList("imp_v:imp", "trk:st", "trk:sk"), videoLogs());
    }

    @Test
    public void adopVideoEndReportsCompletionAndTheCardOpensTheClickUrl() throws Exception {
        // The card image is served locally so that the card can load it.
        server.answer("/card.png", "card image");
        ActivityController<RewardAdopActivity> video = startAdopVideo();

        // Running the clock to the 15 second duration ends the video, which starts RewardAdopCard
        // and finishes the video screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Intent cardIntent = shadowOf(video.get()).getNextStartedActivity();
        assertEquals(RewardAdopCard.class.getName(), cardIntent.getComponent().getClassName());
        assertTrue(video.get().isFinishing());

        RewardAdopCard card = Robolectric.buildActivity(RewardAdopCard.class, cardIntent).setup().get();
        ImageView image = card.findViewById(R.string.abc_search_hint);
        Engine.idleUntil(() -> image.getDrawable() != null);
        assertTrue(server.requests.contains("/card.png"));

        image.performClick();
        Intent click = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals("http://dsp.adnet.example/serving/c?" + PARAMS
                + "&adt=video&rg=tr1&r=http%3A%2F%2F127.0.0.1%2Fland%3Fx%3D1%26y%3D2",
                click.getDataString());

        // The card's close view ends the ad, so ad_close follows ad_click.
        card.findViewById(R.string.abc_menu_sym_shortcut_label).performClick();
        Engine.idleUntil(() -> rewardEvents().contains("ad_close") && videoLog.requests.size() == 3);

        assertEquals(Arrays.asList("ad_open", "ad_show", "ad_complete", "ad_click", "ad_close"), rewardEvents());
        // A video that plays to the end logs cp where a skipped one logs sk.
        assertEquals(Arrays.asList("imp_v:imp", "trk:st", "trk:cp"), videoLogs());
    }

    @Test
    public void adopVideoPausedWithItsSurfaceKeptPreparesAgainOnResumeAndEnds() throws Exception {
        ActivityController<RewardAdopActivity> video = startAdopVideo();
        // The screen is paused 5 seconds in and resumed with its surface kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        video.pause().resume();

        // the video is re-opened (resume), and its player prepares again
        ShadowVideoView shadowVideo = shadowOf((VideoView) video.get().findViewById(R.string.abc_searchview_description_search));
        assertEquals(ShadowVideoView.RESUME, shadowVideo.getPrevVideoState());
        // After preparing again, 10 more seconds bring playback to 5 + 10 = 15 s, the set
        // duration, and the card still opens, so the ad can finish after a pause.
        shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(RewardAdopCard.class.getName(), shadowOf(video.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adopVideoErrorClosesTheScreenWithoutCompletion() throws Exception {
        ActivityController<RewardAdopActivity> video = startAdopVideo();
        VideoView videoView = video.get().findViewById(R.string.abc_searchview_description_search);
        // A playback error must finish the screen; even 15 seconds later no ad_complete appears.
        shadowOf(videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertTrue(video.get().isFinishing());
        assertFalse(rewardEvents().contains("ad_complete"));
    }

    /** The card comes up while its plain-http image (path holding "https") still loads, and shows it after. */
    @Test
    public void cardComesUpAtOnceAndShowsItsImageWhenItArrives() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system pick a free port. The handler holds back its answer until the
        // card has been built, so the test can see the card come up before its image.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // Waits at most 5 seconds; if the count never drops, the image is still sent after
                // that.
                shown.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            answered.set(true);
            // The length 10 matches the ten bytes of "card image".
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write("card image".getBytes());
            exchange.close();
        });
        slow.start();
        // The path holds "https" while the scheme stays http, and the image must still load from
        // this address.
        String re = "http://127.0.0.1:" + slow.getAddress().getPort() + "/https/card.png";
        // The entry reaches the card as a RewardAdopEntry extra under adcode, built by Gson from
        // the same JSON the serving answer uses.
        Intent intent = new Intent().putExtra("adcode", new Gson().fromJson(adopEntry().put("re", re).toString(), RewardAdopEntry.class));

        RewardAdopCard card = Robolectric.buildActivity(RewardAdopCard.class, intent).setup().get();
        // answered is still false here, which proves that building the card did not wait for the
        // image.
        assertFalse(answered.get());
        shown.countDown();
        ImageView image = card.findViewById(R.string.abc_search_hint);
        // The wait ends only when the drawable holds a bitmap.
        Engine.idleUntil(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        slow.stop(0);
    }

    /**
     * Serves a failing entry and then the ADOP video, loads through the app, and starts the video
     * screen AppActivity asked for; its video prepares with 15 s to play.
     */
    private ActivityController<RewardAdopActivity> startAdopVideo() throws Exception {
        // FACEBOOK comes first with an empty code and fails, so the ADOP entry at order 2 is the
        // one that plays.
        serve(FACEBOOK, "", ADOP, adopEntry().toString());

        AppActivity.initADOP("banner-zone", "full-zone", "reward-zone");
        AppActivity.onLoadAdop_reward();
        Engine.idleUntil(() -> rewardEvents().contains("ad_show"));
        // the host app pauses while the video screen starts; no video screen exists yet
        baseReward().onPause();
        baseReward().onResume();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardAdopActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RewardAdopActivity> video = Robolectric.buildActivity(RewardAdopActivity.class, intent).setup();
        VideoView videoView = video.get().findViewById(R.string.abc_searchview_description_search);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        // The video URL is the entry's "in" field.
        assertEquals(server.url("/video.mp4"), shadowVideo.getVideoURIString());
        // The duration is set before prepare, so the close and end timings count against 15 s.
        shadowVideo.setDuration(15000);
        shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
        return video;
    }

    /** The ADOP entry's ad code: video, card image, click URL and the tracking fields. */
    private JSONObject adopEntry() throws Exception {
        JSONObject entry = new JSONObject().put("in", server.url("/video.mp4")).put("re", server.url("/card.png"))
                .put("clk", "http://127.0.0.1/land?x=1&y=2");
        // Each tracking key gets the value key + "1", as PARAMS expects: "ui" becomes ui1 and is
        // carried as u=ui1.
        for (String key : new String[]{"ui", "gi", "ci", "cmi", "ti", "ii", "igi", "area_idx", "tp",
                "tar_price_agency", "tar_price_fee", "tar_price_adop", "tr"}) {
            entry.put(key, key + "1");
        }
        return entry;
    }

    private static BaseReward baseReward() throws Exception {
        Field reward = AppActivity.class.getDeclaredField("mBaseReward");
        reward.setAccessible(true);
        return (BaseReward) reward.get(null);
    }

    private void serve(String... typesAndCodes) throws Exception {
        JSONObject ads = new JSONObject();
        // The index steps by two, so entries are named ad0, ad2, … while order runs 1, 2, …; the
        // pair at index 2 gets order 2 and advidx "52".
        for (int i = 0; i < typesAndCodes.length; i += 2) {
            ads.put("ad" + i, new JSONObject().put("adtype", typesAndCodes[i]).put("adcode", typesAndCodes[i + 1])
                    .put("order", String.valueOf(i / 2 + 1)).put("areaidx", "77").put("advidx", "5" + i).put("adweight", "1"));
        }
        server.answer("/serving/mServing.php", new JSONObject().put("command", "ok").put("ads", ads).toString());
    }

    /** The events of cc.AdMgr.adopStateCheck("rewarded,EVENT") that reached the engine, in order. */
    private static List<String> rewardEvents() {
        List<String> events = new ArrayList<>();
        for (String script : Engine.scripts()) {
            if (script.startsWith("cc.AdMgr.adopStateCheck(\"rewarded,")) {
                // Keeps the text between the first comma and the closing quote and parenthesis:
                // cc.AdMgr.adopStateCheck("rewarded,ad_show") gives ad_show.
                events.add(script.substring(script.indexOf(',') + 1, script.length() - 2));
            }
        }
        return events;
    }

    /** "path:type" of each video log request, in order; all carry the entry's parameters. */
    private List<String> videoLogs() {
        List<String> logs = new ArrayList<>();
        for (String request : videoLog.requests) {
            // Requests through the proxy carry the full URL, so each one can be parsed for host,
            // path and query.
            URI uri = URI.create(request);
            assertEquals("videolog.adnet.example", uri.getHost());
            assertTrue(request, uri.getQuery().startsWith(PARAMS + "&rg=tr1&ty="));
            // For path /trk with a query ending in ty=st, this gives trk:st.
            logs.add(uri.getPath().substring(1) + ":" + uri.getQuery().substring(uri.getQuery().lastIndexOf('=') + 1));
        }
        return logs;
    }
}
