// Stand-in for the CSJ ad network SDK's ad request (code id, image size, count, reward, ...).
package com.bytedance.sdk.openadsdk;

/**
 * Each builder setter writes straight into one AdSlot, which build returns; adCount starts at 1,
 * and setSupportDeepLink keeps nothing.
 */
public class AdSlot {

    String codeId;
    int imageWidth;
    int imageHeight;
    int nativeAdType;
    int adCount = 1;
    String rewardName;
    int rewardAmount;
    String userId;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setNativeAdType(int type) {
            slot.nativeAdType = type;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
