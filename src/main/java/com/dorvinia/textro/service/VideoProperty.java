/*
 * Holds the input paths, sizes, durations, trim points and output settings of one encoding job,
 * and carries them between components as a Parcelable. The encoding service reads outputPath and
 * totalDuration from it, while the other fields are plain values with setters and getters. Two
 * lists, textOverlays and nested clips, are parceled after the scalars. writeToParcel and the
 * Parcel constructor must use the same field order, and clips are rebuilt recursively through this
 * class's own CREATOR.
 */
package com.dorvinia.textro.service;

import android.os.Parcel;
import android.os.Parcelable;

import app.template.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoProperty implements Parcelable {

    public String introVideoPath;
    public int outputHeight;
    public int mainWidth;
    public String mainVideoPath;
    public int outputWidth;
    /**
     * The encoding service uses this as the path it deletes on failure and media-scans on success.
     */
    public String outputPath;
    public int videoCount;
    /**
     * The encoding service treats this as total seconds for progress; zero there turns progress
     * updates off.
     */
    public int totalDuration;
    public int mainHeight;
    public int trimStart;
    public int trimEnd;

    public int introHeight;
    public int introWidth;
    public int introDuration;
    /**
     * mainDuration and startPosition default to 1 only for the no-arg constructor. The Parcel constructor
     * overwrites them with whatever was written.
     */
    public int mainDuration=1;
    public int startPosition=1;

    /**
     * Strings and lists stay null and most ints stay 0 until set.
     */
    public VideoProperty() {}

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setIntroVideoPath(String introVideoPath) {
        this.introVideoPath = introVideoPath;
    }

    public void setMainVideoPath( String mainVideoPath) {
        this.mainVideoPath = mainVideoPath;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public String getIntroVideoPath() {
        return introVideoPath;
    }

    public String getMainVideoPath() {
        return mainVideoPath;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setMainWidth(int mainWidth) {
        this.mainWidth = mainWidth;
    }

    public void setTrimStart(int trimStart) {
        this.trimStart = trimStart;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getTrimStart() {
        return trimStart;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<VideoProperty> getClips() {
        return this.clips;
    }
    public int getIntroHeight() {
        return introHeight;
    }

    public int getIntroWidth() {
        return introWidth;
    }

    /**
     * Both lists are parceled with typed-list calls; a null list is written as a -1 count and read
     * back as null.
     */
    public List<VideoProperty> clips;
    public ArrayList<VideoInfo> textOverlays;

    /**
     * Rebuilds instances through the Parcel constructor; it also decodes the nested clips list.
     */
    public static final Parcelable.Creator<VideoProperty> CREATOR = new Parcelable.Creator<VideoProperty>() {

        @Override
        public VideoProperty createFromParcel(Parcel parcel) {
            return new VideoProperty(parcel);
        }

        // Sized array for the Parcelable contract; its elements stay null.
        @Override
        public VideoProperty[] newArray(int i) {
            return new VideoProperty[i];
        }
    };

    /**
     * This order is the wire format: the Parcel constructor reads the same 16 scalar fields and
     * then the two lists in this exact sequence, so adding or moving a field means changing both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.introVideoPath);
        dest.writeString(this.mainVideoPath);
        dest.writeString(this.outputPath);
        dest.writeInt(this.outputWidth);
        dest.writeInt(this.outputHeight);
        dest.writeInt(this.videoCount);
        dest.writeInt(this.totalDuration);
        dest.writeInt(this.mainWidth);
        dest.writeInt(this.mainHeight);
        dest.writeInt(this.trimStart);
        dest.writeInt(this.trimEnd);
        dest.writeInt(this.introWidth);
        dest.writeInt(this.introHeight);
        dest.writeInt(this.introDuration);
        dest.writeInt(this.mainDuration);
        dest.writeInt(this.startPosition);
        dest.writeTypedList(this.textOverlays);
        // Each clip writes itself through this same method, so nesting may go to any depth but
        // must not loop back to an enclosing object.
        dest.writeTypedList(this.clips);
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getIntroDuration() {
        return this.introDuration;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public int getMainDuration() {
        return mainDuration;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setMainHeight(int mainHeight) {
        this.mainHeight = mainHeight;
    }

    public void setTrimEnd(int trimEnd) {
        this.trimEnd = trimEnd;
    }

    public int getMainHeight() {
        return mainHeight;
    }

    public int getTrimEnd() {
        return this.trimEnd;
    }

    public int getMainWidth() {
        return this.mainWidth;
    }

    public void setIntroHeight(int introHeight) {
        this.introHeight = introHeight;
    }

    public void setIntroWidth(int introWidth) {
        this.introWidth = introWidth;
    }

    /**
     * Must mirror writeToParcel field for field; one mismatch shifts every later read.
     */
    public VideoProperty(Parcel parcel) {
        this.introVideoPath = parcel.readString();
        this.mainVideoPath = parcel.readString();
        this.outputPath = parcel.readString();
        this.outputWidth = parcel.readInt();
        this.outputHeight = parcel.readInt();
        this.videoCount = parcel.readInt();
        this.totalDuration = parcel.readInt();
        this.mainWidth = parcel.readInt();
        this.mainHeight = parcel.readInt();
        this.trimStart = parcel.readInt();
        this.trimEnd = parcel.readInt();
        this.introWidth = parcel.readInt();
        this.introHeight = parcel.readInt();
        this.introDuration = parcel.readInt();
        this.mainDuration = parcel.readInt();
        this.startPosition= parcel.readInt();
        // Overlays are rebuilt through VideoInfo.CREATOR, and clips through this class's CREATOR,
        // recursively.
        this.textOverlays = parcel.createTypedArrayList(VideoInfo.CREATOR);
        this.clips = parcel.createTypedArrayList(VideoProperty.CREATOR);
    }

    public void setIntroDuration(int introDuration) {
        this.introDuration = introDuration;
    }

    public void setMainDuration(int mainDuration) {
        this.mainDuration = mainDuration;
    }

    public void setStartPosition(int startPosition)
    {
        this.startPosition=startPosition;
    }
}
