/*
 * Shrinks an image from a Uri into a JPEG in the app cache by decoding twice. The first pass reads
 * bounds only to pick a power-of-two sample size; the second decodes the pixels at that reduced
 * size.
 */
package com.valretec.artisan1.main.util.wxPay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传前压缩图片
 */
public class PictureUtil {
    private static final String TAG = "PictureUtil";
    /** 压缩后的最长边（像素） */
    private static final int MAX_SIZE = 800;

    /**
     * 读出 uri 的图片，缩到最长边不超过 800 像素，按 JPEG（质量 80）存到缓存目录，返回该文件
     */
    public static File scal(Activity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Example: for 3000x2000, 3000/1 and 3000/2 exceed 800 but 3000/4=750 does not, so
            // sampleSize is 4 and decoding gives about 750x500.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                throw new IOException("无法解码图片");
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // Frees the pixel memory right away; the bitmap must not be used afterwards.
            bitmap.recycle();
        } catch (IOException e) {
            Log.e(TAG, "压缩图片失败", e);
        }
        return file;
    }
}
