/*
 * Shrinks large image files in place and maps between file paths and MediaStore content URIs.
 * imageCompress re-encodes a file as JPEG with a quality chosen from its size; getUri finds the
 * external-images row whose _data column equals a path, and getRealFilePath turns a file or
 * content URI back into a path. The methods are static and share no state.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /**
     * The file's size is taken in MB, the unit of the limits below.
     */
    public static String imageCompress(String filePath) {
        double fileSize = FileUtils.getLength(filePath) / 1024d / 1024d;
        // Files under 4.5 MB are returned untouched. Otherwise the file is overwritten in place as
        // JPEG.
        if (fileSize >= 4.5) {
            // The file must be a decodable image: decodeFile returns null otherwise, and the
            // compress call below dereferences the result.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int options = 80;
            // Quality by size in MB: from 4.5 up to below 10 gives 100, above 10 and below 20
            // gives 90, and 20 or more gives 80. Exactly 10 matches no branch and keeps the
            // starting 80; for example, a 12 MB file is written at 90.
            if (fileSize >= 4.5 && fileSize < 10) {
                options = 100;
            } else if (fileSize > 10 && fileSize < 20) {
                options = 90;
            } else if (fileSize > 20) {
                options = 80;
            } else if (fileSize == 20) {
                options = 80;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
            try {
                // Write errors are only printed, and the path is returned either way, so callers
                // cannot tell a failed overwrite from a success.
                FileOutputStream fos = new FileOutputStream(new File(filePath));
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return filePath;


    }


    /**
     * 根据获取图片绝对路径获取uri
     *
     * @param file 图片路径
     */
    public static Uri getUri(Context context, String file) {
        if (file != null) {
            // The path is percent-decoded and single quotes are doubled so they stay inside the
            // SQL literal; if several rows match, the last id wins, and 0 means not found.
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
        // No scheme or a file scheme returns the URI's path directly; content URIs read the first
        // row's _data column, and other schemes, a null cursor, no rows or a missing column (index
        // -1) give null.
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

}
