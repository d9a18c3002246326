package app.media.audio.model;

/**
 * An audio track: a file path, or a raw resource name when isRaw is set. Duration is in
 * milliseconds.
 */
public class ItemData extends MediaItem {
    public String path;
    public boolean isRaw;
    public long duration;
}
