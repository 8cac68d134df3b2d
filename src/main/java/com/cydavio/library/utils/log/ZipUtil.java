/*
 * Writes files and folders into a zip stream by walking each source path recursively. Every entry
 * is named relative to the source's parent directory, so the source folder stays the top level
 * inside the archive. zipFolders and zipFolder open the output, call zipFiles for each source,
 * then finish and close; exceptions are printed, not passed on.
 */
package com.cydavio.library.utils.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Each source becomes its own top-level entry, so a list holding ".../cache/wncs" gives
     * entries such as "wncs/log.txt".
     */
    public static void zipFolders(List<String> srcFileStringList, String zipFileString) {
        try {
            ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
            for (String srcFileString : srcFileStringList) {
                File file = new File(srcFileString);
                zipFiles(file.getParent() + File.separator, file.getName(), outZip);
            }
            outZip.finish();
            outZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void zipFolder(String srcFileString, String zipFileString)
            throws Exception {
        try {
            ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
            File file = new File(srcFileString);
            zipFiles(file.getParent() + File.separator, file.getName(), outZip);
            outZip.finish();
            outZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * folderString stays the fixed prefix (parent plus separator) through the recursion while
     * fileString grows, from "wncs" to "wncs/log.txt", and that same string is the entry name.
     */
    private static void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) {
        if (zipOutputSteam == null) {
            return;
        }
        try {
            File file = new File(folderString + fileString);
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(fileString);
                FileInputStream inputStream = new FileInputStream(file);
                zipOutputSteam.putNextEntry(zipEntry);
                int len;
                // Copies in 100000-byte chunks; read returns -1 at end of file, which ends the
                // loop.
                byte[] buffer = new byte[100000];
                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
                inputStream.close();
                zipOutputSteam.closeEntry();
            } else {
                // list() returns null when the path does not exist or cannot be read; the
                // exception that follows is caught below, and that path adds nothing to the
                // archive.
                String fileList[] = file.list();
                if (fileList.length <= 0) {
                    // An empty folder still gets an entry ending in the separator, so it appears
                    // in the archive.
                    ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                    zipOutputSteam.putNextEntry(zipEntry);
                    zipOutputSteam.closeEntry();
                }
                for (int i = 0; i < fileList.length; i++) {
                    zipFiles(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
