package app.picker.media.loader;

/**
 * A video found on the device; path is a file path (the DATA column).
 */
public class VideoFile {

	public long id;
	public String name;
	public String path;
	public long size;
	public long duration;
	public String bucketId;
	public String bucketName;
	public long dateAdded;

	public VideoFile() {

	}
}
