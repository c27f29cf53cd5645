/*
 * Collects an ad request's settings through a builder, where an unset count and orientation both
 * start at 1. TTAdNative reads the built fields directly.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (TT, 穿山甲) ad SDK's ad request: the code id and what the app asks of
 * the ad (sizes, count, reward, orientation).
 */
public class AdSlot {
    final String codeId;
    final boolean supportDeepLink;
    final float expressWidth;
    final float expressHeight;
    final int imageWidth;
    final int imageHeight;
    final String rewardName;
    final int rewardAmount;
    final int orientation;
    final int adCount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
        orientation = b.orientation;
        adCount = b.adCount;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private float expressWidth;
        private float expressHeight;
        private int imageWidth;
        private int imageHeight;
        private String rewardName;
        private int rewardAmount;
        private int orientation = 1;
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            this.supportDeepLink = support;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressWidth = widthDp;
            this.expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setRewardName(String name) {
            this.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            this.rewardAmount = amount;
            return this;
        }

        /** 1: vertical, 2: horizontal. */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int count) {
            this.adCount = count;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
