package app.picker.media.loader;

import java.util.List;

/**
 * Receives the media found by CursorLoaderCallbacks, one DataItem per folder.
 */
public interface MediaLoadCallback<T> {
    void onMediaLoaded(List<DataItem<T>> items);
}
