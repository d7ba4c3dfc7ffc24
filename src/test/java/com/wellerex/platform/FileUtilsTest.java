package com.wellerex.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Whether this process still holds the file open: Linux lists each descriptor under /proc/self/fd. */
    private static boolean isOpen(File file) throws IOException {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
                    return true;
                }
            } catch (IOException closedMeanwhile) {
            }
        }
        return false;
    }

    @Test
    public void textFilesRoundTrip() throws IOException {
        File file = new File(context.getFilesDir(), "deep/dir/a.txt");
        assertFalse(FileUtils.existFile(file));
        FileUtils.stringToFile(file, "one\ntwo");
        assertTrue(FileUtils.existFile(file));
        assertEquals("one\ntwo\n", FileUtils.fileToString(file));
        FileUtils.stringToFile(file, "x");
        assertArrayEquals("x".getBytes(), FileUtils.readFile(file));
        assertFalse(isOpen(file));
        assertNull(FileUtils.readFile(file.getParentFile()));
        assertEquals("", FileUtils.fileToString(new File(context.getFilesDir(), "none")));
    }

    @Test
    public void logLinesAreAppended() {
        String dir = context.getFilesDir() + "/logs/";
        FileUtils utils = new FileUtils();
        utils.writeTxtToFile("a", dir, "l.txt");
        utils.writeTxtToFile("b", dir, "l.txt");
        assertArrayEquals("a\r\nb\r\n".getBytes(), FileUtils.readFile(new File(dir + "l.txt")));
        assertTrue(utils.makeFilePath(dir, "m.txt").exists());
        FileUtils.makeRootDirectory(context.getFilesDir() + "/x/y");
        assertFalse(new File(context.getFilesDir(), "x/y").exists());
    }

    @Test
    public void pathsAndNames() {
        assertEquals("c.png", FileUtils.getIMGLastName("a/b/c.png"));
        assertEquals("b", FileUtils.getIMGLastName("a/b/"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String internal = FileUtils.getFilePath(context, "photo");
        assertEquals(context.getFilesDir() + "/photo", internal);
        assertTrue(new File(internal).isDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(context.getExternalFilesDir("photo").getAbsolutePath(), FileUtils.getFilePath(context, "photo"));
    }

    @Test
    public void sdCardNeedsAWritableMount() {
        String path = SDCardStorage.SD_DIR + "/Android/data/.t/f.dt";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        SDCardStorage.writeDataToSDCard(path, "id");
        assertFalse(new File(path).exists());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDCardStorage.writeDataToSDCard(path, "id");
        assertEquals("id\n", SDCardStorage.readDataFromSDCard(path));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", SDCardStorage.readDataFromSDCard(path));
    }
}
