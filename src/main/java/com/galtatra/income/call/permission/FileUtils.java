/*
 * File-system helpers for copying a file, creating a fresh empty file, making a directory,
 * deleting a path and building timestamp-based names. Failures are logged or printed and turned
 * into return values rather than thrown.
 */
package com.galtatra.income.call.permission;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

@SuppressWarnings("ALL")
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Returns true only when the source is an existing, readable regular file and every byte was
     * written. A missing source, an I/O error or any other exception gives false, and
     * try-with-resources closes both streams.
     */
    public static boolean copyFile(String pathSrc, String pathDest) {
        try {
            File src = new File(pathSrc);

            if (src.exists() && src.isFile() && src.canRead()) { /* File resource */
                try (FileInputStream fin = new FileInputStream(pathSrc);
                     FileOutputStream fout = new FileOutputStream(pathDest)) {
                    byte[] buffer = new byte[1024];
                    int length = 0;

                    while ((length = fin.read(buffer)) != -1) {
                        fout.write(buffer, 0, length);
                    }

                    fout.flush();
                    return true;
                }

            } else {
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        return false;
    }

    private static void logMessage(String... args) {
        StringBuilder builder = new StringBuilder();

        if (args != null && args.length > 0) {
            for (String str : args) {
                builder.append(str);
            }
        }

        Log.d(TAG, builder.toString());
    }

    /**
     * Any existing file at the path is deleted first and a new empty one created. The File is
     * returned whether or not creation succeeded, and the outcome is only logged.
     */
    public static File createFile(String folderName) {
        File file = new File(folderName);

        if (file.exists()) {
            boolean isDeleted = file.delete();
            FileUtils.logMessage("createFile(): ", "exists-delete=" + isDeleted);
        }

        try {
            boolean isCreated = file.createNewFile();
            FileUtils.logMessage("createFile(): ", "create=" + isCreated);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Returns a status message rather than a boolean: failure or success after mkdirs, or an
     * already-exists message when a directory is present.
     */
    public static String createDirectory(String folderName) {
        String msg = null;
        File file = new File(folderName);

        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();

            if (!mkdirs) {
                msg = "创建文件夹失败";

            } else {
                msg = "创建文件夹成功";
            }

        } else {
            // When the path exists as a plain file, mkdirs is still attempted and its result
            // chooses the message.
            if (file.isFile()) {
                boolean mkdirs = file.mkdirs();

                if (!mkdirs) {
                    msg = "创建文件夹失败";

                } else {
                    msg = "创建文件夹成功";
                }

            } else {
                msg = "文件夹已存在，无需创建";
            }
        }

        return msg;
    }

    public static boolean deleteFile(String path) {
        // A null or empty path and a path that does not exist both count as deleted and return
        // true.
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        File file = new File(path);

        if (file.exists()) {
            return file.delete();
        }

        return true;
    }

    public static String generateDefaultName() {
        return generateTimestampName("yyyyMMdd_HHmmss");
    }

    // formatted current time followed by "_" and a random five-digit number
    public static String generateTimestampName(String template) {
        if (TextUtils.isEmpty(template)) {
            template = "yyyyMMdd";
        }

        SimpleDateFormat sd = new SimpleDateFormat(template, Locale.CHINA);
        String date = sd.format(Calendar.getInstance().getTime());
        double idx = new Random().nextDouble();
        // nextDouble is in [0, 1), so this ranges from 10000 to 99999; e.g. 0.5 gives 10000 +
        // 45000 = 55000.
        int ridx = (int) (10000 + idx * 9 * 10000);

        return String.format(Locale.CHINA, "%s_%d", date, ridx);
    }
}
