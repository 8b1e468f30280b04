/* Stand-in for the ad service's ad request: which ad place, how many and for whom. */
package io.dcloud.ads.core.entry;

public class DCloudAdSlot {
    private String adpid;
    private int count;
    private String extra;
    private String userId;
    private boolean videoSoundEnable;

    public String getAdpid() {
        return adpid;
    }

    public int getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    /** Size, extra information and sound are what a real network is asked with; the stand-in fills the same way whatever they are. */
    public static class Builder {
        private final DCloudAdSlot slot = new DCloudAdSlot();

        public Builder adpid(String adpid) {
            slot.adpid = adpid;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder count(int count) {
            slot.count = count;
            return this;
        }

        public Builder extra(String extra) {
            slot.extra = extra;
            return this;
        }

        public Builder userId(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setEI(String ei) {
            return this;
        }

        public Builder setVideoSoundEnable(boolean enable) {
            slot.videoSoundEnable = enable;
            return this;
        }

        public DCloudAdSlot build() {
            return slot;
        }
    }
}
