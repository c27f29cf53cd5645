/*
 * Plain data for one self-served native video ad: ids, video and cover addresses, and the address
 * of the install package. DownloadTask reads downloadUrl to fetch the package and uses videoId
 * both as the saved file name and as the failure message.
 */
package com.cyvatix.sdk.inner.hgads.nativead;

/**
 * 自有原生视频广告
 */
public class NativeAdInfo {
    private String adId;
    /**
     * Becomes the saved file name in DownloadTask, for example "abc" yields abc.apk; null would
     * give null.apk.
     */
    private String videoId;
    private String videoType;
    private String videoUrl;
    private String coverUrl;
    /**
     * 广告推广的游戏安装包，点击广告时下载
     */
    private String downloadUrl;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
