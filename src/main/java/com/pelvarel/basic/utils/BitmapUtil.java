package com.pelvarel.basic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * Decodes a local image at 1/inSampleSize of its size; rgb565 halves the memory per pixel.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap getBitmap(String path, int inSampleSize, boolean rgb565) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 gives half the width and height, a quarter of the pixels. Values below 1
        // act as 1.
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
