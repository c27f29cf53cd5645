package com.sigmob.windad.rewardedVideo;

/** Stand-in for the Sigmob ad SDK's reward result of a closed video: whether it was watched through. */
public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
