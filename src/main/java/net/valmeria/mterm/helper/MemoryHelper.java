/*
 * Reports free and total bytes on the internal data partition and on primary external storage, and
 * formats byte counts for display. Each size method builds a StatFs for its directory and
 * multiplies block count by block size in long arithmetic. The two external methods first check
 * that storage is mounted and return -1 otherwise.
 */
package net.valmeria.mterm.helper;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryHelper {

    /**
     * Returns true if External Memory is available
     */
    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns available internal memory
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Returns a total internal memory
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns available external memory
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Returns a total external memory
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Formats a size in bytes
     */
    public static String formatSize(long size) {
        // Divides by 1024 at most twice with integer truncation, then groups the digits with
        // commas and appends the suffix with no space. 5,000,000 becomes 4882 KiB and then 4 MiB,
        // giving "4MiB". 1023 stays "1,023" with no suffix, and 1,048,575 gives "1,023KiB".
        String suffix = null;

        if (size >= 1024) {
            suffix = "KiB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MiB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas go in from the right every three digits, and the loop stops at offset 0 so no
        // leading comma appears: 123456 gives "123,456".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) {
            resultBuffer.append(suffix);
        }

        return resultBuffer.toString();
    }

}
