package com.shuyu.gsyvideoplayer.model;

/**
 * Stand-in for GSYVideoPlayer's player option (category, name, value): the stand-in's
 * MediaPlayer-based manager takes no player options, so it keeps none.
 */
public class VideoOptionModel {
    public VideoOptionModel(int category, String name, int value) {
    }
}
