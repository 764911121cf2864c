/*
 * Plays the rewarded video full screen and turns its playback into listener callbacks and tracking
 * calls. onCreate reads the ad entry from the launching intent, wires up the video, close button
 * and error handler, and shows a loading dialog. The first prepare starts two countdowns: one runs
 * over the video's duration, reports completion and opens RewardAdopCard, and a 10-second one
 * reveals the close button. onPause cancels both timers and keeps the play position, and the next
 * prepare rebuilds the timers from the milliseconds each had left. The listener and the current
 * instance sit in static fields shared with RewardedVideoAdop.
 */
package com.prilatec.sdk.reward.atom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.prilatec.sdk.AdRequest2;
import com.human.dino.king_17.R;

public class RewardAdopActivity extends AppCompatActivity {
    /**
     * Milliseconds left on videoTimer at its last tick; a later prepare starts the new video timer
     * from this value.
     */
    long remainingVideoTime = 0l;
    /**
     * Milliseconds left on closeTimer at its last tick, used the same way for the close button's
     * wait.
     */
    long remainingCloseTime = 0l;
    private VideoView videoView;
    /**
     * Playback position in ms that onResume seeks to; it is 0 on a fresh start, or comes from the
     * saved state bundle or from onPause.
     */
    private int savedPosition;
    ImageView closeButton;
    TextView countdownText;
    RewardAdopEntry entry;
    private CountDownTimer videoTimer;
    private CountDownTimer closeTimer;
    /**
     * Shared by every instance and set through RewardedVideoAdop; the close, error, failure and
     * completion paths call it without a null check, so it must be set before this screen starts.
     */
    static RewardAdopListener rewardListener;
    /**
     * Holds the most recently created instance; RewardedVideoAdop casts it back to this class to
     * forward pause and resume, and the video timers use it to start RewardAdopCard.
     */
    public static Context mContext;
    /**
     * True until the first onPrepared, and picks between starting the timers at full length and
     * continuing them from the stored remaining times.
     */
    private boolean firstPrepare = true;

    public static void setRewardAdopListener(RewardAdopListener listener) {
        rewardListener = listener;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            if (savedInstanceState != null) {
                savedPosition = savedInstanceState.getInt("position");
            }
            mContext = this;
            Intent intent = getIntent();
            entry = (RewardAdopEntry) intent.getSerializableExtra("adcode");
            // Window features must be requested before setContentView, so these two calls come
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.adop_activity_reward_adop);
            videoView = (VideoView) this.findViewById(R.string.abc_searchview_description_search);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            mediaController.setMediaPlayer(videoView);
            videoView.setMediaController(mediaController);
            // The controller stays hidden, so the viewer gets no seek or pause controls.
            mediaController.setVisibility(View.GONE);
            // A missing entry throws here and ends in the catch at the bottom, which reports a
            // failed ad.
            Uri video = Uri.parse(entry.getIn());
            videoView.setVideoURI(video);
            videoView.requestFocus();
            RewardedVideoAdop.requestAtomVideoLog("st");

