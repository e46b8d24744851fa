// Stand-in for Compressor 1.x with its Builder (id.zelory.compressor, not served): the app only builds
// one with its settings (BaseApplication) and never compresses through it, so it only keeps them.
package id.zelory.compressor;

import android.content.Context;

public class Compressor {
    /**
     * Unbounded unless set, where the library defaults to 612 by 816.
     */
    private float maxWidth = Float.MAX_VALUE;
    private float maxHeight = Float.MAX_VALUE;
    private int quality = 80;
    private String destinationDirectoryPath;

    public static class Builder {
        private final Compressor compressor = new Compressor();

        public Builder(Context context) {
            compressor.destinationDirectoryPath = context.getCacheDir().getPath();
        }

        public Builder setMaxWidth(float maxWidth) {
            compressor.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            compressor.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            compressor.quality = quality;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            compressor.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public Compressor build() {
            return compressor;
        }
    }
}
