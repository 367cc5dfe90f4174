package com.rentetro.wpn.sdk;

/**
 * Stand-in for the ad network's SDK configuration.
 */
public class QAdConfig {
    String appId;
    String channel;

    public static class Builder {
        private final QAdConfig config = new QAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public QAdConfig build() {
            return config;
        }
    }
}
