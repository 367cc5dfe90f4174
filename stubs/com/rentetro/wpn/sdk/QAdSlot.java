package com.rentetro.wpn.sdk;

/**
 * Stand-in for the ad network's description of one ad request.
 */
public class QAdSlot {
    String codeId;
    int width;
    int height;
    int adCount;
    boolean showJump;

    public static class Builder {
        private final QAdSlot slot = new QAdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setWidth(int width) {
            slot.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            slot.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setShowJump(boolean showJump) {
            slot.showJump = showJump;
            return this;
        }

        public QAdSlot build() {
            return slot;
        }
    }
}
