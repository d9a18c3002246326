/*
 * Fragment that picks a device audio file, sends it to AudioTrimmerActivity, and returns a trimmed
 * copy. The media loader fills the folder list. Choosing a folder swaps in its track list.
 * Choosing a track launches the trimmer with request code 3011 and the track's index. On
 * RESULT_OK, writeSpan copies the chosen seconds into a new file, and its path goes back to the
 * host activity as the result.
 */
package app.premium.audio;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.intro.editor.audio.ItemSelectCallback;
import app.media.audio.model.ItemData;
import app.media.util.MediaUtils;
import app.picker.media.loader.DataItem;
import app.picker.media.loader.MediaLoadCallback;
import app.premium.adapters.AudioListAdapter;
import app.premium.adapters.FolderAdapter;
import audio.editor.core.AudioInfo;

import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;
import com.videos.selvolor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's audio by folder (listLayout), then a folder's tracks (detailLayout). A chosen
 * track is trimmed in AudioTrimmerActivity and the chosen span, written to a new file, goes back
 * to the editor.
 */
public class LocalAudioFragment extends Fragment implements AudioListAdapter.ItemClickListener, ItemSelectCallback {
    public View listLayout, detailLayout;
    public RecyclerView folderList, trackList;
    /**
     * Replaced whenever a folder is chosen. onItemSelected and onActivityResult both index its
     * items, so the index sent to the trimmer is read back against this same list.
     */
    public AudioListAdapter trackAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_audio, container, false);
        listLayout = view.findViewById(R.id.list_layout);
        detailLayout = view.findViewById(R.id.detail_layout);
        folderList = view.findViewById(R.id.rv_audio_folders);
        folderList.setLayoutManager(new LinearLayoutManager(getActivity()));
        trackList = view.findViewById(R.id.rv_audio_tracks);
        trackList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MediaUtils.startLoader(requireActivity(), new MediaLoadCallback<ItemData>() {
            @Override
            public void onMediaLoaded(List<DataItem<ItemData>> items) {
                // Copies the loaded list into the raw DataItem list type that FolderAdapter takes.
                FolderAdapter folderAdapter = new FolderAdapter(getActivity(), new ArrayList<DataItem>(items), FolderAdapter.MediaType.AUDIO);
                folderAdapter.listener = new FolderAdapter.OnFolderSelectedListener() {
                    @Override
                    public void onFolderSelected(DataItem<Object> item) {
                        trackAdapter = new AudioListAdapter(getActivity(), item.items);
                        trackAdapter.listener = LocalAudioFragment.this;
                        trackList.setAdapter(trackAdapter);
                        // Shows the track list in place of the folder list; nothing here switches
                        // back.
                        detailLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                    }
                };
                folderList.setAdapter(folderAdapter);
            }
        });
        return view;
    }

    @Override
    public void onItemSelected(ItemData item) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.path = item.path;
        audioInfo.title = item.title;
        // ItemData duration is in milliseconds and AudioInfo takes whole seconds, truncated:
        // 125900 ms becomes 125.
        audioInfo.duration = (int) (item.duration / 1000);
        audioInfo.startTime = 0;
        // The trim range starts as the whole track.
        audioInfo.endTime = audioInfo.duration;
        Intent intent = new Intent(getActivity(), AudioTrimmerActivity.class);
        intent.putExtra("audioInfo", audioInfo);
        // The position goes through the trimmer and comes back in the result, where it finds the
        // chosen item again.
        intent.putExtra("audioPos", trackAdapter.items.indexOf(item));
        // 3011 is the request code that onActivityResult checks.
        startActivityForResult(intent, 3011);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3011 && resultCode == Activity.RESULT_OK) {
            // A missing audioPos defaults to 0, the folder's first track.
            ItemData item = (ItemData) trackAdapter.items.get(data.getIntExtra("audioPos", 0));
            try {
                // The crop times are read as whole seconds, the unit writeSpan expects.
                File trimmed = writeSpan(item.path, data.getIntExtra("cropStartTime", 0), data.getIntExtra("cropEndTime", 0));
                Intent intent = new Intent();
                intent.putExtra("isRawFile", false);
                intent.putExtra("resourcePath", trimmed.getAbsolutePath());
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the samples of the audio track from startSec to endSec into a new file, without
     * re-encoding: MP3 frames into an .mp3 file, other audio through MediaMuxer into an .m4a file.
     */
    public File writeSpan(String path, int startSec, int endSec) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        int track = 0;
        // Stops at the first track whose MIME type starts with "audio/"; the file must contain
        // one.
        while (!extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
            track++;
        }
        MediaFormat format = extractor.getTrackFormat(track);
        // MPEG audio takes the raw-frame path; every other format is remuxed into MP4.
        boolean mp3 = "audio/mpeg".equals(format.getString(MediaFormat.KEY_MIME));
        // The timestamp in the name gives each trim its own file in app-private storage.
        File out = new File(requireContext().getFilesDir(), "trim_" + System.currentTimeMillis() + (mp3 ? ".mp3" : ".m4a"));
        FileOutputStream mp3Out = null;
        MediaMuxer muxer = null;
        int muxerTrack = 0;
        if (mp3) {
            mp3Out = new FileOutputStream(out);
        } else {
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // MediaMuxer needs every track added before start(), so addTrack and start must stay
            // in this order.
            muxerTrack = muxer.addTrack(format);
            muxer.start();
        }
        extractor.selectTrack(track);
        // Seconds to microseconds, the extractor's time unit: 3 s becomes 3000000.
        long startUs = startSec * 1000000L, endUs = endSec * 1000000L;
        // The seek lands on the sync sample at or before the start, so the loop can read samples
        // earlier than startUs; the check at time >= startUs skips those.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // The buffer must hold the largest single sample; readSampleData writes from offset 0
        // after clear().
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            // Ends at the end of data (a negative size) or at the first sample later than endUs,
            // so a sample stamped exactly endUs is still kept.
            if (size < 0 || time > endUs) {
                break;
            }
            if (time >= startUs) {
                if (mp3) {
                    // For MP3, the frames are written back to back with no container.
                    mp3Out.write(buffer.array(), 0, size);
                } else {
                    // Timestamps are shifted so the output starts at zero: a sample at 3020000 µs
                    // with a 3 s start is written at 20000.
                    info.set(0, size, time - startUs, extractor.getSampleFlags());
                    muxer.writeSampleData(muxerTrack, buffer, info);
                }
            }
            extractor.advance();
        }
        extractor.release();
        if (mp3) {
            mp3Out.close();
        } else {
            muxer.stop();
            muxer.release();
        }
        return out;
    }
}
