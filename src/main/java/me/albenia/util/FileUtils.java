/*
 * Resolves a picked image's Uri to a readable file path, and saves bitmaps into the picture
 * directory. getFilePath tries three sources in order: the path of a file Uri, the data column of
 * a content Uri, and finally a copy of the stream in the cache directory. saveImage writes a JPEG
 * and then asks the media scanner to index it.
 */
package me.albenia.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.xf125.ppkg.RSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Uri对应的本地文件路径：file直接取路径，content先查_data列，查不到时复制到缓存目录
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // An empty cursor or a null column falls through to copying the stream.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // A timestamped name keeps separate picks from overwriting one another in the cache.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            // An I/O failure while copying returns null, the same result as a null Uri.
            return null;
        }
        return file.getPath();
    }

    /**
     * 保存图片到相册目录，并通知媒体库
     */
    public static void saveImage(Context context, Bitmap bmp) {
        File dir = new File(RSApplication.PIC_STORAGE_DIR);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The broadcast lets the gallery list the new file, and it only runs after the write
        // succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
