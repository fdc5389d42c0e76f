// Stand-in for the Qiniu SDK's Configuration (com.qiniu.android.storage), which is not available
// here. The stand-in UploadManager uses the zone and the two timeouts; it sends every file in one
// post, so the chunk settings, the recorder and its key generator are taken and not kept.
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.persistent.FileRecorder;

public final class Configuration {

    final Zone zone;
    /** Seconds. */
    final int connectTimeout;
    /** Seconds. */
    final int responseTimeout;

    private Configuration(Builder builder) {
        zone = builder.zone;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private Zone zone = Zone.zone0;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder chunkSize(int size) {
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder recorder(FileRecorder recorder) {
            return this;
        }

        public Builder recorder(FileRecorder recorder, KeyGenerator keyGen) {
            return this;
        }

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
