/*
 * Starts gallery, camera and crop activities for a result and maps an image Uri back to a file
 * path. Camera and crop output goes into Uris the caller supplies, so the caller must keep those
 * Uris to read the image when its result arrives. getPath covers both file and media store Uris.
 */
package com.valretec.artisan1.main.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选图、拍照、裁剪。结果在 onActivityResult 里按请求码取回：
 * 1111 相册选图（data.getData()），1116 拍照（存到传入的 Uri），1117 裁剪（存到传入的输出 Uri）。
 */
public class SelectLocalImgUtil {
    public static final int REQUEST_SELECT_PIC = 1111;
    public static final int REQUEST_TAKE_PIC = 1116;
    public static final int REQUEST_CROP_PIC = 1117;

    /**
     * 从相册选一张图片
     */
    public static void selectLocalPic(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PIC);
    }

    /**
     * 拍照，照片保存到 uri
     */
    public static void takePic(Activity activity, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_TAKE_PIC);
    }

    /**
     * 把 uri 的图片裁成正方形，结果保存到 outUri
     */
    public static void cropPic(Activity activity, Uri uri, Uri outUri) {
        // Implicit crop intent. Its extras ask for a 1:1 box scaled to 300x300 pixels, written as
        // JPEG to outUri instead of being returned in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP_PIC);
    }

    /**
     * uri 对应的文件路径：file:// 直接取路径，content:// 从媒体库查询；查不到时为 null
     */
    public static String getPath(Activity activity, Uri uri) {
        // A file Uri already carries the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // For content Uris the media store DATA column holds the path. A null cursor, an empty
        // cursor or a missing column each leave the path null.
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }
        return path;
    }
}
