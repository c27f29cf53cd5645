package com.mintegral.msdk.out;

/** Stand-in for the Mintegral ad SDK's banner size: a size type and, for a custom size, pixels. */
public class BannerSize {
    final int type;
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
