/*
 * Drives the intro editor screen: it sizes a GLTextureView preview to the input video, lets the
 * user choose template, color option, font, text, background image and music, and keeps a looping
 * MediaPlayer in step with the preview through the surface and animation callbacks. Selections are
 * stored in SharedPreferences, and each change rebuilds the preview through setupPreview, which
 * needs the screen measurements and videoInfo that onCreate loads first. VideoSaveTask records the
 * intro either to DCIM or to a temp file. startVideoMerge hands a VideoProperty to
 * VideoEncodeService and follows its progress broadcasts in progressReceiver until the share
 * screen opens. While ads are enabled, two animators flip a watermark; a premium result that
 * clears adsEnabled hides it.
 */
package com.dorvinia.textro;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialAds;
import app.premium.AppUtils;
import app.premium.AudioPickListener;
import app.premium.BackPressListener;
import app.premium.DialogDismissListener;
import app.premium.ExitDialogListener;
import app.premium.ImagePickListener;
import app.premium.MainExportDialogListener;
import app.premium.MainMediaSelectListener;
import app.premium.MainOpacityChangeListener;
import app.premium.MainOpacityListener;
import app.premium.MediaScanListener;
import app.premium.MessageDialog;
import app.premium.MuteToggleListener;
import app.premium.PlayClickListener;
import app.premium.RenderClickListener;
import app.intro.editor.WatermarkAnimationListener;
import app.premium.adapters.ColorOptionAdapter;
import app.premium.adapters.FontAdapter;
import app.premium.adapters.TemplateAdapter;
import app.premium.engine.database.DatabaseHelperUtil;
import app.template.model.ColorItem;
import app.template.model.TemplateText;
import app.template.model.VideoInfo;
import app.video.recorder.VideoRecorder;
import app.intro.editor.utils.BitmapLoader;

