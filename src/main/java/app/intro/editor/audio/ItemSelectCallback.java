/*
 * Reports the audio track, an ItemData, that the user picked.
 */
package app.intro.editor.audio;

import app.media.audio.model.ItemData;

public interface ItemSelectCallback {
    void onItemSelected(ItemData item);
}
