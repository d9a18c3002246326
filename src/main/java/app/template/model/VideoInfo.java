package app.template.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Size and length of a video, or the ratio chosen for a text-only intro as width and height. An
 * empty path means there is no main video.
 */
public class VideoInfo implements Parcelable {

	public String path = "";
	public int width = 0;
	public int height = 0;
	public long duration = 0;

	public VideoInfo() {

	}

	protected VideoInfo(Parcel in) {
		path = in.readString();
		width = in.readInt();
		height = in.readInt();
		duration = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(duration);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
		@Override
		public VideoInfo createFromParcel(Parcel in) {
			return new VideoInfo(in);
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};
}
