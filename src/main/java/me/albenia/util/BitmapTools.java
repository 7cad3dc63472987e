/*
 * Helpers that shrink a bitmap and turn it into JPEG bytes.
 */
package me.albenia.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapTools {

    private static final int MAX_SIDE = 800;

    /**
     * 压缩图片：长边超过800像素时按比例缩小
     */
    public static Bitmap comp(Bitmap image) {
        int side = Math.max(image.getWidth(), image.getHeight());
        if (side <= MAX_SIDE) {
            return image;
        }
        // Both sides scale by the same factor, so a 1600x1200 image gets scale 0.5 and becomes
        // 800x600; an image whose long side is 800 or less comes back as the same object.
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
                Math.round(image.getHeight() * scale), true);
    }

    /**
     * 图片转成JPEG字节
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }
}
