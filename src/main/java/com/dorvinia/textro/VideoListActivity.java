/*
 * Lets the user browse device videos grouped by folder and open one in MainActivity. onCreate sets
 * up the ad area, a single-column folder list and a two-column video grid, then starts a cursor
 * loader whose callback fills the folder list. Choosing a folder puts that folder's videos in the
 * grid and shows the grid in place of the list. Picking a video passes its parsed info and a saved
 * quote string onward. The visibility of the two lists is the navigation state that the back
 * handling reads.
 */
package com.dorvinia.textro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.premium.AppUtils;
import app.premium.adapters.FolderAdapter;
import app.premium.adapters.GalleryAdapter;
import app.intro.editor.utils.BitmapLoader;
import app.template.model.VideoInfo;
import app.picker.media.loader.DataItem;
import app.picker.media.loader.DividerItemDecoration;
import app.picker.media.loader.CursorLoaderCallbacks;
import app.picker.media.loader.MediaLoadCallback;
import app.picker.media.loader.VideoFile;

import com.selvolor.editvideo.query.UtilsAd;
import com.videos.selvolor.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and read again in onResume and in the video click handler.
     */
    public SharedPreferences preferences;
    public RelativeLayout adViewLayout;
    public TextView adViewLoadingText;
    public View adView;
    /**
     * After a folder is chosen, only one of these two lists is visible at a time.
     */
    public RecyclerView folderList, localVideoList;
    public FolderAdapter folderAdapter;

    /**
     * Reports the grid screen by checking GONE rather than INVISIBLE, matching how the lists are
     * swapped elsewhere in this class.
     */
    public boolean isFolderListHidden() {
        return View.GONE == folderList.getVisibility();
    }

    public void showFolderList() {
        localVideoList.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the video grid to the folder list, and only leaves the activity
        // when the folder list is already showing.
        if (isFolderListHidden()) {
            showFolderList();
        } else
            finish();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so the layout is created fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_list);
        UtilsAd.initNativeBanner(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adViewLayout = findViewById(R.id.adView_layout);
        adViewLoadingText = findViewById(R.id.adView_loading_text);

        // The ad container is hidden if the stored flag is true (false when absent) or if there is
        // no network; otherwise its visibility is left to AdStatusListener.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            adViewLayout.setVisibility(View.GONE);
        } else {
            if (!AppUtils.isNetworkAvailable(this)) {
                adViewLayout.setVisibility(View.GONE);
            }
        }
        folderList = findViewById(R.id.folderRecyclerView);
        folderList.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        folderList.setLayoutManager(llm);
        folderList.addItemDecoration(new DividerItemDecoration(this, 1,
                R.drawable.vw_divider_rv_file));

        localVideoList = findViewById(R.id.localVideoRecyclerView);
        localVideoList.setHasFixedSize(true);
        // Videos are laid out in a grid two columns wide.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        localVideoList.setLayoutManager(gridLayoutManager);
        MediaLoadCallback<VideoFile> callback = new MediaLoadCallback<VideoFile>() {
            @Override
            public void onMediaLoaded(List<DataItem<VideoFile>> items) {
                // With no videos, the empty-state text is shown and the folder list gets no
                // adapter.
                if (items.size() == 0) {
                    findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                    return;
                }
                // The items are copied into a raw-typed list to match what the FolderAdapter
                // constructor takes.
                ArrayList<DataItem> videos = new ArrayList<>(items);

                folderAdapter = new FolderAdapter(VideoListActivity.this, videos, FolderAdapter.MediaType.VIDEO);

                folderList.setAdapter(folderAdapter);

                // Each loader delivery builds a new FolderAdapter, so the selection listener is
                // attached again every time.
                folderAdapter.listener = new FolderAdapter.OnFolderSelectedListener() {
                    @Override
                    public void onFolderSelected(DataItem<Object> viewItem) {
                        List<Object> list = viewItem.items;
                        // Each folder choice creates a new gallery adapter, which replaces the
                        // grid's previous one.
                        GalleryAdapter adapter = new GalleryAdapter(VideoListActivity.this, list);
                        adapter.listener = new GalleryAdapter.OnGalleryActionListener() {
                            @Override
                            public void onItemClick(int adapterPosition, Uri videoUri) {
                                // A null Uri is ignored, while a file whose info cannot be read
                                // from its path produces an error toast.
                                if (videoUri != null) {
                                    VideoInfo videoInfo = BitmapLoader.getVideoInfo(videoUri.getPath());

                                    if (videoInfo != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("videoInfo", videoInfo);

                                        Intent intent = new Intent(VideoListActivity.this, MainActivity.class);
                                        intent.putExtra("bundle", bundle);
                                        // The saved quote defaults to an empty string when none is
                                        // stored.
                                        intent.putExtra("text", preferences.getString("quotes", ""));
                                        startActivity(intent);

                                    } else
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onItemLongClick(int adapterPosition, Uri videoUri) {

                            }
                        };
                        localVideoList.setAdapter(adapter);

                        // Swapping visibility here is what makes isFolderListHidden true, so Back
                        // returns to the list.
                        localVideoList.setVisibility(View.VISIBLE);
                        folderList.setVisibility(View.GONE);
                    }
                };
            }
        };
        // Loader id 1 is used; if a loader with this id already exists, initLoader reuses it
        // rather than starting a new query.
        getSupportLoaderManager().initLoader(1, null, new CursorLoaderCallbacks(this, callback, 1));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button follows the same two-step behavior as the system Back.
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the disabled flag is checked again, so ads turned off elsewhere disappear
        // on return; this never makes the ad area visible again.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            adViewLayout.setVisibility(View.GONE);
        }
    }
}
