/*
 * Shows one audio clip on a range seekbar so the user can choose a start and end second, preview
 * that span with a MediaPlayer, and hand the range back to the caller. The clip arrives as the
 * "audioInfo" intent extra. The seekbar listeners keep the time labels and the progress marker in
 * line with the thumbs and store the chosen range. The play button starts a Handler loop that
 * polls the player every 100 ms and pauses it once the right thumb's second is reached. The upload
 * button returns cropStartTime, cropEndTime and the untouched audioPos with RESULT_OK.
 */
package com.fennotro.audioeditor.audioEditing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import audio.editor.core.AudioInfo;
import audio.editor.core.rangebar.listener.OnRangeSeekbarChangeListener;
import audio.editor.core.rangebar.listener.OnRangeSeekbarFinalValueListener;

import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;
import com.videos.selvolor.R;

import java.util.concurrent.TimeUnit;

public class AudioTrimmerActivity extends Activity implements View.OnClickListener {

    public AudioInfo audioInfo;
    public MediaPlayer mediaPlayer;
    /**
     * All three are in whole seconds or plain indexes; startTime begins at the clip's saved start
     * and is replaced each time the user releases a thumb.
     */
    public int audioPos, startTime, endTime;
    public BubbleThumbRangeSeekbar rangeSeekbar;
    /**
     * Shared by startPlayback, pausePlayback and the listeners; while true, a call to
     * startPlayback stops playback instead of restarting it.
     */
    public boolean isPlaying = false;
    public TextView leftTimeView,recordTimeView,titleView,cancelButton,uploadButton,playButton,rightTimeView,currentTimeView,durationView;
    public Handler handler;
    /**
     * Rebuilt on every startPlayback and removed before each new one, so only one polling chain
     * runs at a time.
     */
    public Runnable progressRunnable;
    public View progressView;

    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.stay, R.anim.bottom_slide);

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_audio_trim);

        titleView = findViewById(R.id.txtAudioEditTitle);
        cancelButton = findViewById(R.id.txtAudioCancel);
        uploadButton = findViewById(R.id.txtAudioUpload);
        playButton = findViewById(R.id.txtAudioPlay);
        recordTimeView = findViewById(R.id.txtAudioRecordTimeUpdate);
        durationView = findViewById(R.id.txtDuration);
        currentTimeView = findViewById(R.id.text_gap);
        rangeSeekbar = findViewById(R.id.rangeSeekbar5);
        leftTimeView = findViewById(R.id.text_left);
        rightTimeView = findViewById(R.id.text_right);
        progressView = findViewById(R.id.progress_view);

        handler = new Handler();

        Intent intent = getIntent();
        // audioInfo is dereferenced straight away and again inside the polling runnable, so the
        // caller must always supply it.
        audioInfo = intent.getParcelableExtra("audioInfo");
        audioPos = intent.getIntExtra("audioPos", 0);

        // MediaPlayer.create returns null when the source cannot be opened; startPlayback then
        // returns without playing.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(audioInfo.path));

        startTime = audioInfo.startTime;

        titleView.setText(audioInfo.title);
        String recordTime = " (" + formatTime(audioInfo.duration) + ")";
        recordTimeView.setText(recordTime);

        // The bar covers 0 to duration seconds with one tick per second, and the thumbs start at
        // the clip's saved start and end.
        rangeSeekbar.setMaxValue(audioInfo.duration);
        rangeSeekbar.setDataType(1);
        rangeSeekbar.setSteps(1);
        rangeSeekbar.setBarHighlightColor(Color.CYAN);
        rangeSeekbar.setBarColor(Color.DKGRAY);
        rangeSeekbar.setMinStartValue(audioInfo.startTime);
        rangeSeekbar.setMaxStartValue(audioInfo.endTime);
        rangeSeekbar.setTickCount(audioInfo.duration);
        rangeSeekbar.setGap(1.0f);
        rangeSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        rangeSeekbar.apply();

        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Fires while a thumb is dragged: labels follow the thumbs and durationView shows the
        // span, e.g. thumbs at 30 and 95 give 00:01:05, while the marker snaps back to the left
        // thumb.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue, float leftPosition, float rightPosition) {

                int leftValue = minValue.intValue();
                int rightValue = maxValue.intValue();

                String leftTime = formatTime(leftValue);
                String rightTime = formatTime(rightValue);
                String duration = formatTime(rightValue - leftValue);

                leftTimeView.setText(leftTime);
                rightTimeView.setText(rightTime);
                durationView.setText(duration);

                leftTimeView.setX(leftPosition);
                rightTimeView.setX(rightPosition);

                positionView(progressView,leftPosition);

            }

        });

        // On release the range is stored for the next preview, and any running preview and its
        // polling are stopped because they refer to the old range.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                int leftValue = minValue.intValue();
                int rightValue = maxValue.intValue();

                String leftTime = formatTime(leftValue);
                String rightTime = formatTime(rightValue);

                leftTimeView.setText(leftTime);
                rightTimeView.setText(rightTime);

                startTime = leftValue;
                endTime = rightValue;

                if (isPlaying) {
                    pausePlayback();
                }

                if (handler != null && progressRunnable != null) {
                    handler.removeCallbacks(progressRunnable);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Finishes without setResult, so the caller does not receive RESULT_OK.
        if (v == cancelButton) {

            if (isPlaying) {
                pausePlayback();
            }

            finish();
            overridePendingTransition(R.anim.stay, R.anim.bottom_slide);

        } else if (v == playButton) {

            // The icon is set first, and startPlayback then either pauses (which resets the icon
            // to play) or starts at the stored startTime.
            if (!isPlaying) {
                playButton.setBackgroundResource(R.drawable.ic_stop);
            } else {
                playButton.setBackgroundResource(R.drawable.ic_play_btn);
            }

            startPlayback(startTime);

        } else if (v == uploadButton) {

            if (isPlaying) {
                pausePlayback();
            }

            // Reads the thumbs directly, so the result matches what is on screen even if no
            // final-value event has updated startTime.
            int startPoint = rangeSeekbar.getSelectedMinValue().intValue();
            int endPoint = rangeSeekbar.getSelectedMaxValue().intValue();

            Intent intent = new Intent();
            intent.putExtra("cropStartTime", startPoint);
            intent.putExtra("cropEndTime", endPoint);
            intent.putExtra("audioPos", audioPos);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.bottom_slide);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Any Exception or Error raised here, such as from a null player or handler, is printed and
     * swallowed so onDestroy can still complete.
     */
    public void releaseResources() {

        try {

            audioInfo = null;
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;

            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public final synchronized void startPlayback(int position) {
        Log.i("startPosition", position + "");

        // A second press while playing acts as stop.
        if (isPlaying) {
            pausePlayback();
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        try {

            isPlaying = true;
            currentTimeView.setVisibility(View.VISIBLE);

            final String currentGapTime = formatTime(position);
            currentTimeView.setText(currentGapTime);

            // The position is in seconds and seekTo takes milliseconds, e.g. 30 becomes 30000.
            mediaPlayer.seekTo(position * 1000);
            mediaPlayer.start();
            handler.removeCallbacks(progressRunnable);

            progressRunnable = new Runnable() {
                @Override
                public void run() {

                    // Milliseconds are truncated to whole seconds, e.g. 30999 ms gives 30.
                    long currentPosition = TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition());

                    int currentSecond = (int) currentPosition;

                    // The label and marker only advance while playback is between the start second
                    // and the right thumb.
                    if (currentSecond >= position && currentSecond <= rangeSeekbar.getSelectedMaxValue().intValue()) {
                        currentTimeView.setText(formatTime(currentSecond));

                        // Pixels per second along the bar, divided by 10 because the loop ticks
                        // ten times a second, e.g. width 1000, marker 20 and duration 60 give 990
                        // / 60 / 10 = 1.65 px per tick.
                        float viewPosition = ((rangeSeekbar.getWidth() - (progressView.getWidth() / 2f)) / audioInfo.duration) / 10.0f;
                        Log.i("viewPosition", viewPosition + "");
                        progressView.setX(progressView.getX() + viewPosition);

                    }

                    Log.i("currentPosition",currentPosition + "");
                    Log.i("currentPosition1",mediaPlayer.getCurrentPosition() + "");
                    Log.i("currentPosition2",rangeSeekbar.getSelectedMaxValue().intValue() * 1000 + "");
                    Log.i("currentPosition3",Math.round(mediaPlayer.getCurrentPosition() / 1000.0f) + "");

                    // Rounding ends playback half a second early, e.g. 59500 ms rounds to 60 and
                    // stops at a right thumb of 60; otherwise the runnable reposts itself.
                    if (Math.round(mediaPlayer.getCurrentPosition() / 1000.0f) >= rangeSeekbar.getSelectedMaxValue().intValue()) {
                        if (isPlaying) {
                            pausePlayback();
                        }
                    } else {
                        handler.postDelayed(this, 100);
                    }
                }
            };
            handler.postDelayed(progressRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The icon and isPlaying are always reset, but the marker only returns to the left thumb when
     * the player was actually playing.
     */
    public final synchronized void pausePlayback() {
        playButton.setBackgroundResource(R.drawable.ic_play_btn);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentTimeView.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(progressRunnable);
            positionView(progressView,rangeSeekbar.getLeftThumbRect().left);

        }
        isPlaying = false;

    }

    public final void positionView(final View myView,float position) {
        // Centres the view on the thumb: the left edge plus half the thumb width, minus half the
        // view width (an integer division).
        final float viewPos = position + (rangeSeekbar.getLeftThumbRect().width() / 2f) - (myView.getWidth() / 2);
        myView.setX(viewPos);
    }

    /**
     * Hours are not wrapped, e.g. 3725 seconds gives 01:02:05.
     */
    public String formatTime(int seconds) {
        @SuppressLint("DefaultLocale") String time = String.format("%02d:%02d:%02d", TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(seconds) % TimeUnit.MINUTES.toSeconds(1));
        return time;
    }

}