import com.selvolor.editvideo.query.UtilsAd;
import com.dorvinia.textro.service.GetResponseFFmpegInterface;
import com.dorvinia.textro.service.VideoEncodeService;
import com.dorvinia.textro.service.VideoProperty;
import com.dorvinia.textro.view.AutoResizeTextView;
import com.fennotro.audioeditor.rangeBar.widgets.CrystalSeekbar;
import com.fennotro.libffmpeg.FFmpeg;
import com.videos.selvolor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements GetResponseFFmpegInterface, View.OnClickListener,
        GLTextureView.TextureAnimListener
{
    /**
     * Id of the encoding progress notification; the cancel button, the merge-failure dialog and a
     * completed merge each cancel the notification with this id.
     */
    public int notificationId = 8510;
    /**
     * Starts true. onCreate sets it from the stored isAdsDisabled flag, and the premium result
     * clears it. It decides whether the watermark is shown and is passed to VideoRecorder.
     */
    public boolean adsEnabled = true;

    /**
     * Trim bounds that startVideoMerge copies unchanged into the VideoProperty; they start at -1
     * and this class never assigns another value.
     */
    public int trimStart = -1;
    public int trimEnd = -1;

    public Context context;
    public SharedPreferences prefs;

    public RelativeLayout mainLayout;
    public GLTextureView textureView;

    public RecyclerView templateRecycler;
    public RecyclerView colorRecycler;
    public RecyclerView fontRecycler;

    public TextView styleTabButton;
    public TextView colorTabButton;
    public TextView fontsTabButton;

    public View divider1;
    public View divider2;

    public LinearLayout colorOptionButtonLayout;

    public TextView processText;
    public ProgressBar progressBar;
    public ImageButton saveButton;
    public ImageButton changeImageButton;
    public ImageButton changeAudioButton;
    public ImageButton muteButton;
    public ImageButton replayButton;
    public RelativeLayout colorOptionLayout;
    public RelativeLayout colorOptionRecyclerLayout;
    public CrystalSeekbar opacitySeekbar;
    public Animation slideInAnimation;

    public MediaPlayer mediaPlayer;
    public boolean paused;

    /**
     * Current template, color option and font. setupPreview reloads the template and color ids
     * from preferences, falling back to 1 and 0 when none is stored, and replaces fontName with
     * the stored font or null.
     */
    public int templateId = 1;
    public int colorOptionId = 0;
    public String text = "";
    public String fontName = "Mexcellent3D_0.ttf";
    /**
     * Background opacity from 0 to 1, matching the opacity seekbar's range of 0 to 100; removing
     * the background image resets it to 1.
     */
    public float backgroundOpacity = 1.0f;
    /**
     * Name of the raw music resource. When the chosen audio is not a raw resource, resourcePath
     * holds its Uri path instead. imagePath stays null while no background image is chosen.
     */
    public String bgResourceName = "dooblydoo";
    public String resourcePath = null;
    public String imagePath = null;

    /**
     * Preview area in pixels, measured in onCreate; setupPreview fits the video into it and stores
     * the even-sized result in videoWidth and videoHeight.
     */
    public float screenWidth;
    public float availableHeight;
    public float videoWidth;
    public float videoHeight;
    public VideoInfo videoInfo;
    /**
     * Wait dialog built in onCreate, shown by onSurfaceReady and dismissed when the animation
     * stops or the surface goes away, so it must exist before any surface callback arrives.
     */
    public MessageDialog progressDialog_ = null;

    /**
     * Shared playback flags. muted is applied to each new audio source and sent to the share
     * screen. renderCancelled is set when the surface is destroyed and cleared by the next
     * onSurfaceReady or by an audio change while the surface is ready.
     */
    public boolean muted = false;
    public boolean renderCancelled = false;
    /**
     * Quality level handed to both the preview renderer and VideoRecorder.
     */
    public int encodeQuality = 2;

    /**
     * Marks the render as cancelled, so the next audio change clears the flag instead of
     * restarting the animation, and hides the wait dialog.
     */
    @Override
    public void onSurfaceDestroyed() {
        renderCancelled = true;
        progressDialog_.dismiss();
    }

    /**
     * Shows the wait dialog without a cancel option, then starts the renderer at 30 fps with the
     * current selections and the even preview size; onAnimationStop later dismisses the dialog.
     */
    @Override
    public void onSurfaceReady() {
        progressDialog_.messageView.setText(getResources().getString(R.string.please_wait));
        progressDialog_.setCancelable(false);
        progressDialog_.show();
        textureView.setFps(30);
        textureView.initRenderer(imagePath, templateId, colorOptionId, fontName, text, encodeQuality, videoWidth, videoHeight, false);
        renderCancelled = false;
    }

    /**
     * Swaps which watermark view animates out and which animates in, so successive calls alternate
     * between the image and the text. outAnimator and inAnimator must already have been loaded by
     * WatermarkLoadTask.
     */
    public void toggleWatermarkAnimation() {
        if(!watermarkFlipped) {
            outAnimator.setTarget(watermarkImage);
            inAnimator.setTarget(watermarkText);
            outAnimator.start();
            inAnimator.start();
            watermarkFlipped = true;
        } else {
            outAnimator.setTarget(watermarkText);
            inAnimator.setTarget(watermarkImage);
            outAnimator.start();
            inAnimator.start();
            watermarkFlipped = false;
        }
    }

    // Renders the intro into a file and scans it into the media store
    public class VideoSaveTask extends AsyncTask
    {
        /**
         * These fields hold the constructor arguments. savePath is chosen in doInBackground and
         * read again in onPostExecute to scan or delete the file.
         */
        public MessageDialog progressDialog;
        public String savePath;
        public Context context;
        public int templateId;
        public int colorOptionId;
        public int colorMode;
        public String fontName;
        public int frameWidth;
        public int frameHeight;
        public int outputWidth;
        public int outputHeight;

        public VideoSaveTask(Context context, int templateId, int colorOptionId, int colorMode, String fontName,
                             int frameWidth, int frameHeight, int outputWidth, int outputHeight) {
            this.context = context;
            this.templateId = templateId;
            this.colorOptionId = colorOptionId;
            this.colorMode = colorMode;
            this.fontName = fontName;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
        }

        /**
         * A progress dialog without a cancel option, shown on the UI thread before recording
         * starts and dismissed in onPostExecute whatever the outcome.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new MessageDialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.dialog_progress);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            VideoRecorder recorder = new VideoRecorder();
            Boolean saved;
            try {
                // An empty videoInfo.path means there is no main video, so the intro is saved
                // straight to a timestamped .mp4 in the DCIM save folder. Otherwise it is written
                // to the app's temp video path.
                if ("".equals(MainActivity.this.videoInfo.path)) {
                    File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File saveDir = new File(mediaStorageDir, "/" + MainActivity.this.getResources().getString(R.string.saved_video_loacation));

                    if (!saveDir.exists()) {
                        if (!saveDir.mkdirs()) {
                            // A failed mkdirs is only logged; createNewFile then throws for the
                            // missing folder, and the catch turns that into a false result.
                            Log.d("", "Can't create directory to save image.");
                        }
                    }
                    String filename = "" + System.currentTimeMillis() + ".mp4";
                    savePath = saveDir.getPath() + File.separator + filename;
                } else {
                    savePath = AppUtils.getTempVideoPath(MainActivity.this);
                }
                File file = new File(savePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Recording runs on this background thread. It reads the activity's opacity,
                // image, text, audio, quality and ads fields as they are at this moment, while
                // template, color option and font come from the task's own copies.
                recorder.recordVideo(MainActivity.this.backgroundOpacity, MainActivity.this.imagePath, MainActivity.this.text,
                        MainActivity.this.resourcePath, AppUtils.getResourceId(context, "", MainActivity.this.bgResourceName), context, frameWidth, frameHeight, outputWidth, outputHeight,
                        colorOptionId, templateId, fontName, savePath, MainActivity.this.encodeQuality, MainActivity.this.adsEnabled);
                saved = true;
            } catch (Throwable e) {
                // Catching Throwable turns any failure, Errors included, into a false result that
                // onPostExecute reports.
                e.printStackTrace();
                saved = false;
            }
            return saved;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean saved = (Boolean) result;
            progressDialog.dismiss();
            // On success the file goes to the media scanner, and MediaScanListener receives the
            // completion. On failure the partial file is removed and a toast is shown.
            if (saved) {
                MediaScannerConnection.scanFile(MainActivity.this.getApplicationContext(), new String[]{savePath}, null,
                        new MediaScanListener(this));
            } else {
                File file = new File(savePath);
                if (file.exists()) {
                    file.delete();
                }
                Toast.makeText(context, MainActivity.this.getResources().getString(R.string.saving_video_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the watermark bitmap off the UI thread, then sizes the watermark, places it in the
     * preview's bottom-right corner and starts the first flip.
     */
    public class WatermarkLoadTask extends AsyncTask
    {
        public int width = 0;
        public int height = 0;
        public Bitmap watermarkBitmap = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Expects params[0] and params[1] to be the preview width and height as Integers, as
            // onCreate passes them; only the width feeds the bitmap builder.
            Integer width = (Integer) params[0];
            Integer height = (Integer) params[1];
            this.width = width;
            this.height = height;
            watermarkBitmap = BitmapLoader.createWatermarkBitmap(MainActivity.this, this.width, 1.0f);
            return -1;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            // The watermark layout takes exactly the bitmap's size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            watermarkLayout.setLayoutParams(params);
            watermarkImage.setImageBitmap(watermarkBitmap);
            // Places the watermark a 2 dp margin inside the bottom-right corner. For a 720x404
            // preview, a 200x60 bitmap and a 6 px margin, x = 720 - 200 - 6 = 514 and y = 404 - 60
            // - 6 = 338.
            watermarkLayout.setX(width - watermarkBitmap.getWidth() - BitmapLoader.dpToPx(MainActivity.this, 2.0f));
            watermarkLayout.setY(height - watermarkBitmap.getHeight() - BitmapLoader.dpToPx(MainActivity.this, 2.0f));

            // The animators are loaded only here, so toggleWatermarkAnimation cannot run before
            // this task finishes. The in-animation gets a WatermarkAnimationListener, and then the
            // first flip starts.
            outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(MainActivity.this, R.animator.out_animation);
            inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(MainActivity.this, R.animator.in_animation);
            inAnimator.addListener(new WatermarkAnimationListener(MainActivity.this));
            toggleWatermarkAnimation();
        }
    }

    /**
     * Rebuilds the preview from scratch. It fits the video's aspect into the preview area, reloads
     * the stored selections and swaps in a new GLTextureView, whose surface callbacks start
     * rendering again.
     */
    public final void setupPreview()
    {
        // getFitSize returns the width and height that fit videoInfo's size into screenWidth by
        // availableHeight.
        int[] dim = BitmapLoader.getFitSize(videoInfo.width, videoInfo.height, (int)screenWidth, (int)availableHeight);

        // Odd sizes are rounded down to even ones, as 4:2:0 video frames need; a fit of 721x405
        // becomes 720x404.
        if(dim[0]%2 != 0) {dim[0]--;}
        if(dim[1]%2 != 0) {dim[1]--;}

        videoWidth = dim[0];
        videoHeight = dim[1];

        // Drops the child at index 0. The new texture view is inserted back at index 0 below, so
        // each call replaces the previous one.
        mainLayout.removeViewAt(0);
        // A missing or negative stored id falls back to template 1 or color option 0.
        int tId = prefs.getInt("templateId", -1);
        if(tId < 0) {templateId = 1;} else {templateId = tId;}

        int cId = prefs.getInt("colorOptionId", -1);
        if(cId < 0) {colorOptionId = 0;} else {colorOptionId = cId;}

        // With no stored font, fontName becomes null instead of keeping its initial file name.
        String fName = prefs.getString("fontName", null);
        if(fName == null) {fontName = null;} else {fontName = fName;}

        // From here on, every use of the textureView field refers to this new view, not the one
        // from the layout.
        textureView = new GLTextureView(this);
        // The posted runnable runs later on the UI thread and reads the textureView field at that
        // time, so it sets up whichever view is current then.
        textureView.post(new GLSetupRunnable(this));

        // Opacity, size and centering are applied before the view is added and before the posted
        // runnable runs.
        textureView.setmBackgroundOpacity(backgroundOpacity);
        RelativeLayout.LayoutParams textureViewParams = new RelativeLayout.LayoutParams((int)videoWidth, (int)videoHeight);
        textureViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textureView.setLayoutParams(textureViewParams);

        mainLayout.addView(textureView, 0);

        // The container itself shrinks to exactly the preview size and is centered in its parent.
        RelativeLayout.LayoutParams mainLayoutIn = new RelativeLayout.LayoutParams((int)videoWidth, (int)videoHeight);
        mainLayoutIn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(mainLayoutIn);
        mainLayout.requestLayout();
        mainLayout.postInvalidate();
    }

    public void showTemplateTab()
    {
        styleTabButton.setBackgroundResource(0);
        colorTabButton.setBackgroundResource(R.drawable.rounded_corner_midlde_button);
        fontsTabButton.setBackgroundResource(0);
        // The middle tab draws neither divider, while the style and font tabs each draw one. This
        // method shows colorOptionLayout and folds an open color list back to its type buttons.
        divider1.setBackgroundColor(0);
        divider2.setBackgroundColor(0);
        templateRecycler.setVisibility(View.GONE);
        colorOptionLayout.setVisibility(View.VISIBLE);
        fontRecycler.setVisibility(View.GONE);
        if(colorOptionRecyclerLayout.getVisibility() == View.VISIBLE) {
            colorOptionRecyclerLayout.setVisibility(View.GONE);
            colorOptionButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the right tab: only the font list is shown and divider1 is drawn.
     */
    public void showFontTab()
    {
        styleTabButton.setBackgroundResource(0);
        colorTabButton.setBackgroundResource(0);
        fontsTabButton.setBackgroundResource(R.drawable.rounded_corner_right_button);
        divider1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_divider));
        divider2.setBackgroundColor(0);
        templateRecycler.setVisibility(View.GONE);
        colorOptionLayout.setVisibility(View.GONE);
        fontRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the left tab: only the template list is shown and divider2 is drawn.
     */
    public void showStyleTab()
    {
        styleTabButton.setBackgroundResource(R.drawable.rounded_corner_left_button);
        colorTabButton.setBackgroundResource(0);
        fontsTabButton.setBackgroundResource(0);
        divider1.setBackgroundColor(0);
        divider2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_divider));
        templateRecycler.setVisibility(View.VISIBLE);
        colorOptionLayout.setVisibility(View.GONE);
        fontRecycler.setVisibility(View.GONE);
    }

    /**
     * Encoding progress dialog. progressReceiver writes into the processText and progressBar that
     * showProcessDialog finds in it, so it must be shown before any progress broadcast arrives.
     */
    public Dialog processDialog;

    public final void showProcessDialog()
    {
        // A new dialog on each call and not cancelable, so it closes only through its two buttons
        // or a final broadcast.
        processDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        processDialog.setContentView(R.layout.video_process_dialog);
        processDialog.setCancelable(false);
        processText = processDialog.findViewById(R.id.process_txt);

        progressBar = processDialog.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        TextView cancelService = processDialog.findViewById(R.id.cancel_service);
        TextView notify = processDialog.findViewById(R.id.btn_notify);

        // Leaves the editor for IntroTextActivity, clearing the activities above an existing
        // instance of it. The encode service keeps running.
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), IntroTextActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                processDialog.dismiss();
            }
        });

        // Cancel stops the encode service, unregisters the progress receiver, removes the
        // notification and deletes the partly written output.
        cancelService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processDialog.dismiss();
                Intent i = new Intent(MainActivity.this, VideoEncodeService.class);
                stopService(i);
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, so the call is wrapped.
                try {
                    if (progressReceiver != null) {
                        getApplicationContext().unregisterReceiver(progressReceiver);
                    }
                }
                catch (Exception | Error e) {
                    e.printStackTrace();
                }
                NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notificationId);
                }
                // outputPath is set only by startVideoMerge. It is a plain file path, which
                // Uri.parse hands back through getPath for ordinary file names.
                if (outputPath != null) {
                    deleteMediaFile(Uri.parse(outputPath));
                }
            }
        });
        processDialog.show();
    }

    /**
     * Offers to change or remove the background image.
     */
    public final void showBackgroundDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        ImageView imagePreview = dialog.findViewById(R.id.image_preview);
        imagePreview.setBackgroundResource(R.drawable.ic_option_image);
        ImageView imageDelete = dialog.findViewById(R.id.image_delete);
        imageDelete.setBackgroundResource(R.drawable.ic_option_delete);
        TextView fromGallery = dialog.findViewById(R.id.open);
        fromGallery.setText(getResources().getString(R.string.chnage_bg));

        fromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gallery picker opens only once the renderer is ready; otherwise the tap just
                // closes the dialog. Request code 5846 routes the result to the crop step in
                // onActivityResult.
                if(textureView.isRendererReady()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 5846);
                }
            }
        });

        TextView removeBgImage = dialog.findViewById(R.id.delete);
        removeBgImage.setText(getResources().getString(R.string.remove_bg));

        removeBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the image also resets the seekbar and backgroundOpacity to full before
                // the preview is rebuilt without an image.
                dialog.dismiss();
                imagePath = null;
                opacitySeekbar.setMinStartValue(100.0f);
                opacitySeekbar.apply();
                backgroundOpacity = 1.0f;
                setupPreview();
            }
        });

        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is 65% of the screen width, for example 702 px on a 1080 px screen. Dimming
        // and the window animation are written into the window's current attributes before show.
        dialog.getWindow().setLayout((int)(screenWidth * 0.65f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Information dialog that startVideoMerge shows while VideoEncodeService is already running; a
     * failure to build it is only logged.
     */
    public final void showAlreadyRunningDialog() {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_report);

            TextView header = dialog.findViewById(R.id.text_header);
            TextView msg = dialog.findViewById(R.id.text_msg);

            header.setText(getResources().getString(R.string.alert));
            msg.setText(getResources().getString(R.string.process_already_running));

            TextView send = dialog.findViewById(R.id.text_report);
            send.setText(getResources().getString(R.string.ok));
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.getWindow().getAttributes().dimAmount = 0.8f;
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed merge when progressReceiver gets a Failed broadcast. OK closes the editor
     * and clears the progress notification.
     */
    public final void showExitDialog()
    {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        TextView header = dialog.findViewById(R.id.header_text);
        header.setText(getResources().getString(R.string.error));

        TextView alertMsg = dialog.findViewById(R.id.msg);
        alertMsg.setText(getResources().getString(R.string.error_merging));

        TextView yes = dialog.findViewById(R.id.yes);
        yes.setText(getResources().getString(R.string.ok));

        TextView no = dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Flip animators loaded by WatermarkLoadTask; watermarkFlipped records which view the next
     * toggle animates out.
     */
    public AnimatorSet outAnimator;
    public AnimatorSet inAnimator;

    public boolean watermarkFlipped = false;
    public RelativeLayout watermarkLayout;
    public ImageView watermarkImage;
    public AutoResizeTextView watermarkText;

    /**
     * Ignores any result other than RESULT_OK, then handles each request code in its own branch;
     * every handled branch reads from data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {

        // New audio source. isRawFile, which defaults to true, means a raw resource name;
        // otherwise the value is a Uri path kept in resourcePath. The old player is stopped and
        // released first.
        if(requestCode == 5981) {
            paused = false;
            boolean isRaw = data.getBooleanExtra("isRawFile", true);
            String path = data.getStringExtra("resourcePath");

            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if(isRaw) {
                resourcePath = null;
                int resource = AppUtils.getResourceId(this, "", path);
                bgResourceName = path;
                // MediaPlayer.create can return null, which the check below allows for.
                mediaPlayer = MediaPlayer.create(context, resource);
            }
            else {
                resourcePath = path;
                mediaPlayer = MediaPlayer.create(context, Uri.parse(resourcePath));
            }

            if(mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                // Applies the current mute state to the new player and to its button icon.
                if(!muted) {mediaPlayer.setVolume(1.0f, 1.0f); muteButton.setBackgroundResource(R.drawable.ic_unmute);} else {
                    mediaPlayer.setVolume(0, 0); muteButton.setBackgroundResource(R.drawable.ic_mute);
                }
            }
            // If the surface was destroyed since the last render, only the flag is cleared;
            // otherwise the preview animation restarts.
            if(textureView.isSurfaceReady()) {
                if(renderCancelled) {renderCancelled = false;} else {textureView.restartAnimation();}
            }
        }

        // Gallery result. The picked Uri is resolved to a file path and sent to CropActivity with
        // the preview size; a null path ends the flow without a message. Music and animation are
        // paused during cropping.
        if(requestCode == 5846) {
            Uri selectedImageUri = data.getData();

            String path = BitmapLoader.getPathFromUri(selectedImageUri, this);
            if(path != null) {
                Intent intent = new Intent(MainActivity.this, CropActivity.class);
                intent.putExtra("designerWidth", (int)videoWidth);
                intent.putExtra("designerHeight", (int)videoHeight);
                intent.putExtra("imagePath", path);
                startActivityForResult(intent, 9584);
                paused = true;
                if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if(textureView != null && textureView.isSurfaceReady()) {
                        textureView.setPaused(true);
                        replayButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Cropped image; an empty or missing path changes nothing. While opacity is above 0.9, the
        // seekbar moves to 50 with its listeners detached so neither one fires, and
        // backgroundOpacity itself is not changed here.
        if(requestCode == 9584) {
            try {
                Bundle extras = data.getExtras();
                if(extras != null) {
                    imagePath = extras.getString("imagePath");
                    if(imagePath != null && !imagePath.equals("")) {
                        if(backgroundOpacity > 0.9f) {
                            opacitySeekbar.setOnSeekbarChangeListener(null);
                            opacitySeekbar.setOnSeekbarFinalValueListener(null);
                            opacitySeekbar.setMinStartValue(50.0f);
                            opacitySeekbar.apply();
                            opacitySeekbar.setOnSeekbarChangeListener(new MainOpacityListener(this));
                            opacitySeekbar.setOnSeekbarFinalValueListener(new MainOpacityChangeListener(this));
                        }
                        paused = false;
                        setupPreview();
                    }
                }
            }
            catch (Exception e) {e.printStackTrace();}
        }

        // Edited text from IntroTextActivity replaces text, and the preview is rebuilt with it.
        if(requestCode == 8804) {
            text = data.getStringExtra("text");
            setupPreview();
        }

        // Premium result: the stored isAdsDisabled flag or a watched ad turns off adsEnabled and
        // hides the watermark; otherwise nothing changes.
        if(requestCode == 9761) {
            if (prefs.getBoolean("isAdsDisabled", false)) {
                adsEnabled = false;
                watermarkLayout.setVisibility(View.GONE);
            } else {
                boolean status = data.getBooleanExtra("isUserWatchedAds", false);
                if(status == true) {
                    adsEnabled = false;
                    watermarkLayout.setVisibility(View.GONE);
                }
            }
        }
        }
    }

    /**
     * Back opens a confirmation dialog instead of leaving; ExitDialogListener and
     * DialogDismissListener handle the two answers.
     */
    @Override
    public void onBackPressed()
    {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        TextView header = dialog.findViewById(R.id.header_text);
        header.setText(getResources().getString(R.string.unsaved_work));

        TextView alertMsg = dialog.findViewById(R.id.msg);
        alertMsg.setText(getResources().getString(R.string.leavepage_alert));

        TextView yes = dialog.findViewById(R.id.yes);
        yes.setText(getResources().getString(R.string.yes));

        TextView no = dialog.findViewById(R.id.no);
        no.setText(getResources().getString(R.string.no));

        yes.setOnClickListener(new ExitDialogListener(this, dialog));

        no.setOnClickListener(new DialogDismissListener(this, dialog));

        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Shared handler for the buttons registered in onCreate. The three color option buttons pass
     * the BACKGROUND_TYPE value that showColorOptions filters on.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            // Request code 8804 brings the edited text back to onActivityResult.
            case R.id.btn_change_text: {
                Intent intent = new Intent(MainActivity.this, IntroTextActivity.class);
                intent.putExtra("forChangeText", true);
                intent.putExtra("text", text);
                startActivityForResult(intent, 8804);
            } break;

            case R.id.btn_style: showStyleTab(); break;
            case R.id.btn_color: showTemplateTab(); break;
            case R.id.btn_fonts: showFontTab(); break;

            case R.id.button_texture_option: showColorOptions("ANIMATED"); break;
            case R.id.button_gradient_option: showColorOptions("GRADIENT"); break;
            case R.id.button_color_option: showColorOptions("SOLID"); break;

            case R.id.button_hide_recycler:
                colorOptionButtonLayout.setVisibility(View.VISIBLE);
                colorOptionRecyclerLayout.setVisibility(View.GONE);
                break;

            // Tapping the watermark opens the premium screen with video ads; request code 9761
            // handles the outcome.
            case R.id.watermark_rel: {
                Intent intent = new Intent(MainActivity.this, PremiumActivity.class);
                intent.putExtra("showVideoAds", true);
                startActivityForResult(intent, 9761);
                break;
            }
        }
    }

    /**
     * Measures the preview area and checks OpenGL ES support. Only on a supported device does it
     * wire the views, load music, videoInfo and templates, and build the preview; otherwise it
     * shows an error toast and finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        UtilsAd.initNativeBanner(this);
        getSupportActionBar().hide();
        context = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        // adsEnabled is the inverse of the stored isAdsDisabled flag.
        adsEnabled = !(prefs.getBoolean("isAdsDisabled", false));
        prefs.getBoolean("isAdsDisabled", false);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int availableWidth = displaymetrics.widthPixels;
        // Height left for content after the header and footer dimensions.
        float contentHeight = displaymetrics.heightPixels - getResources().getDimension(R.dimen.activity_header_height)
                - getResources().getDimension(R.dimen.activity_footer_height);

        screenWidth = availableWidth;
        // The preview may use 65% of that height after a 4 dp margin: a 1570 px content height at
        // 3x density gives (1570 - 12) * 0.65 = 1012.7 px.
        availableHeight = (contentHeight - BitmapLoader.dpToPx(this, 4.0f)) * 0.65f;

        boolean supported = true;
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or newer. Below that, only very old SDKs and emulator builds still count as
        // supported.
        if(((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo()
                .reqGlEsVersion >= 0x20000) {} else {
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")|| Build.MODEL.contains("Android SDK built for x86")){supported = true;}
            else supported = false;
        }

        // Built before any view work, so the texture view's surface callbacks can always show and
        // dismiss it.
        progressDialog_ = new MessageDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog_.setCancelable(true);
        progressDialog_.setContentView(R.layout.dialog_progress);

            // Everything from here to the else branch runs only on supported devices.
            if(supported) {
                if (!(prefs.getBoolean("isAdsDisabled", false))) {

                }

        opacitySeekbar = findViewById(R.id.opacity_seekbar);
        textureView = findViewById(R.id.textureView);
        muteButton = findViewById(R.id.btn_mute);
        ImageButton changeText = findViewById(R.id.btn_change_text);
        replayButton = findViewById(R.id.button_replay);
        saveButton = findViewById(R.id.btn_save);
        changeAudioButton = findViewById(R.id.button_change_audio);
        changeImageButton = findViewById(R.id.button_change_image);

        ImageButton colorTextureOption = findViewById(R.id.button_texture_option);
        ImageButton colorGradientOption = findViewById(R.id.button_gradient_option);
        ImageButton colorOption = findViewById(R.id.button_color_option);
        changeText.setOnClickListener(this);
        colorTextureOption.setOnClickListener(this);
        colorGradientOption.setOnClickListener(this);
        colorOption.setOnClickListener(this);
        findViewById(R.id.button_hide_recycler).setOnClickListener(this);

        mainLayout = findViewById(R.id.main_rel);
        colorOptionLayout = findViewById(R.id.color_option_layout);
        colorOptionRecyclerLayout = findViewById(R.id.color_option_recycler_layout);
        colorOptionButtonLayout = findViewById(R.id.color_option_button_layout);

        styleTabButton = findViewById(R.id.btn_style);
        colorTabButton = findViewById(R.id.btn_color);
        fontsTabButton = findViewById(R.id.btn_fonts);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        styleTabButton.setOnClickListener(this);
        colorTabButton.setOnClickListener(this);
        fontsTabButton.setOnClickListener(this);

        watermarkLayout = findViewById(R.id.watermark_rel);
        watermarkImage = findViewById(R.id.watermark_image);
        watermarkText = findViewById(R.id.watermark_text);
        // The watermark text may shrink down to a minimum size of 1 and stays on a single line.
        watermarkText.setMinTextSize(1);
        watermarkText.setMaxLines(1);
        watermarkLayout.setOnClickListener(this);

        // The starting music is a random entry from AppUtils.MUSIC_FILES, looked up below as a raw
        // resource of this package.
        Random r = new Random();
        bgResourceName = AppUtils.MUSIC_FILES[r.nextInt(AppUtils.MUSIC_FILES.length)];

        // The launching Intent must carry the text and a bundle extra named bundle holding a
        // VideoInfo under videoInfo.
        text = getIntent().getStringExtra("text");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        videoInfo = bundle.getParcelable("videoInfo");
        // When there is a main video path, the ffmpeg field is filled from JniUtils.printLogJni.
        if(!"".equals(videoInfo.path))
        {
            ffmpeg = JniUtils.printLogJni(MainActivity.this, ffmpeg, "Print this log");
        }

        // MediaPlayer.create can return null, so looping is set only when a player was created.
        mediaPlayer = MediaPlayer.create(context, getResources().getIdentifier(bgResourceName, "raw", getPackageName()));
        if(mediaPlayer != null) {mediaPlayer.setLooping(true);}

        // setupPreview must run before the watermark task, because it fills videoWidth and
        // videoHeight, which the task receives.
        setupPreview();

        if(!adsEnabled) {
            watermarkLayout.setVisibility(View.GONE);
        } else {
            new WatermarkLoadTask().execute((int)videoWidth, (int)videoHeight);
        }

        muteButton.setOnClickListener(new MuteToggleListener(this));
        replayButton.setOnClickListener(new PlayClickListener(this));
        changeAudioButton.setOnClickListener(new AudioPickListener(this));
        changeImageButton.setOnClickListener(new ImagePickListener(this));
        saveButton.setOnClickListener(new RenderClickListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new BackPressListener(this));

        // All three lists scroll horizontally and keep a fixed size.
        templateRecycler = findViewById(R.id.recycler_template);
        templateRecycler.setHasFixedSize(true);
        templateRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        colorRecycler = findViewById(R.id.recycler_color_option);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        fontRecycler = findViewById(R.id.recycler_font_option);
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Templates are read in SEQUENCE order and mapped by column position, so the first five
        // columns must be id, name, sequence, lock type and thumbnail path.
        SQLiteOpenHelper dbHelper = DatabaseHelperUtil.getInstance(context);
        ArrayList<TemplateText> categoriesList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM TEMPLATE_MASTER ORDER BY SEQUENCE;";
        Cursor cur = db.rawQuery(selectQuery, null);

        if (cur != null && (cur.getCount() > 0))
        {
            if (cur.moveToFirst())
            {
                do
                {
                    TemplateText categoriesListItem = new TemplateText();

                    categoriesListItem.id = cur.getInt(0);
                    categoriesListItem.name = cur.getString(1);
                    categoriesListItem.sequence = cur.getInt(2);
                    categoriesListItem.lockType = cur.getInt(3);
                    categoriesListItem.thumbnailPath = cur.getString(4);

                    categoriesList.add(categoriesListItem);
                }

                while (cur.moveToNext());
            }
        }
        if (cur != null)
        {cur.close();}

        // The database and helper are closed right after the read; showColorOptions reopens them
        // through DatabaseHelperUtil on each call.
        db.close();
        dbHelper.close();

        TemplateAdapter adapter = new TemplateAdapter(this, categoriesList);
        templateRecycler.setAdapter(adapter);
        // Each selection listener is set after its adapter is attached and gets both the activity
        // and that adapter.
        adapter.selectListener = new MainMediaSelectListener(this, adapter);

        FontAdapter fontAdapter = new FontAdapter(this, AppUtils.FONT_FILES);
        fontRecycler.setAdapter(fontAdapter);
        fontAdapter.selectListener = new MainExportDialogListener(this, fontAdapter);

        // Opacity runs from 0 to 100 and starts at full, matching backgroundOpacity's initial 1.0.
        opacitySeekbar.setBarHeight(getResources().getDimension(R.dimen.opacity_seekbar_height));
        opacitySeekbar.setMaxValue(100.0f);
        opacitySeekbar.setMinValue(0);
        opacitySeekbar.setMinStartValue(100.0f);
        opacitySeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        opacitySeekbar.apply();
        opacitySeekbar.setOnSeekbarChangeListener(new MainOpacityListener(this));
        opacitySeekbar.setOnSeekbarFinalValueListener(new MainOpacityChangeListener(this));

        // Slide-in that showColorOptions plays each time a color list opens.
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);

        } else
        {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when no merge registered the receiver,
     * and that case is caught. The player is stopped if it is playing, then released and dropped.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try {getApplicationContext().unregisterReceiver(progressReceiver);} catch(IllegalArgumentException e) {e.printStackTrace();}
        if(mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {mediaPlayer.stop();}
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sets paused so onAnimationStop will not restart the music, and freezes a playing preview
     * with the replay button showing.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if(textureView != null && textureView.isSurfaceReady()) {
                textureView.setPaused(true);
                replayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only clears paused; this method does not restart playback.
     */
    @Override
    public void onResume() {
        super.onResume();

        paused = false;
    }

    /**
     * When an animation run starts, the music pauses and the replay button appears.
     */
    @Override
    public void onAnimationStart() {
        if (mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {mediaPlayer.pause();}
            replayButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Unless paused, rewinds the music to 0 and starts it. UI changes go through runOnUiThread, so
     * they run on the main thread whichever thread calls this: the wait dialog closes, and a
     * paused preview stays frozen with replay shown.
     */
    @Override
    public void onAnimationStop() {
        if (mediaPlayer != null && !paused) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog_.dismiss();
                replayButton.setVisibility(View.GONE);
                if(paused) {textureView.setPaused(true); replayButton.setVisibility(View.VISIBLE);}
            }
        });
    }

    /**
     * Builds a mailto URI with an encoded subject and body and the log after a blank line. If no
     * app handles ACTION_SENDTO, it shows a toast and finishes the activity.
     */
    public final void sendSupportEmail(String log)
    {
        String uriText = new StringBuilder("mailto:").append(getResources().getString(R.string.support_email_id))
                .append("?subject=").append(Uri.encode(getResources().getString(R.string.app_name))).append("&body=").append(Uri.encode(getResources().getString(R.string.email_message))).append("\n\n").append(Uri.encode(log))
                .toString();

        Uri uri = Uri.parse(uriText);

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        try
        {startActivityForResult(intent, 478);}
        catch (Exception e)
        {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Replaces the type buttons with a sliding list of color options of the given BACKGROUND_TYPE,
     * read fresh from COLOR_OPTION in SEQUENCE order on each call.
     */
    public final void showColorOptions(String type)
    {
        colorOptionButtonLayout.setVisibility(View.GONE);
        colorOptionRecyclerLayout.setVisibility(View.VISIBLE);
        colorOptionRecyclerLayout.startAnimation(slideInAnimation);

        SQLiteOpenHelper dbHelper = DatabaseHelperUtil.getInstance(context);
        ArrayList<ColorItem> colorList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM COLOR_OPTION WHERE BACKGROUND_TYPE = ? ORDER BY SEQUENCE;";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // type is passed as a bound argument, not joined into the SQL text.
        Cursor cur = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        if (cur != null && (cur.getCount() > 0))
        {
            if (cur.moveToFirst())
            {
                do
                {
                    ColorItem colorItem = new ColorItem();

                    // Columns are mapped by position; column 8 is read but not kept.
                    colorItem.id = cur.getInt(0);
                    colorItem.backgroundType = cur.getString(1);
                    colorItem.primaryColor = cur.getString(2);
                    colorItem.secondaryColor = cur.getString(3);
                    colorItem.tertiaryColor = cur.getString(4);
                    colorItem.gradientOrientation = cur.getString(5);
                    colorItem.textureName = cur.getString(6);
                    colorItem.sequence = cur.getInt(7);
                    cur.getInt(8);
                    colorItem.previewImage = cur.getString(9);

                    colorList.add(colorItem);
                }
                while (cur.moveToNext());
            }
        }
        if (cur != null) {cur.close();}

        db.close();
        dbHelper.close();

        ColorOptionAdapter colorOptionAdapter = new ColorOptionAdapter(this, colorList);
        colorRecycler.setAdapter(colorOptionAdapter);
        // A pick stores the id as the current color option, marks it in the adapter, commits it to
        // preferences, which setupPreview reads back, and then rebuilds the preview.
        colorOptionAdapter.selectListener = new ColorOptionAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(ColorItem item) {
                colorOptionId = item.id;
                // selectedPosition receives the item's id, not its list index, both here and
                // below.
                colorOptionAdapter.selectedPosition = item.id;
                colorOptionAdapter.notifyDataSetChanged();
                prefs.edit().putInt("colorOptionId", item.id).commit();
                setupPreview();
            }
        };

        colorOptionAdapter.selectedPosition = colorOptionId;
        colorOptionAdapter.notifyDataSetChanged();
    }

    /**
     * When the device is reported unsupported, shows an alert without a cancel option whose only
     * button finishes the activity; a supported result does nothing.
     */
    @Override
    public void onCompletion(boolean isSupported)
    {
        if(!isSupported)
        {
            Typeface typeface = AppUtils.loadRobotoRegular(MainActivity.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher)
                    .setTitle(BitmapLoader.getStyledText(MainActivity.this, typeface, R.string.not_supported))
                    .setMessage(BitmapLoader.getStyledText(MainActivity.this, typeface, R.string.device_not))
                    .setCancelable(false)
                    .setPositiveButton(BitmapLoader.getStyledText(MainActivity.this, typeface, R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {finish();}
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Dialog offering to email the given log to support. It closes only through its report button,
     * and a failure to build it is only logged.
     */
    public final void showErrorReportDialog(final String log)
    {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_report);

            TextView send = dialog.findViewById(R.id.text_report);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendSupportEmail(log);
                }
            });

            dialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets introMergeVideoBroadcast updates once startVideoMerge registers it and writes them into
     * the dialog that showProcessDialog built.
     */
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int progress = bundle.getInt("progress");
                String progressString = bundle.getString("time");
                String path = bundle.getString("pathVideo");
                progressBar.setProgress(progress);
                // Failed and Canceled end the merge: the dialog closes and both the temp intro and
                // the partial output are deleted, and only Failed shows the error dialog.
                if (progressString.equals("Failed") || progressString.equals("Canceled")) {
                    processDialog.dismiss();
                    deleteMediaFile(Uri.parse(AppUtils.getTempVideoPath(MainActivity.this)));
                    deleteMediaFile(Uri.parse(path));
                    if (progressString.equals("Failed")) {
                        showExitDialog();
                    }
                } else {
                    processText.setText(progressString);
                    // Completion needs both the process_complete text and progress 100. The temp
                    // intro is then deleted, ShareActivity opens with the output path and mute
                    // state, and the notification is cleared.
                    if (progressString.equals(getResources().getString(com.videos.selvolor.R.string.process_complete)) && progress == 100) {
                        processText.setText(getResources().getString(com.videos.selvolor.R.string.process_complete));
                        deleteMediaFile(Uri.parse(AppUtils.getTempVideoPath(MainActivity.this)));
                        processDialog.dismiss();
                        Intent shareIntent = new Intent(MainActivity.this, ShareActivity.class);
                        shareIntent.putExtra("uri", path);
                        shareIntent.putExtra("isMediaPlayerMuted", muted);
                        startActivity(shareIntent);

                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(notificationId);

                        // Without the ads-disabled flag, an interstitial that is already loaded is
                        // warmed up; otherwise a new one starts loading.
                        if (!(MainActivity.this.prefs.getBoolean("isAdsDisabled", false))) {
                            String packageName = MainActivity.this.getPackageName();
                            String appName = MainActivity.this.getResources().getString(R.string.dev_name);
                            if (InterstitialAds.isLoaded()) {
                                InterstitialAds.warmUp(MainActivity.this.getApplicationContext(), packageName, appName);
                            } else new InterstitialAds(MainActivity.this.getApplicationContext(), packageName, appName).loadInterstitial();
                        }
                    }
                }
            }
        }
    };

    static {
        // Loads native-lib2 when the class is first initialized, before any instance exists.
        System.loadLibrary("native-lib2");
    }

    /**
     * Static entry points that forward to the same-named instance work on the given activity.
     */
    public static void reportError(MainActivity activity, String log) {
        activity.showErrorReportDialog(log);
    }

    public static void emailSupport(MainActivity activity, String log) {
        activity.sendSupportEmail(log);
    }

    public static void mergeVideo(MainActivity activity, int width, int height, String path, VideoInfo info) {
        activity.startVideoMerge(width, height, path, info);
    }

    /**
     * Merge state. totalDuration is the sum of both clip durations, and outputPath and outputFile
     * name the merged file; startVideoMerge sets them and the cancel button reads outputPath.
     * onCreate fills ffmpeg.
     */
    public long totalDuration;
    public String outputPath;
    public FFmpeg ffmpeg;
    public File outputFile;
    /**
     * Builds a VideoProperty for a two-clip merge of intro and main video into DCIM, then starts
     * VideoEncodeService and the progress dialog unless the service is already running.
     */
    public final void startVideoMerge(int width, int height, String introPath, VideoInfo mainVideoInfo) {
        try {
            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File saveDir = new File(mediaStorageDir, "/" + getResources().getString(R.string.saved_video_loacation));

            if (!saveDir.exists()) {
                if (!saveDir.mkdirs()) {
                    Log.d("", "Can't create directory to save image.");
                }
            }
            long currentTime = System.currentTimeMillis();
            // The output is Video_ followed by the current milliseconds and .mp4, in the same
            // folder that VideoSaveTask uses.
            String filename = "Video_" + currentTime + ".mp4";
            outputFile = new File(saveDir, filename);

            VideoInfo introVideoInfo = BitmapLoader.getVideoInfo(introPath);
            // The intro size comes from probing introPath; the main size comes from mainVideoInfo.
            int[] widthHeight = {introVideoInfo.width, introVideoInfo.height, mainVideoInfo.width, mainVideoInfo.height};
            totalDuration = introVideoInfo.duration + mainVideoInfo.duration;
            outputPath = outputFile.getAbsolutePath();

            VideoProperty property = new VideoProperty();
            property.setIntroVideoPath(introVideoInfo.path);
            property.setMainVideoPath(mainVideoInfo.path);
            property.setOutputPath(outputPath);
            property.setVideoCount(2);
            // Durations are divided by 1000 with integer truncation: 4500 + 12300 = 16800 gives a
            // total of 16, while the parts give 4 and 12.
            property.setTotalDuration((int) (totalDuration / 1000));
            property.setIntroWidth(widthHeight[0]);
            property.setIntroHeight(widthHeight[1]);
            property.setMainWidth(widthHeight[2]);
            property.setMainHeight(widthHeight[3]);
            property.setOutputWidth(width);
            property.setOutputHeight(height);
            property.setStartPosition(0);
            property.setTrimStart(trimStart);
            property.setTrimEnd(trimEnd);
            property.setIntroDuration((int) (introVideoInfo.duration / 1000));
            property.setMainDuration((int) (mainVideoInfo.duration / 1000));
            // The receiver is registered only when a new service is started. It is not exported,
            // so broadcasts from other apps do not reach it.
            if (!isServiceRunning(VideoEncodeService.class)) {
                ContextCompat.registerReceiver(getApplicationContext(), progressReceiver,
                        new IntentFilter("introMergeVideoBroadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
                Intent intent = new Intent(this, VideoEncodeService.class);
                intent.putExtra("videoProperty", property);
                startService(intent);
                showProcessDialog();
            } else {
                showAlreadyRunningDialog();
            }
        } catch (Resources.NotFoundException | IllegalArgumentException | IllegalStateException | NullPointerException |
                Error e) {
            // Any of the listed runtime exceptions or an Error ends up here and is reported with
            // an error toast.
            e.printStackTrace();
            Toast.makeText(MainActivity.this, getResources().getString(R.string.error_merging), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares class names against the running services list; on recent Android versions that list
     * holds only this app's own services, which is all the check asks about.
     */
    public boolean isServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {return true;}
        }
        return false;
    }

    /**
     * Deletes the file at the Uri's path and broadcasts a media scan of it so the media store
     * drops the entry. Returns the delete result, or false when no file exists.
     */
    public final boolean deleteMediaFile(Uri fileUri){
        File file = new File(fileUri.getPath());
        if (file.exists()) {
            boolean result = file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return result;
        }
        return false;
    }

    /**
     * Empty callbacks; each one returns at once.
     */
    public void onRewardedVideoAdLeftApplication() { }
    public void onRewardedVideoAdClosed() { }
    public void onRewardedVideoAdFailedToLoad(int errorCode) { }
    public void onRewardedVideoAdLoaded() { }
    public void onRewardedVideoAdOpened() { }
    public void onRewardedVideoCompleted() { }
    public void onRewardedVideoStarted() { }

}
