/*
 * Shows the bottom control bar of a video player: play/pause, current and total time, a seek bar,
 * fullscreen and picture-in-picture buttons, and a thin progress bar shown while the controls are
 * hidden. The player's controller calls attach first. It then pushes play states, fullscreen
 * states, visibility changes and periodic setProgress updates through the IControlComponent
 * methods, and the view sends clicks and seeks back through the stored ControlWrapper. It also
 * times each stretch of playback from STATE_PLAYING to a pause, idle or completion and reports the
 * elapsed seconds to the server.
 */
package com.dorlaren.myclass.module.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.thread.ThreadScheduler;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class XhVodControlView extends FrameLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener, IControlComponent {

    /**
     * Callback for the picture-in-picture button; onClick invokes it only when pipListener is set,
     * so without a listener that button does nothing.
     */
    public interface OnPipClickListener {
        void onPipClick();
    }
    /**
     * Set by attach; every playback call in this class goes through it, so attach must run before
     * any state, progress or touch callback arrives.
     */
    protected ControlWrapper controlWrapper;

    private LinearLayout bottomContainer;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private TextView currTimeText;
    private ImageView playBtn;
    private ImageView fullScreenBtn;
    private ProgressBar bottomProgress;
    private ImageView pipBtn;
    private boolean showBottomProgress = true;
    /**
     * True while the user drags the seek bar; setProgress skips its updates then, so player ticks
     * do not move the thumb under the finger.
     */
    private boolean isTracking;
    public OnPipClickListener pipListener;


    /**
     * Each constructor starts hidden, inflates getLayoutId into this view and wires the child
     * views and listeners; the view first becomes visible on STATE_PLAYING.
     */
    public XhVodControlView(Context context) {
        super(context);
        setVisibility(GONE);
        // getLayoutId is called during construction, so a subclass override runs before that
        // subclass's own fields are initialised.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        fullScreenBtn = findViewById(R.id.fullscreen);
        fullScreenBtn.setOnClickListener(this);
        pipBtn = findViewById(R.id.pip);
        pipBtn.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeText = findViewById(R.id.total_time);
        currTimeText = findViewById(R.id.curr_time);
        playBtn = findViewById(R.id.iv_play);
        playBtn.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);

        // On API 22 and lower the seek bar height from the layout is replaced
        // with wrap content.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public XhVodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        fullScreenBtn = findViewById(R.id.fullscreen);
        fullScreenBtn.setOnClickListener(this);
        pipBtn = findViewById(R.id.pip);
        pipBtn.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeText = findViewById(R.id.total_time);
        currTimeText = findViewById(R.id.curr_time);
        playBtn = findViewById(R.id.iv_play);
        playBtn.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    public XhVodControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        fullScreenBtn = findViewById(R.id.fullscreen);
        fullScreenBtn.setOnClickListener(this);
        pipBtn = findViewById(R.id.pip);
        pipBtn.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeText = findViewById(R.id.total_time);
        currTimeText = findViewById(R.id.curr_time);
        playBtn = findViewById(R.id.iv_play);
        playBtn.setOnClickListener(this);
        bottomProgress = findViewById(R.id.bottom_progress);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Showing the controls brings up the full bar and hides the thin bottom progress; hiding
        // does the reverse and fades the thin bar in over 300 ms. A null anim, as passed by
        // onLockStateChanged, switches without animation.
        if (isVisible) {
            bottomContainer.setVisibility(VISIBLE);
            pipBtn.setVisibility(VISIBLE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
            if (showBottomProgress) {
                bottomProgress.setVisibility(GONE);
            }
        } else {
            bottomContainer.setVisibility(GONE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
            if (showBottomProgress) {
                bottomProgress.setVisibility(VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(300);
                bottomProgress.startAnimation(animation);
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // States are handled in groups; each group that ends playback also closes the open watch
        // interval, so one interval is counted at most once.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_START_ABORT:
                // Error, preparing, prepared and aborted starts hide the bar and clear the play
                // start time without sending a report.
                setVisibility(GONE);
                if (playStartTime > 0) {
                    long  watchTimeMs = System.currentTimeMillis() - playStartTime;
                    playStartTime = 0;
                }
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                // Idle and completion reset both bars to zero, so the next video starts from an
                // empty track.
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                // Closes the watch interval: playing from 10 000 ms and completing at 100 500 ms
                // gives 90 500 ms, reported as 90 seconds; zeroing playStartTime keeps a later
                // pause from reporting the same time again.
                if (playStartTime > 0) {
                    long  watchTimeMs = System.currentTimeMillis() - playStartTime;
                    reportWatchTime(watchTimeMs);
                    playStartTime = 0;
                }
                break;
            case VideoView.STATE_PLAYING:
                playBtn.setSelected(true);
                // Which bar shows depends on whether the controller is showing the controls: the
                // full bar if so, otherwise only the thin progress bar.
                if (showBottomProgress) {
                    if (controlWrapper.isShowing()) {
                        bottomProgress.setVisibility(GONE);
                        bottomContainer.setVisibility(VISIBLE);
                    } else {
                        bottomContainer.setVisibility(GONE);
                        pipBtn.setVisibility(GONE);
                        bottomProgress.setVisibility(VISIBLE);
                    }
                } else {
                    bottomContainer.setVisibility(GONE);
                    pipBtn.setVisibility(GONE);
                }
                // Each entry to STATE_PLAYING starts a new interval, so after a resume the time is
                // counted from the resume.
                playStartTime = System.currentTimeMillis();
                setVisibility(VISIBLE);
                // Start update progress
                controlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                playBtn.setSelected(false);
                if (playStartTime > 0) {
                    long  watchTimeMs = System.currentTimeMillis() - playStartTime;
                    reportWatchTime(watchTimeMs);
                    playStartTime = 0;
                }
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // While buffering, the button mirrors whether the player is still playing instead
                // of assuming either state.
                playBtn.setSelected(controlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            case VideoView.PLAYER_NORMAL://非全屏
                fullScreenBtn.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN://全屏
                fullScreenBtn.setSelected(true);
                break;
        }
        // With a display cutout, the bars are padded by the cutout height on the cutout's side:
        // left in landscape, right in reverse landscape, none in portrait; other requested
        // orientations leave the padding as it was.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null && controlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomContainer.setPadding(0, 0, 0, 0);
                bottomProgress.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                bottomContainer.setPadding(cutoutHeight, 0, 0, 0);
                bottomProgress.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                bottomContainer.setPadding(0, 0, cutoutHeight, 0);
                bottomProgress.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // Updates are skipped while dragging; onStopTrackingTouch restarts progress after the
        // seek.
        if (isTracking) {
            return;
        }
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Maps playback time onto the bar's range: with a max of 1000, position 30 000 ms
                // of a 120 000 ms duration gives 250. A duration of 0 or less disables seeking
                // instead of dividing by it.
                int pos = (int) (1.0 * position / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                bottomProgress.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            // Buffering at 95 % or more fills the secondary bar to its max; below that the
            // percentage is multiplied by 10, so 42 % sets 420, which fits a bar whose max is
            // 1000.
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgress.setSecondaryProgress(percent * 10);
            }
        }

        if (totalTimeText != null) {
            totalTimeText.setText(PlayerUtils.stringForTime(duration));
        }
        if (currTimeText != null) {
            currTimeText.setText(PlayerUtils.stringForTime(position));
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bottom bar and shows the thin progress, without animation; unlocking
        // shows the bar again.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because this one listener serves the fullscreen, play and pip
        // buttons.
        int id = v.getId();
        if (id == R.id.fullscreen) {
            switchFullScreen();
        } else if (id == R.id.iv_play) {
            controlWrapper.togglePlay();
        } else if (id == R.id.pip) {
            if (pipListener != null) {
                pipListener.onPipClick();
            }
        }
    }

    private void switchFullScreen() {
        // The context may wrap the activity, so scanForActivity looks up the activity that
        // toggleFullScreen needs.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        controlWrapper.toggleFullScreen(activity);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping progress and fade-out keeps the thumb still and the controls visible while
        // dragging; onStopTrackingTouch restarts both.
        isTracking = true;
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the thumb position back to milliseconds: progress 250 of max 1000 on a 120 000
        // ms video seeks to 30 000 ms.
        long newPosition = (controlWrapper.getDuration() * seekBar.getProgress()) / this.seekBar.getMax();
        controlWrapper.seekTo((int) newPosition);
        isTracking = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the time label, so it shows the target time before the seek is
        // made.
        if (!fromUser) {
            return;
        }
        long newPosition = (controlWrapper.getDuration() * progress) / this.seekBar.getMax();
        if (currTimeText != null) {
            currTimeText.setText(PlayerUtils.stringForTime((int) newPosition));
        }
    }

    /**
     * 布局
     */
    protected int getLayoutId() {
        return R.layout.video_vod_control_view;
    }
    /**
     * Wall-clock time in ms when playing last started; 0 means no interval is open.
     */
    long playStartTime;
    /**
     * 上报观看时长到服务器
     */
    void reportWatchTime(long watchTimeMs) {
        // Sends the watch time in whole seconds (milliseconds divided by 1000, truncated) together
        // with the user's realname; the task is queued on the shared ThreadScheduler with no
        // response type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", Long.valueOf(watchTimeMs / 1000));
        map.put("realname", UserInfo.getInstance().realname);
        UrlData taskData = HttpTools.getTaskData(11, ApiEndpoints.collegeViewTimeAdd, map, null);
        ThreadScheduler.getInstance().addTask(taskData);
    }
}
