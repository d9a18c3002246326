/*
 * Lists the app's saved videos from a folder under the public DCIM directory in a two-column grid,
 * newest first, and lets the user open or delete each one. onCreate sets up the views and the ad
 * area, then LoadVideosTask scans the folder off the UI thread behind a progress dialog and hands
 * the list to a GalleryAdapter. openOptionsDialog offers per-item actions: opening leads to
 * ShareActivity, and deleting goes through openDeleteDialog. Deleting removes the MediaStore row
 * and the adapter entry at the same position. When the activity is launched from a notification,
 * back navigation returns to IntroTextActivity.
 */
package com.dorvinia.textro;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialAds;
import app.picker.media.loader.VideoFile;
import app.premium.AppUtils;
import app.premium.GalleryItemListener;
import app.premium.adapters.GalleryAdapter;
import app.intro.editor.utils.BitmapLoader;

import com.selvolor.editvideo.query.UtilsAd;
import com.videos.selvolor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public NotificationManager notificationManager;
    public TextView emptyText;
    public RelativeLayout adLayout;
    public TextView adLoadingText;
    /**
     * Pixel width of the display, used to size the options dialog.
     */
    public float screenWidth;
    /**
     * Default shared preferences. Its isAdsDisabled flag gates the ad area and the interstitial
     * loading.
     */
    public SharedPreferences prefs;

    public GalleryActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gallery);
        UtilsAd.initNativeBanner(GalleryActivity.this);
        // Records how the activity was launched. onBackPressed reads the same extra again.
        String way = getIntent().getStringExtra("way");

        if (way != null) {
            if (way.equals("notification")) {

                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // cancel removes the notification shown under id 8510 and does nothing if none is
                // showing.
                notificationManager.cancel(8510);
            }
        }

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = (float) displayMetrics.widthPixels;

        adLayout = (RelativeLayout) this.findViewById(R.id.adView_layout);
        adLoadingText = (TextView) this.findViewById(R.id.adView_loading_text);

        // The ad area stays visible only when ads are enabled and a network is available at
        // creation time.
        if (!this.prefs.getBoolean("isAdsDisabled", false)) {
            if (!AppUtils.isNetworkAvailable(GalleryActivity.this)) {
                adLayout.setVisibility(View.GONE);
            }

        } else {
            adLayout.setVisibility(View.GONE);

        }
        this.emptyText = (TextView) this.findViewById(R.id.txt_no_video);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler_gallery);
        this.recyclerView.setHasFixedSize(true);
        // Two columns per row.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity.this.onBackPressed();
            }
        });
        // The scan runs on a background thread, and the non-cancelable progress dialog stays up
        // until onPostExecute.
        new LoadVideosTask().execute(new String[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so ads disabled while away are hidden on return. This check
        // never shows the area again.
        if (this.prefs.getBoolean("isAdsDisabled", false)) {
            this.adLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The String parameters are unused. doInBackground returns a List<VideoFile>, possibly empty,
     * on every path, passed as Object.
     */
    public class LoadVideosTask extends AsyncTask<String, Void, Object> {
        public final ProgressDialog progressDialog = new ProgressDialog(GalleryActivity.this);

        LoadVideosTask() {
        }

        @Override
        public void onPreExecute() {
            this.progressDialog.setMessage(BitmapLoader.getStyledText(GalleryActivity.this, AppUtils.loadRobotoRegular(GalleryActivity.this), R.string.plase_wait));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public Object doInBackground(String... params) {
            List<VideoFile> items = new ArrayList<>();
            // The folder name comes from the saved_video_loacation string resource. A missing
            // folder yields an empty list.
            File savedDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/" + GalleryActivity.this.getResources().getString(R.string.saved_video_loacation));

            if (savedDirectory.exists()) {
                File[] savedVideosDirectoryContent = savedDirectory.listFiles();
                // A folder that cannot be listed gives null and shows as empty.
                if (savedVideosDirectoryContent == null) {
                    return items;
                }
                HashMap<Long, VideoFile> itemsByDate = new HashMap<>();
                for (File file : savedVideosDirectoryContent) {
                    // The suffix match is case-sensitive and needs no dot, so "clip.MP4" is
                    // skipped while any name ending in the letters "mov" passes.
                    if (file.getAbsolutePath().endsWith("mp4") || file.getAbsolutePath().endsWith("m4v") || file.getAbsolutePath().endsWith("mov")) {
                        VideoFile item = new VideoFile();
                        item.path = file.getPath();
                        // Keyed by lastModified, so two files with the same timestamp keep only
                        // the one listed later.
                        itemsByDate.put(file.lastModified(), item);
                    }
                }
                // Newest videos first
                List<Long> sortedKeys = new ArrayList<>(itemsByDate.keySet());
                Collections.sort(sortedKeys);
                // Keys sort ascending and are read backwards. For example, times 100, 300 and 200
                // give the order 300, 200, 100.
                for (int i = sortedKeys.size() - 1; i >= 0; i--) {
                    items.add(itemsByDate.get(sortedKeys.get(i)));
                }
            }


            return items;
        }

        @Override
        public void onPostExecute(Object result) {

            List<VideoFile> videos = (List<VideoFile>) result;
            this.progressDialog.dismiss();
            if (videos != null) {
                try {
                    // An empty list shows the empty text and gives the grid no adapter.
                    if (videos.size() <= 0) {
                        GalleryActivity.this.emptyText.setVisibility(View.VISIBLE);
                    } else {
                        GalleryActivity.this.emptyText.setVisibility(View.GONE);
                        GalleryActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        GalleryAdapter adapter = new GalleryAdapter(GalleryActivity.this, videos);
                        adapter.setListener(new GalleryItemListener(GalleryActivity.this));
                        GalleryActivity.this.recyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static forwarder. path and position, the item's file path and adapter index, are carried
     * through to the delete flow.
     */
    public static void openOptionsDialog(GalleryActivity activity, String path, int position) {
        activity.showOptionsDialog(path, position);
    }

    /**
     * Builds a fresh title-less dialog on each call, with open, delete and cancel actions.
     */
    public final void showOptionsDialog(final String path, final int position) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);


        ((TextView) dialog.findViewById(R.id.open)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ShareActivity receives the file path under "uri", with fromEditor set to false.
                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                intent.putExtra("uri", path);
                intent.putExtra("fromEditor", false);
                startActivity(intent);
                // When ads are enabled, an interstitial that is already loaded is warmed up;
                // otherwise a new one starts loading.
                if (!prefs.getBoolean("isAdsDisabled", false)) {
                    String devID = GalleryActivity.this.getResources().getString(R.string.dev_name);
                    if (InterstitialAds.isLoaded())
                        InterstitialAds.warmUp(GalleryActivity.this.getApplicationContext(), getPackageName(), devID);
                    else
                        (new InterstitialAds(GalleryActivity.this.getApplicationContext(), getPackageName(), devID)).loadInterstitial();
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                GalleryActivity.openDeleteDialog(GalleryActivity.this, path, position);
            }
        });
        ((TextView)dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The width is 65% of the screen, truncated to int. For example, 1080 px gives 702 px and
        // 1000 px gives 650 px.
        dialog.getWindow().setLayout((int) (this.screenWidth * 0.65f), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    public static void openDeleteDialog(GalleryActivity activity, String path, int position) {
        activity.showDeleteDialog(path, position);
    }

    /**
     * Confirmation dialog that reuses the exit alert layout with delete texts.
     */
    public final void showDeleteDialog(final String path, final int position) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        Resources res = getResources();
        ((TextView) dialog.findViewById(R.id.header_text))
                .setText(res.getString(R.string.delete));
        ((TextView) dialog.findViewById(R.id.msg))
                .setText(res.getString(R.string.delete_confirm));
        ((TextView) dialog.findViewById(R.id.yes))
                .setText(res.getString(R.string.delete));
        ((TextView) dialog.findViewById(R.id.no))
                .setText(res.getString(R.string.cancel));
        ((TextView) dialog.findViewById(R.id.yes))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The list entry is removed only when a MediaStore row was found. position
                        // is the one captured when the options dialog opened.
                        if (GalleryActivity.this.deleteVideoFile(Uri.parse(path), false)) {
                            GalleryAdapter adapter = (GalleryAdapter) GalleryActivity.this.recyclerView.getAdapter();
                            adapter.items.remove(position);
                            adapter.notifyItemRemoved(position);
                            // When the last item goes, the empty text is shown again.
                            if (((GalleryAdapter) GalleryActivity.this.recyclerView.getAdapter()).getItemCount() == 0) {
                                GalleryActivity.this.emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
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
     * Looks up the MediaStore row whose DATA column equals the file's absolute path, in the image
     * or video collection chosen by isImage, and deletes that row by its id. Returns true when a
     * matching row was found and the delete was issued.
     */
    public boolean deleteVideoFile(Uri uri, boolean isImage) {
        boolean deleted = false;
        // A Uri without a path returns false without any query.
        if (uri.getPath() != null) {
            File outputFile = new File(uri.getPath());
            Uri mediaContentUri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{BaseColumns._ID};
            String selection = MediaStore.MediaColumns.DATA + " = ?";
            String[] selectionArgs = new String[]{outputFile.getAbsolutePath()};
            ContentResolver contentResolver = getContentResolver();
            Cursor c = contentResolver.query(mediaContentUri, projection, selection, selectionArgs, null);
            // With no cursor or no matching row nothing is deleted and false is returned; a cursor
            // that exists is still closed.
            if (c == null || !c.moveToFirst()) {
                if (c != null) {
                    c.close();
                }
            } else {
                // Only the first matching row is deleted.
                contentResolver.delete(ContentUris.withAppendedId(mediaContentUri, c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID))), null, null);
                c.close();
                deleted = true;
            }
        }
        return deleted;
    }

    @Override
    public void onBackPressed() {
        // After a notification launch, back opens IntroTextActivity. CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance and clears the activities above it, then this activity
        // finishes.
        String way = getIntent().getStringExtra("way");
        if (way != null) {
            if (way.equals("notification")) {
                Intent intent = new Intent(getApplicationContext(), IntroTextActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        super.onBackPressed();
    }
}
