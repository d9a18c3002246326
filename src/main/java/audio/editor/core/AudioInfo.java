/*
 * Carries one audio track's details across a Parcel. writeToParcel writes path, title, duration,
 * startTime and endTime, and the Parcel constructor reads them back in that same order. CREATOR is
 * how Android rebuilds the object on the receiving side.
 */
package audio.editor.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The track handed to AudioTrimmerActivity: its path, title, duration and the selected span, all
 * times in whole seconds.
 */
public class AudioInfo implements Parcelable {
    public String path;
    public String title;
    public int duration;
    public int startTime;
    public int endTime;

    public AudioInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Changing one without the other shifts
     * every later field.
     */
    public AudioInfo(Parcel in) {
        path = in.readString();
        title = in.readString();
        duration = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
}
