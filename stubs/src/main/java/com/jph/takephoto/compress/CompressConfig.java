package com.jph.takephoto.compress;

/** Replacement for TakePhoto 4.0's CompressConfig (not served): the limits asked for; this replacement keeps the original file (compress path = original path). */
public class CompressConfig {
    private int maxSize, maxPixel;
    private boolean reserveRaw;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int bytes) {
            config.maxSize = bytes;
            return this;
        }

        public Builder setMaxPixel(int px) {
            config.maxPixel = px;
            return this;
        }

        public Builder enableReserveRaw(boolean reserve) {
            config.reserveRaw = reserve;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
