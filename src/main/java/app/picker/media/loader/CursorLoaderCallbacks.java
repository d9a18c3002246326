/*
 * Queries MediaStore through a CursorLoader for videos when type is 1, or for audio otherwise,
 * sorted by date added. When loading finishes, each row goes into the folder named by its file's
 * parent directory. Folders keep the order in which they are first seen, and the whole list
 * reaches the callback in one call. A LoaderManager drives the object: it calls onCreateLoader
 * first and onLoadFinished after the query returns.
 */
package app.picker.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.media.audio.model.ItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's videos (type 1, as VideoFile) or audio (type 2, as ItemData) from MediaStore,
 * newest first, and hands them to the callback grouped by folder.
 */
public class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    public Context context;
    public MediaLoadCallback callback;
    public int type;

    public CursorLoaderCallbacks(Context context, MediaLoadCallback callback, int type) {
        this.context = context;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any type other than 1 queries audio, so type 2 is never checked for explicitly.
        Uri uri = type == 1 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION, MediaStore.MediaColumns.DATE_ADDED};
        // With no selection, every row of the collection comes back, and DATE_ADDED DESC puts the
        // newest first.
        return new CursorLoader(context, uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The list keeps first-seen order for the callback, while the map finds a folder that
        // already exists by its parent path.
        List<DataItem<Object>> folders = new ArrayList<>();
        Map<String, DataItem<Object>> foldersByPath = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // Example: /sdcard/DCIM/a.mp4 gives a folder with id /sdcard/DCIM and name DCIM,
                // and later rows from that directory join the same folder.
                File dir = new File(path).getParentFile();
                DataItem<Object> folder = foldersByPath.get(dir.getPath());
                if (folder == null) {
                    folder = new DataItem<>();
                    folder.id = dir.getPath();
                    folder.name = dir.getName();
                    foldersByPath.put(folder.id, folder);
                    folders.add(folder);
                }
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                // The video duration column constant is read for audio rows too. Both collections
                // name that column duration.
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                if (type == 1) {
                    VideoFile video = new VideoFile();
                    video.path = path;
                    video.id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                    video.name = title;
                    video.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    video.duration = duration;
                    video.bucketId = folder.id;
                    video.bucketName = folder.name;
                    video.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                    // Items inside a folder keep the cursor order, so the newest comes first.
                    folder.items.add(video);
                } else {
                    ItemData audio = new ItemData();
                    audio.path = path;
                    audio.title = title;
                    audio.duration = duration;
                    folder.items.add(audio);
                }
            } while (cursor.moveToNext());
        }
        // Reached even when the cursor is null or empty, in which case the callback gets an empty
        // list.
        callback.onMediaLoaded(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