            // Reaching the end of the video does nothing here; videoTimer's onFinish reports the
            // reward instead.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            closeButton = (ImageView) this.findViewById(R.string.abc_searchview_description_clear);
            // The first prepare hides this button, and closeTimer shows it again 10 seconds later.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    rewardListener.onCloseAd();
                    RewardedVideoAdop.requestAtomVideoLog("sk");
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "VideoView Exception : "+what);
                    // Returning true marks the error as handled, so the completion listener is not
                    // called. The screen closes as on a failed setup (its loading dialog cannot be
                    // cancelled), and no running countdown goes on to report completion.
                    if (videoTimer != null) videoTimer.cancel();
                    if (closeTimer != null) closeTimer.cancel();
                    finish();
                    rewardListener.onFailedAd();
                    return true;
                }
            });

            // The dialog cannot be cancelled and is dismissed only on the first prepare, so a
            // video that never prepares and reports no error leaves it on screen.
            ProgressDialog progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setMessage(this.getString(R.string.adop_video_loading));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.show();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if(firstPrepare) {
                        countdownText.setVisibility(View.VISIBLE);
                        firstPrepare = false;
                        // The timer runs for the full video length and ticks once a second. For a
                        // 30500 ms video the text starts at "30 seconds remaining", because the
                        // integer division drops the fraction.
                        videoTimer = new CountDownTimer(videoView.getDuration(), 1000) {
                            public void onTick(long millisUntilFinished) {
                                remainingVideoTime = millisUntilFinished;
                                countdownText.setText(millisUntilFinished / 1000 + " seconds remaining");
                            }

                            public void onFinish() {
                                // The reward is reported first, then the screen closes, the end
                                // card opens with the same entry, and the "cp" event is logged.
                                rewardListener.onCompleteAd();
                                finish();
                                Intent intent = new Intent(mContext, RewardAdopCard.class);
                                intent.putExtra("adcode", entry);
                                mContext.startActivity(intent);
                                RewardedVideoAdop.requestAtomVideoLog("cp");
                            }
                        }.start();
                        closeButton.setVisibility(View.GONE);
                        // A fixed 10-second wait before the close button appears;
                        // remainingCloseTime keeps its progress for a later prepare.
                        closeTimer = new CountDownTimer(10000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                remainingCloseTime = millisUntilFinished;
                            }

                            public void onFinish() {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        }.start();
                        progress.dismiss();
                    }
                    else {
                        // prepared again after a pause: continue both timers from the time left
                        countdownText.setVisibility(View.VISIBLE);
                        firstPrepare = false;
                        // If the last tick recorded 8000, the new timer runs 8 more seconds,
                        // however far into that second the pause came.
                        videoTimer = new CountDownTimer(remainingVideoTime, 1000) {
                            public void onTick(long millisUntilFinished) {
                                remainingVideoTime = millisUntilFinished;
                                countdownText.setText(millisUntilFinished / 1000 + " seconds remaining");
                            }

                            public void onFinish() {
                                rewardListener.onCompleteAd();
                                finish();
                                Intent intent = new Intent(mContext, RewardAdopCard.class);
                                intent.putExtra("adcode", entry);
                                mContext.startActivity(intent);
                                RewardedVideoAdop.requestAtomVideoLog("cp");
                            }
                        }.start();

                        // The button is hidden again even if it was already showing, and it
                        // returns when the stored close time runs out.
                        closeButton.setVisibility(View.GONE);
                        closeTimer = new CountDownTimer(remainingCloseTime, 1000) {
                            public void onTick(long millisUntilFinished) {
                                remainingCloseTime = millisUntilFinished;
                            }

                            public void onFinish() {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        }.start();
                    }
                    // Logs the playback position on every prepare, the first one and any later
                    // one.
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301",mp.getCurrentPosition() + "  /   동영상시작!!!!");
                }
            });

            // Assigned after the listeners are set; only onPrepared reads it, and that callback
            // comes once the video surface exists, after onCreate has returned.
            countdownText = (TextView) this.findViewById(R.string.abc_searchview_description_submit);

        }catch(Exception e){
            // Any setup failure, such as a missing entry or view, closes the screen and reports a
            // failed ad.
            AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301","RewardAdopActivity Exception : " + e.toString());
            finish();
            rewardListener.onFailedAd();
        }


    }

    protected void onPause(){
        super.onPause();
        // If the video is not playing, the position and timers are left as they are.
        if (videoView != null && videoView.isPlaying()) { // was playing
            savedPosition = videoView.getCurrentPosition(); // store position
            videoView.pause(); // pause playback
            videoTimer.cancel();
            closeTimer.cancel();
            videoTimer = null; // marks the timers cancelled for onResume
        }
    }
    protected void onResume(){
        super.onResume();
        if (videoView != null) {
            // After onPause cancelled the timers, re-open the video so that onPrepared comes again
            // and restarts them, also when its surface survived the pause (while the surface is
            // gone this does nothing, and the surface's return prepares the video).
            if (!firstPrepare && videoTimer == null) videoView.resume();
            // On a first launch savedPosition is 0 unless a saved state supplied one, so playback
            // starts from the beginning.
            videoView.seekTo(savedPosition); // seek to saved position
            videoView.start(); // start playback
        }
    }

}
