/*
 * Static and instance helpers for Android file input and output: checking existence, reading a
 * file as UTF-8 text or raw bytes, writing or appending text, and creating app-specific
 * directories. Each method catches its own exceptions and reports them through logging or stack
 * traces. Instead of throwing, they return false, an empty string, null or nothing. The instance
 * methods writeTxtToFile and makeFilePath build full paths by plain string concatenation.
 */
package com.wellerex.platform;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class FileUtils {
    private static String TAG = "FileUtils";

    public FileUtils() {
    }

    /**
     * Returns false both for a missing file and when exists() throws, which includes a null file
     * because the NullPointerException is caught too.
     */
    public static boolean existFile(File file) {
        boolean exists;

        try {
            exists = file.exists();
        } catch (Exception ex) {
            return false;
        }

        if (exists == false) {
            return false;
        }

        return true;
    }

    /**
     * Reads UTF-8 text line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". A missing file gives "" and logs the default message; an IOException mid-read logs
     * its message and returns the lines read so far.
     */
    public static String fileToString(File file) {
        String content = "";
        String message = "The File doesn't not exist.";

        try (FileInputStream inputStream = new FileInputStream(file)) {
            InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);

            String line;
            while ((line = reader.readLine()) != null) {
                content += line + "\n";
            }

            return content;
        } catch (FileNotFoundException notFound) {
            ;
        } catch (IOException ioException) {
            message = ioException.getMessage() + "";
        }

        Log.d(TAG, message);
        return content;
    }

    /**
     * Prefers the app's external files directory when external storage is mounted, otherwise uses
     * dirName under the internal files directory, and creates the directory if absent before
     * returning its path.
     */
    public static String getFilePath(Context context, String dirName) {
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = context.getExternalFilesDir(dirName).getAbsolutePath();
        } else {
            path = context.getFilesDir() + File.separator + dirName;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path;
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.png" gives "c.png"; split drops trailing
     * empty parts, so "a/b/" gives "b".
     */
    public static String getIMGLastName(String url) {
        String[] parts = url.split("/");
        return parts[parts.length - 1];
    }

    /**
     * mkdir creates only the last path level, so the parent must already exist.
     */
    public static void makeRootDirectory(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
        } catch (Exception ex) {
            Log.i("error:", ex + "");
        }

    }

    /**
     * Copies the file into memory in 1024-byte chunks; returns null when the path is not a regular
     * file or a read fails.
     */
    public static byte[] readFile(File file) {
        if (file.isFile()) {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        return outputStream.toByteArray();
                    }

                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        } else {
            System.out.println("文件不存在！");
        }

        return null;
    }

    /**
     * Overwrites the file with text encoded in the platform default charset, creating missing
     * parent directories first; failures are logged with the text and not rethrown.
     */
    public static void stringToFile(File file, String text) {
        try {
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                file.createNewFile();
            }

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(text.getBytes());
                outputStream.flush();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("stringToFile==", text);
        }

    }

    /**
     * fileName is appended to filePath without a separator, so filePath must end with one; the
     * file is returned even if creating it failed.
     */
    public File makeFilePath(String filePath, String fileName) {
        makeRootDirectory(filePath);
        File file = null;

        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return file;
    }

    /**
     * Appends content plus "\r\n" at the current end of the file, e.g. "abc" on a 10-byte file
     * writes 5 bytes at offset 10; mode "rwd" writes content changes synchronously to storage.
     */
    public void writeTxtToFile(String content, String filePath, String fileName) {
        this.makeFilePath(filePath, fileName);
        String fullPath = filePath + fileName;
        String line = content + "\r\n";

        try {
            File file = new File(fullPath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fullPath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd")) {
                randomAccessFile.seek(file.length());
                randomAccessFile.write(line.getBytes());
            }
        } catch (Exception ex) {
            Log.e("TestFile", "Error on write File:" + ex);
        }

    }
}
