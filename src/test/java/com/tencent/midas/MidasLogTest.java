/*
 * Exercises the midas log helpers against real files in a temporary folder: gzip compression,
 * sizes in fixed and automatic units, and the deletion rules for keeping one file, keeping the
 * newest of today's files, and dropping files past a size or age limit. The file helper makes
 * files of any length without writing their bytes, so sizes in megabytes cost nothing. The free
 * space check reads a StatFs registered through Robolectric.
 */
package com.tencent.midas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.tencent.midas.comm.APLogFileInfo;
import com.tencent.midas.comm.processor.APLogCompressor;
import com.tencent.midas.comm.util.APFileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * The midas log utilities: the gzip compressor and the log file housekeeping.
 */
@RunWith(RobolectricTestRunner.class)
public class MidasLogTest {

    /**
     * 2^20 bytes.
     */
    private static final int MB = 1048576;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File file(File dir, String name, long size) throws Exception {
        File f = new File(dir, name);
        // Makes parent folders so that a name such as "sub/b.log" works.
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // setLength sets the size without writing any data.
            raf.setLength(size);
        }
        return f;
    }

    @Test
    public void compressGivesOneWholeGzipMemberPerCall() throws Exception {
        APLogCompressor compressor = APLogCompressor.create();
        for (String text : new String[] {"first log line", "", "a longer log line ".repeat(300)}) {
            byte[] in = text.getBytes(StandardCharsets.UTF_8);
            // Each result is decoded on its own, so each call must yield a complete gzip stream,
            // even for empty input and after earlier calls on the same compressor.
            byte[] gz = compressor.compress(in);
            assertArrayEquals(in, new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes());
        }
        compressor.close();
    }

    @Test
    public void getFileOrFilesSizeOfAFileAndAFolderInEachUnit() throws Exception {
        File one = file(tmp.getRoot(), "one.log", 6 * MB);
        File dir = tmp.newFolder("logs");
        file(dir, "a.log", 4 * MB);
        file(dir, "sub/b.log", 2 * MB);
        // The folder's 4 MB and 2 MB files, one of them in a subfolder, add up to the same 6 MB as
        // the single file, so both paths give the same numbers.
        for (File f : new File[] {one, dir}) {
            String path = f.getPath();
            assertEquals(6291456.0, APFileUtil.getFileOrFilesSize(path, APFileUtil.SIZETYPE_B), 0);
            assertEquals(6144.0, APFileUtil.getFileOrFilesSize(path, APFileUtil.SIZETYPE_KB), 0);
            assertEquals(6.0, APFileUtil.getFileOrFilesSize(path, APFileUtil.SIZETYPE_MB), 0);
            // 6 MB is 6 / 1024 = 0.00586 GB, which appears rounded to two decimals as 0.01; the
            // delta of 0 makes every unit exact.
            assertEquals(0.01, APFileUtil.getFileOrFilesSize(path, APFileUtil.SIZETYPE_GB), 0);
        }
    }

    @Test
    public void getAutoFileOrFilesSizePicksTheUnitAndGivesTheNumberWithIt() throws Exception {
        // 1536 / 1024 = 1.5, written with its unit.
        assertEquals("1.5KB", APFileUtil.getAutoFileOrFilesSize(file(tmp.getRoot(), "a.log", 1536).getPath()));
    }

    @Test
    public void deleteFileKeepsTheNamedFile() throws Exception {
        File dir = tmp.newFolder("logs");
        file(dir, "20240101_old.log", 10);
        file(dir, "20240102_old.log", 10);
        File keep = file(dir, "20240103_now.log", 10);
        // Every file in the folder except the named one is removed.
        APFileUtil.deleteFile(dir, keep.getPath());
        assertArrayEquals(new String[] {keep.getName()}, dir.list());
    }

    /**
     * Only the newest of today's files stays; other days' files are left. The listing order is the
     * file system's, so folders are made until one lists today's stamps as 5, 3, 7.
     */
    @Test
    public void deleteOldFileTodayKeepsOnlyTheNewestOfToday() throws Exception {
        // Today's files are named with the date prefix, then a 13-digit stamp in which only the
        // last digit differs, then the folder index.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "_";
        String other = "20000101_1700000000009_x";
        for (int i = 0; i < 200; i++) {
            File dir = tmp.newFolder("d" + i);
            for (char s : (i % 2 == 0 ? "537" : "735").toCharArray()) {
                // Even folders create the stamps in the order 5, 3, 7 and odd ones in 7, 3, 5,
                // which gives more chances at the wanted listing.
                file(dir, today + "170000000000" + s + "_" + i, 1);
            }
            file(dir, other, 1);
            StringBuilder listed = new StringBuilder();
            for (String name : dir.list()) {
                if (name.startsWith(today)) {
                    // The character 12 places after the prefix is the stamp's last digit.
                    listed.append(name.charAt(today.length() + 12));
                }
            }
            if (!listed.toString().equals("537")) {
                continue;
            }
            APFileUtil.deleteOldFileToday(dir.getPath());
            String[] left = dir.list();
            Arrays.sort(left);
            // What is left is the other day's file and the stamp ending in 7, the highest of
            // today's stamps.
            assertArrayEquals(new String[] {other, today + "1700000000007_" + i}, left);
            return;
        }
        fail("no folder listed the stamps as 5, 3, 7");
    }

    @Test
    public void deleteFileUpMaxInDirDropsOldAndBigFiles() throws Exception {
        File dir = tmp.newFolder("logs");
        // This is a static field, so its value stays for later tests in the same JVM.
        APLogFileInfo.dirName = dir.getPath();
        File old = file(dir, "old.log", 10);
        // Backdates the file by an hour, 3600000 ms, well past the 60000 limit passed below.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 3600000));
        file(dir, "big.log", 2 * MB);
        file(dir, "new.log", 10);
        // With limits of 1 and 60000, old.log goes for its age and the 2 MB big.log for its size;
        // new.log is small and fresh, so it stays.
        APFileUtil.deleteFileUpMaxInDir(dir.getPath(), 1, 60000);
        assertArrayEquals(new String[] {"new.log"}, dir.list());
    }

    @Test
    public void getSDCardSpaceGivesTheAvailableMegabytes() {
        File sd = Environment.getExternalStorageDirectory();
        // With blocks of 4096 bytes, the 2560 available blocks give 2560 × 4096 = 10485760 bytes,
        // which is 10 MB. The 3000 free blocks would give 11.72 MB, so the check shows that the
        // available count is used.
        ShadowStatFs.registerStats(sd, 5000, 3000, 2560);   // blocks of 4096 bytes
        try {
            assertEquals(10.0, APFileUtil.getSDCardSpace(), 0);
        } finally {
            ShadowStatFs.unregisterStats(sd);
        }
    }
}
