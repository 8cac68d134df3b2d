/*
 * Writes files and folders into a single zip archive, walking folders depth first. Each given path
 * is split into its parent folder and its own name, and zipFiles builds entry names from that name
 * down. As a result, the archive holds the items' own names, not their full paths. zipFolders
 * swallows errors, while zipFolder prints them and rethrows.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zipFolders(List<String> listPath, String outputPath) {
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputPath));
            for (String path : listPath) {
                File file = new File(path);
                // For example, "/sdcard/docs/a.txt" becomes the base "/sdcard/docs/" and the entry
                // "a.txt". A folder "/sdcard/docs" that holds b.txt gives the entry "docs/b.txt".
                zipFiles(file.getParent() + File.separator, file.getName(), zos);
            }
            // finish writes the archive's central directory; close then releases the output file.
            zos.finish();
            zos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param folderPath 文件夹
     * @param outputPath 压缩后文件路径
     * @throws Exception
     */
    public static void zipFolder(String folderPath, String outputPath) throws Exception {
        try {
            // Same as zipFolders with one path. Exceptions are printed here and passed on to the
            // caller.
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputPath));
            File file = new File(folderPath);
            zipFiles(file.getParent() + File.separator, file.getName(), zos);
            zos.finish();
            zos.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static void zipFiles(String folderPath, String filePath, ZipOutputStream zipOutputSteam) {
        if (zipOutputSteam == null)
            return;
        try {
            File file = new File(folderPath + filePath);
            if (file.isFile()) {
                // The entry name is the path below the base folder; the base itself never appears.
                // A second entry with the same name makes putNextEntry throw, and that item is
                // then skipped.
                ZipEntry zipEntry = new ZipEntry(filePath);
                FileInputStream inputStream = new FileInputStream(file);
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                // Copies in chunks of up to 100000 bytes until read returns -1 at the end of the
                // file.
                byte[] buffer = new byte[100000];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                inputStream.close();
                zipOutputSteam.closeEntry();
            } else {
                String fileList[] = file.list();
                //若文件夹为空，则单独压缩出一个文件夹到指定目录下
                if (fileList.length <= 0) {
                    // The trailing separator marks the entry as a directory, so an empty folder
                    // still shows up in the archive.
                    ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                    zipOutputSteam.putNextEntry(zipEntry);
                    zipOutputSteam.closeEntry();
                }
                // 递归压缩子文件和子文件夹
                for (int i = 0; i < fileList.length; i++) {
                    // The base folder stays fixed while the relative name grows, for example
                    // "docs/sub/c.txt".
                    zipFiles(folderPath, filePath + File.separator + fileList[i], zipOutputSteam);
                }
            }
        } catch (Exception e) {
            // Errors are caught per item, so one unreadable file does not stop the rest of the
            // folder.
            e.printStackTrace();
        }
    }
}
