// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core;

public class QConfig {
    String appId, secret;

    public static class Builder {
        final QConfig config = new QConfig();

        public Builder appId(String appId) { config.appId = appId; return this; }

        public Builder secret(String secret) { config.secret = secret; return this; }

        public QConfig build() { return config; }
    }
}
