/*
 * One game entry in the float menu list, filled through setters and read by RecycleAdapter. The
 * adapter shows gameName and title as text, plays videoUrl with imgUrl as the cover, and labels
 * the button from type. The remaining fields have setters but no getters here and appear only in
 * toString.
 */
package com.cyvatix.sdk.inner.bean;

import androidx.annotation.NonNull;

/**
 * 悬浮菜单游戏列表的一项
 */
public class FileBean {
    private int id;
    private String appId;
    private String imgUrl;
    private String downLoadUrl;
    private String gameName;
    private String gsId;
    private String intergral;
    /**
     * Kept as a String exactly as set; this class does no parsing of it.
     */
    private String isActive;
    private int progressStatus;
    private String title;
    /**
     * An empty or null value makes RecycleAdapter hide the video player for this entry.
     */
    private String videoUrl;
    /**
     * RecycleAdapter treats "1" as a launchable game and any other value, including null, as one
     * to download.
     */
    private String type;
    private int downLoadId;

    public void setId(int id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getGsId() {
        return gsId;
    }

    public void setIntergral(String intergral) {
        this.intergral = intergral;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setProgressStatus(int progressStatus) {
        this.progressStatus = progressStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, including those without getters, so it is the one method here that
        // exposes id, intergral, isActive, progressStatus and downLoadId.
        return "FileBean{id=" + id + ", gsId=" + gsId + ", appId=" + appId + ", gameName=" + gameName
                + ", type=" + type + ", downLoadUrl=" + downLoadUrl + ", imgUrl=" + imgUrl
                + ", videoUrl=" + videoUrl + ", title=" + title + ", intergral=" + intergral
                + ", isActive=" + isActive + ", progressStatus=" + progressStatus
                + ", downLoadId=" + downLoadId + "}";
    }
}
