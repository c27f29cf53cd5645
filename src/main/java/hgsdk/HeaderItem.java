/*
 * Holds one menu entry as plain mutable fields. Values are set one at a time through setters and
 * read back through getters, several of which return the same field under a second name. Nothing
 * is checked or copied, and toString prints every field for logging.
 */
package hgsdk;

import androidx.annotation.NonNull;

/**
 * 侧边菜单的游戏或视频项。读取时的名字与 NetworkManager 写入时的名字不同，但是同一个字段：
 * gameName 即 getName，img 即 getImageUrl，video 即 getVideoUrl，hasVideo 即 getMediaType，
 * type 即 getButtonType，title 即 getDesc，appId 即 getPackageName。
 */
public class HeaderItem {
    private String gsId;
    private String appId;
    private String icon;
    private String gameName;
    private String title;
    private String type;
    private String url;
    private String img;
    private String video;
    /**
     * The same int that getMediaType returns, so 1 means a video entry and 0 an image entry. An
     * unset field is 0 by Java default, which reads as an image.
     */
    private int hasVideo;
    /**
     * state has a setter but no getter, so it shows up only in toString.
     */
    private int state;

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getGsId() {
        return gsId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return appId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getName() {
        return gameName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getButtonType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImageUrl() {
        return img;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoUrl() {
        return video;
    }

    /**
     * 1 有视频，0 没有
     */
    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * 1 视频，0 图片
     */
    public int getMediaType() {
        return hasVideo;
    }

    public void setState(int state) {
        this.state = state;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the field names, not the getter names, so the logged keys follow the setters
        // rather than the getters.
        return "HeaderItem{gsId=" + gsId + ", appId=" + appId + ", gameName=" + gameName + ", type=" + type
                + ", url=" + url + ", icon=" + icon + ", img=" + img + ", video=" + video + ", title=" + title
                + ", hasVideo=" + hasVideo + ", state=" + state + "}";
    }
}
