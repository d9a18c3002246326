package com.dorvinia.textro.service;

import android.os.Parcel;
import android.os.Parcelable;

import app.template.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Job description passed to the encode service through an Intent extra. clips holds nested
 * VideoProperty entries, so a tree of jobs is parceled recursively.
 */
public class VideoProperty implements Parcelable {

    public String title;
    public int height;
    public int rotation;
    public String outputName;
    public int width;
    public String videoPath;
    public int frameRate;
    public int duration;
    public int sampleRate;
    public int startTime;
    public int trimEnd;

    public int overlayY;
    public int overlayX;
    public int quality;
    /**
     * volume and speed default to 1 only for the no-arg constructor. The Parcel constructor
     * overwrites them with whatever was written.
     */
    public int volume=1;
    public int speed=1;

    public VideoProperty() {}

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOutputName( String outputName) {
        this.outputName = outputName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }

    public String getOutputName() {
        return outputName;
    }

    public int getHeight() {
        return height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Null for an instance built with the no-arg constructor until clips is assigned. A null list
     * also comes back as null after parceling.
     */
    public List<VideoProperty> getClips() {
        return this.clips;
    }
    public int getOverlayY() {
        return overlayY;
    }

    public int getOverlayX() {
        return overlayX;
    }

    public List<VideoProperty> clips;
    public ArrayList<VideoInfo> textOverlays;

    public static final Parcelable.Creator<VideoProperty> CREATOR = new Parcelable.Creator<VideoProperty>() {

        @Override
        public VideoProperty createFromParcel(Parcel parcel) {
            return new VideoProperty(parcel);
        }

        @Override
        public VideoProperty[] newArray(int i) {
            return new VideoProperty[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.outputName);
        dest.writeString(this.videoPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.frameRate);
        dest.writeInt(this.duration);
        dest.writeInt(this.rotation);
        dest.writeInt(this.sampleRate);
        dest.writeInt(this.startTime);
        dest.writeInt(this.trimEnd);
        dest.writeInt(this.overlayX);
        dest.writeInt(this.overlayY);
        dest.writeInt(this.quality);
        dest.writeInt(this.volume);
        dest.writeInt(this.speed);
        dest.writeTypedList(this.textOverlays);
        dest.writeTypedList(this.clips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getQuality() {
        return this.quality;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public int getVolume() {
        return volume;
    }

    public int getSpeed() {
        return speed;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTrimEnd(int trimEnd) {
        this.trimEnd = trimEnd;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getTrimEnd() {
        return this.trimEnd;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setOverlayY(int overlayY) {
        this.overlayY = overlayY;
    }

    public void setOverlayX(int overlayX) {
        this.overlayX = overlayX;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. textOverlays are read before
     * clips, just as they are written.
     */
    public VideoProperty(Parcel parcel) {
        this.title = parcel.readString();
        this.outputName = parcel.readString();
        this.videoPath = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.frameRate = parcel.readInt();
        this.duration = parcel.readInt();
        this.rotation = parcel.readInt();
        this.sampleRate = parcel.readInt();
        this.startTime = parcel.readInt();
        this.trimEnd = parcel.readInt();
        this.overlayX = parcel.readInt();
        this.overlayY = parcel.readInt();
        this.quality = parcel.readInt();
        this.volume = parcel.readInt();
        this.speed= parcel.readInt();
        this.textOverlays = parcel.createTypedArrayList(VideoInfo.CREATOR);
        this.clips = parcel.createTypedArrayList(VideoProperty.CREATOR);
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSpeed(int speed)
    {
        this.speed=speed;
    }
}
