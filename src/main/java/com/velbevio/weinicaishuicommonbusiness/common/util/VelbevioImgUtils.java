/*
 * Resolves images between file paths and MediaStore content URIs and loads MediaStore thumbnails.
 * getUri and getImageIdFromPath query the external images table for the row whose _data column
 * equals a path, and getThumbnailFormImgPath feeds that id into getThumbnailsFromImageId;
 * getRealFilePath goes the other way, from a URI to a path.
 */
package com.velbevio.weinicaishuicommonbusiness.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class VelbevioImgUtils {





    /**
     * 根据获取图片绝对路径获取uri
     *
     * @param file 图片路径
     */
    public static Uri getUri(Context context, String file) {
        if (file != null) {
            // The path is percent-decoded first, and each single quote is doubled so it stays
            // inside the SQL literal, e.g. /sdcard/a'b.jpg becomes the selection
            // (_data='/sdcard/a''b.jpg').
            String path = Uri.decode(file);
            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                    .append("'" + path.replace("'", "''") + "'").append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID}, buff.toString(), null, null);
            int index = 0;
            if (cur == null) {
                return null;
            }
            // When several rows match, the loop keeps the id of the last one; an id of 0 is
            // treated as no match and null is returned.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            }
            cur.close();
            if (index != 0) {
                Uri uri_temp = Uri
                        .parse("content://media/external/images/media/" + index);
                if (uri_temp != null)
                    return uri_temp;
            }
        }
        return null;
    }

    /**
     * 根据Uri获取绝对路径
     */
    public static String getRealFilePath(Context context, final Uri contentUri ) {
        if(null == contentUri) {
            return null;
        }
        String uriSchem = contentUri.getScheme();
        String filePath;
        // A URI with no scheme or a file scheme already carries the path; content URIs are looked
        // up in the provider's _data column, and any other scheme gives null.
        if (uriSchem == null) {
            filePath = contentUri.getPath();
        } else if ("file".equals(uriSchem)) {
            filePath = contentUri.getPath();
        } else if("content".equals(uriSchem)) {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(contentUri,filePathColumn, null, null, null);
            if (null != cursor){
                if (cursor.moveToFirst()){;
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // getColumnIndex returns -1 when the provider has no such column, which also
                    // yields null.
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }else {
                        filePath = null;
                    }
                }else {
                    filePath = null;
                }
                cursor.close();
            }else {
                filePath = null;
            }
        } else {
            filePath = null;
        }
        return filePath;
    }

    /**
     * 根据图片路径获取图片的ID
     */
    public static String getImageIdFromPath(ContentResolver contentResolver, String selectedImagePath) {
        // String.valueOf turns a null path into the text null, so the query searches for that
        // literal text instead of failing.
        String where = MediaStore.Images.Media.DATA + " = '"
                + String.valueOf(selectedImagePath).replace("'", "''") + "'";

        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID}, where, null, null);

        // No rows and a null cursor both return null; the cursor is closed on every path that
        // opened it.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        cursor.moveToFirst();
        String imageId = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.ImageColumns._ID));
        cursor.close();

        if (imageId == null) {
            return null;
        }

        return imageId;
    }

    public static Bitmap getThumbnailsFromImageId(ContentResolver contentResolver, String imageId) {
        // Null and empty ids return null here; any other id that is not a number makes
        // Long.parseLong throw NumberFormatException.
        if (imageId == null || imageId.equals("")) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // MINI_KIND asks MediaStore for its small thumbnail, decoded as ARGB_8888 without
        // dithering.
        return MediaStore.Images.Thumbnails.getThumbnail(
                contentResolver, Long.parseLong(imageId),
                MediaStore.Images.Thumbnails.MINI_KIND, options);
    }


    public static Bitmap getThumbnailFormImgPath(ContentResolver contentResolver, String imgPath) {
        // A path with no MediaStore row gives a null id, which getThumbnailsFromImageId turns into
        // a null result.
        return getThumbnailsFromImageId(contentResolver,
                getImageIdFromPath(contentResolver, imgPath));
    }
}
