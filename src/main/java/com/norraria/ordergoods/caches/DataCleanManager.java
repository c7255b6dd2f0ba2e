/*
 * Measures and clears cache storage with java.io.File. getFileSize walks a directory tree
 * recursively, adding up file lengths; formatFileSize turns a byte count into a unit string with
 * two decimals; cleanCustomCache removes the plain files directly inside one directory. The
 * methods share no state and can be called in any order.
 */
package com.norraria.ordergoods.caches;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小计算与清除
 */
public class DataCleanManager {

    /**
     * 文件或目录（含子目录）的总字节数
     */
    public static long getFileSize(File file) {
        // A path that does not exist is not a directory either, so it ends here with
        // File.length(), which is 0 for it.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error or when access is denied, and such a directory
        // then counts as 0 bytes.
        if (files != null) {
            for (File child : files) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小，如 0B、12.50KB、3.20MB、1.05GB
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // The limits are powers of 1024: 1023 gives 1023B, and 1536 gives 1536 / 1024.0 = 1.5,
            // shown as 1.50KB.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除目录下的文件（目录本身保留），路径为null时不做任何事
     */
    public static void cleanCustomCache(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are skipped, not emptied, and the result of delete is not checked.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
