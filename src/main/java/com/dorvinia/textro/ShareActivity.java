/*
 * Shows a saved video from the "uri" extra in a looping VideoView with a mute toggle and media
 * controls. The share button offers the file through a FileProvider URI in a chooser and then
 * loads or warms an interstitial, unless "isAdsDisabled" is set. A three-choice rating panel leads
 * to a support e-mail for bad or good and to the store page for excellent. Each of these saves
 * "feedBack", so later visits show the more-apps area instead of the panel. Both outside screens
 * use request code 2299, which onActivityResult checks. onPause records whether the video was
 * playing, and onResume and onPrepared use that record to resume or hold playback.
 */
package com.dorvinia.textro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ads.InterstitialAds;
import app.premium.AppUtils;
import app.premium.DismissClickListener;
import app.premium.VideoResumeDismissListener;

import com.selvolor.editvideo.query.UtilsAd;
import com.videos.selvolor.R;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {
    public VideoView videoView;
    public MediaController mediaController;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public MediaPlayer mediaPlayer;
    /**
     * Starts true so the first onPrepared begins playback. After that, onPause sets it to whether
     * the video was playing.
     */
    public boolean resumePlayback = true;
    /**
     * Set first from the "isMediaPlayerMuted" extra and then flipped by the two mute listeners.
     */
    public boolean muted = false;
    public ImageButton muteButton;
    public RelativeLayout adViewLayout;
    public TextView adLoadingText;
    public LinearLayout feedbackLayout, instructionsLayout;
    /**
     * These three arrays use index 0 for bad, 1 for good and 2 for excellent. They hold nulls
     * until onCreate fills them, so the helpers that loop over them need onCreate to have run.
     */
    public RelativeLayout[] ratingLayouts = new RelativeLayout[]{null, null, null};
    public TextView[] ratingTexts = new TextView[]{null, null, null};
    public View[] ratingIcons = new View[]{null, null, null};
    public Uri videoUri = null;

    /**
     * Builds a mailto URI with the support address, an empty cc, and an encoded subject and body.
     * It is started with request code 2299 so that returning from the mail app hides the rating
     * panel.
     */
    public final void sendSupportEmail() {
        StringBuilder mailto = new StringBuilder().append("mailto:").append(this.getResources().getString(R.string.support_email_id)).append("?cc=");
        String uriPrefix = mailto.append("&subject=").append(Uri.encode(this.getResources().getString(R.string.app_name) + " V1.1 4")).append("&body=").toString();
        String body = Uri.encode(this.getResources().getString(R.string.email_msg));
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(uriPrefix + body));
        // If no app can take SENDTO, the user sees a toast instead of a crash.
        try {
            this.startActivityForResult(intent, 2299);
        } catch (Exception e) {
            Toast.makeText(this, this.getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares each text's view id with textId. The match gets the selected color and the others
     * the normal one, so an unknown id leaves all three normal.
     */
    public void highlightRatingText(int textId) {
        for (int i = 0; i < this.ratingTexts.length; ++i) {
            if (this.ratingTexts[i].getId() == textId) {
                this.ratingTexts[i].setTextColor(ContextCompat.getColor(this, R.color.rating_text_selected));
                continue;
            }
            this.ratingTexts[i].setTextColor(ContextCompat.getColor(this, R.color.rating_text_normal));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the feedback e-mail or store page
        if (requestCode == 2299) {
            // Any return hides the panel, whatever the result code.
            this.feedbackLayout.setVisibility(View.GONE);
            this.findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handled ids return from inside the switch. Only the home button breaks out, into the
        // code after the switch.
        switch (view.getId()) {
            default: {
                return;
            }
            case R.id.btn_back: {
                this.finish();
                return;
            }
            case R.id.btn_home: {
                break;
            }
            case R.id.btn_share: {
                Intent intent = new Intent("android.intent.action.SEND");
                // The File is rebuilt from the URI's path so FileProvider can issue a content URI
                // for it.
                File file = new File(this.videoUri.getPath());
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.SUBJECT", this.getResources().getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", this.getResources().getString(R.string.sharetext_vid) + " " + this.getResources().getString(R.string.app_name) + ". " + this.getResources().getString(R.string.sharetext1) + "" + "\n\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
                // The authority, the package name plus ".provider", must match a FileProvider
                // declared with that authority. Otherwise getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", file);
                // Read and write are granted to every match, so whichever target
                // is picked from the chooser can open the file.
                for (ResolveInfo resolveInfo : this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    this.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // The stream extra carries the content URI, not the raw file path.
                intent.putExtra("android.intent.extra.STREAM", uri);
                this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_via).toString()));
                // When ads are disabled, nothing happens after the chooser opens.
                if (this.prefs.getBoolean("isAdsDisabled", false)) return;
                String string = this.getResources().getString(R.string.dev_name);
                // An already-loaded interstitial is warmed up. Otherwise a new one is created and
                // asked to load.
                if (InterstitialAds.isLoaded()) {
                    InterstitialAds.warmUp(this.getApplicationContext(), this.getPackageName(), string);
                    return;
                }
                InterstitialAds interstitialAds = new InterstitialAds(this.getApplicationContext(), this.getPackageName(), string);
                interstitialAds.loadInterstitial();
                return;
            }
            case R.id.lay_TabBad: {
                // commit writes synchronously, so the next onCreate sees "feedBack" and hides the
                // rating panel.
                this.prefsEditor.putBoolean("feedBack", true);
                this.prefsEditor.commit();
                this.sendSupportEmail();
                return;
            }
            case R.id.lay_TabExcelent: {
                this.prefsEditor.putBoolean("feedBack", true);
                this.prefsEditor.commit();
                // Opens the store listing for this package. Request code 2299 makes the return
                // hide the panel as well.
                String string = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(string));
                this.startActivityForResult(intent, 2299);
                return;
            }
            case R.id.lay_TabGood: {
                this.prefsEditor.putBoolean("feedBack", true);
                this.prefsEditor.commit();
                this.sendSupportEmail();
                return;
            }
            // The visible and hidden variants of each choice are handled the same way. The chosen
            // icon gets its alternate drawable and the other two their plain one. Then the
            // matching text is highlighted and the matching follow-up layout shown.
            case R.id.lay_bad:
            case R.id.lay_bad_Hide: {
                this.instructionsLayout.setVisibility(View.GONE);
                this.ratingIcons[0].setBackgroundResource(R.drawable.bad_2);
                this.ratingIcons[1].setBackgroundResource(R.drawable.normal);
                this.ratingIcons[2].setBackgroundResource(R.drawable.excellent);
                this.highlightRatingText(R.id.txt_b);
                // This shows the layout holding lay_TabBad, whose click leads to the support
                // e-mail.
                this.showRatingLayout(R.id.lay_UseBad);
                return;
            }
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide: {
                this.instructionsLayout.setVisibility(View.GONE);
                this.ratingIcons[0].setBackgroundResource(R.drawable.bad);
                this.ratingIcons[1].setBackgroundResource(R.drawable.normal);
                this.ratingIcons[2].setBackgroundResource(R.drawable.excellent_2);
                this.highlightRatingText(R.id.txt_e);
                // This layout holds lay_TabExcelent, which opens the store page.
                this.showRatingLayout(R.id.lay_UseExcellent);
                return;
            }
            case R.id.lay_good:
            case R.id.lay_good_Hide: {
                this.instructionsLayout.setVisibility(View.GONE);
                this.ratingIcons[0].setBackgroundResource(R.drawable.bad);
                this.ratingIcons[1].setBackgroundResource(R.drawable.normal_2);
                this.ratingIcons[2].setBackgroundResource(R.drawable.excellent);
                this.highlightRatingText(R.id.txt_g);
                // This layout holds lay_TabGood, which also sends the support e-mail.
                this.showRatingLayout(R.id.lay_UseGood);
                return;
            }
        }
        // home button: go back to the existing start screen
        Intent intent = new Intent(this.getApplicationContext(), IntroTextActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        boolean isAdsEnabled;
        super.onCreate(bundle);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_share);
        UtilsAd.initNativeBanner(this);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.prefsEditor = this.prefs.edit();
        this.adViewLayout = (RelativeLayout) this.findViewById(R.id.adView_layout);
        this.adLoadingText = (TextView) this.findViewById(R.id.adView_loading_text);

        // The ad area is hidden when ads are disabled or when no network is available.
        if (!this.prefs.getBoolean("isAdsDisabled", false)) {
            if (!AppUtils.isNetworkAvailable(this)) {
                this.adViewLayout.setVisibility(View.GONE);
            }
        } else {
            this.adViewLayout.setVisibility(View.GONE);
        }

        isAdsEnabled = InterstitialAds.moreAppResponse != null;

        if (isAdsEnabled) {
        }

        this.videoView = (VideoView) this.findViewById(R.id.video_view);
        this.muteButton = (ImageButton) this.findViewById(R.id.btn_mute);
        String uriString = this.getIntent().getStringExtra("uri");
        // The mute state must be known before onPrepared runs, because onPrepared applies it.
        this.muted = this.getIntent().getBooleanExtra("isMediaPlayerMuted", false);

        this.videoUri = Uri.parse(uriString);
        this.videoView.setVideoURI(this.videoUri);
        this.mediaController = new MediaController(this);
        this.mediaController.setAnchorView(this.videoView);
        this.videoView.setMediaController(this.mediaController);

        // onPrepared stores the player for the mute listeners, sets looping, and either starts
        // playback or shows the controller when playback was paused. It then applies the volume
        // and icon for the current mute state and installs the listener that flips it.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                ShareActivity.this.mediaPlayer = mediaPlayer;
                mediaPlayer.setLooping(true);
                if (ShareActivity.this.resumePlayback) {
                    ShareActivity.this.videoView.start();
                } else {
                    ShareActivity.this.mediaController.show();
                }
                if (ShareActivity.this.muted) {
                    ShareActivity.this.mediaPlayer.setVolume(0.0f, 0.0f);
                    ShareActivity.this.muteButton.setBackgroundResource(R.drawable.ic_mute);
                    ShareActivity.this.muteButton.setOnClickListener(ShareActivity.this.unmuteClickListener);
                } else {
                    ShareActivity.this.mediaPlayer.setVolume(1.0f, 1.0f);
                    ShareActivity.this.muteButton.setBackgroundResource(R.drawable.ic_unmute);
                    ShareActivity.this.muteButton.setOnClickListener(ShareActivity.this.muteClickListener);
                }
            }
        });
        // The extra defaults to true, so the saved dialog appears unless a caller passes false.
        if (this.getIntent().getBooleanExtra("fromEditor", true)) {
            Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.save_success_dialog);
            ((TextView) dialog.findViewById(R.id.header_layout)).setText(this.getString(R.string.video_saved).toString());
            ((TextView) dialog.findViewById(R.id.txt_free)).setText(this.getString(R.string.video_saved_as).toString() + "\n" + uriString);
            ((TextView) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new DismissClickListener(this, dialog));
            dialog.show();
            dialog.setOnDismissListener(new VideoResumeDismissListener(this));
        }

        ((ImageButton) this.findViewById(R.id.btn_back)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.btn_home)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.btn_share)).setOnClickListener(this);

        ((RelativeLayout) this.findViewById(R.id.lay_good)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.lay_bad)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.lay_excellent)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.lay_good_Hide)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.lay_bad_Hide)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.lay_excellent_Hide)).setOnClickListener(this);

        // The order here sets the bad, good and excellent indexes that the click handlers and
        // helpers rely on.
        this.ratingIcons[0] = this.findViewById(R.id.img_b);
        this.ratingIcons[1] = this.findViewById(R.id.img_g);
        this.ratingIcons[2] = this.findViewById(R.id.img_e);
        this.ratingTexts[0] = (TextView) this.findViewById(R.id.txt_b);
        this.ratingTexts[1] = (TextView) this.findViewById(R.id.txt_g);
        this.ratingTexts[2] = (TextView) this.findViewById(R.id.txt_e);
        this.ratingLayouts[0] = (RelativeLayout) this.findViewById(R.id.lay_UseBad);
        this.ratingLayouts[1] = (RelativeLayout) this.findViewById(R.id.lay_UseGood);
        this.ratingLayouts[2] = (RelativeLayout) this.findViewById(R.id.lay_UseExcellent);
        ((RelativeLayout) this.findViewById(R.id.lay_TabBad)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.lay_TabGood)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.lay_TabExcelent)).setOnClickListener(this);

        this.feedbackLayout = (LinearLayout) this.findViewById(R.id.lay_helpFeedback);
        this.instructionsLayout = (LinearLayout) this.findViewById(R.id.lay_instructions);

        // Once "feedBack" is stored, the rating panel stays hidden and the more-apps area is
        // shown.
        if (this.prefs.getBoolean("feedBack", false)) {
            this.feedbackLayout.setVisibility(View.GONE);
            this.findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
        } else {
            this.feedbackLayout.setVisibility(View.VISIBLE);
            this.findViewById(R.id.moreAppAd_rel).setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (this.videoView != null) {
            // Records the playing state before pausing, so onResume restarts the video only if it
            // was playing.
            this.resumePlayback = this.videoView.isPlaying();
            if (this.resumePlayback) {
                this.videoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the preference again, since ads may have been disabled while this screen was in
        // the background.
        if (this.prefs.getBoolean("isAdsDisabled", false)) {
            this.adViewLayout.setVisibility(View.GONE);
        }
        if (this.resumePlayback && this.videoView != null) {
            this.videoView.start();
        }
    }

    /**
     * Makes exactly the layout with id layoutId visible. An unknown id hides all three.
     */
    public void showRatingLayout(int layoutId) {
        for (int i = 0; i < this.ratingLayouts.length; ++i) {
            if (this.ratingLayouts[i].getId() == layoutId) {
                this.ratingLayouts[i].setVisibility(View.VISIBLE);
                continue;
            }
            this.ratingLayouts[i].setVisibility(View.GONE);
        }
    }

    /**
     * Silences the player and swaps in the unmute listener, so the button alternates on every tap.
     * It uses the player stored by onPrepared.
     */
    public View.OnClickListener muteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mediaPlayer.setVolume(0.0f, 0.0f);
            muteButton.setBackgroundResource(R.drawable.ic_mute);
            muteButton.setOnClickListener(unmuteClickListener);
            muted = true;
        }
    };

    /**
     * The reverse of the mute listener: restores full volume and installs the mute listener again.
     */
    public View.OnClickListener unmuteClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View view) {
            mediaPlayer.setVolume(1.0f, 1.0f);
            muteButton.setBackgroundResource(R.drawable.ic_unmute);
            muteButton.setOnClickListener(muteClickListener);
            muted = false;
        }
    };

}
