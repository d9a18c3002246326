/*
 * Shows the names in AppUtils.MUSIC_FILES as ItemData rows of an AudioListAdapter, with the
 * fragment as listener. Each name serves as both title and path. A choice sets RESULT_OK on the
 * host activity, with isRawFile true and resourcePath set to that name, and finishes the activity.
 */
package app.premium.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.intro.editor.audio.ItemSelectCallback;
import app.media.audio.model.ItemData;
import app.premium.AppUtils;
import app.premium.adapters.AudioListAdapter;

import com.videos.selvolor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's own music (AppUtils.MUSIC_FILES); a choice goes back to the editor as a raw
 * resource name.
 */
public class DefaultAudioFragment extends Fragment implements AudioListAdapter.ItemClickListener, ItemSelectCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_audio, container, false);
        List<Object> tracks = new ArrayList<>();
        for (String name : AppUtils.MUSIC_FILES) {
            ItemData item = new ItemData();
            item.title = name;
            item.path = name;
            // Marks the entry as a raw resource name rather than a file path.
            item.isRaw = true;
            tracks.add(item);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_default_audio);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AudioListAdapter adapter = new AudioListAdapter(getActivity(), tracks);
        // Routes row choices to onItemSelected.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemSelected(ItemData item) {
        Intent intent = new Intent();
        // These are the same extra keys that LocalAudioFragment sets, with isRawFile false there,
        // so the caller reads both kinds of choice the same way.
        intent.putExtra("isRawFile", true);
        intent.putExtra("resourcePath", item.path);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }
}
