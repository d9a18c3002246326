/*
 * Base type for audio tracks, holding only their title field.
 */
package app.media.audio.model;

public class MediaItem {
    public String title;
}
