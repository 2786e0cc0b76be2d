/*
 * Tests RecordFileManage.checkRecordMemory under Robolectric. Each test fills or replaces the
 * local video folder and registers the data directory's block counts with ShadowStatFs. It then
 * checks the boolean result and which files are left. The helper dates files a second apart and
 * locks the two oldest, so the checks can tell pruning by age from protection by lock.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.MaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The limits a recording starts within: the number of .264 files kept, locks and free space. */
@RunWith(RobolectricTestRunner.class)
public class RecordFileManageTest {

    /** Recordings rec0 (oldest) .. rec{n-1} (newest), rec0 and rec1 locked. */
    private static File recordings(int n) throws IOException {
        // The tests rely on this folder already existing, since createNewFile throws when the
        // parent is missing.
        File dir = new File(MaApplication.getLocalVideoPath());
        for (int i = 0; i < n; i++) {
            File file = new File(dir, "rec" + i + ".264");
            file.createNewFile();
            // Each file is one second newer than the one before, so index order is age order:
            // rec51 is 51,000 ms newer than rec0.
            file.setLastModified(1700000000000L + i * 1000L);
        }
        RecordFileManage.markLockFile(new ArrayList<String>(Arrays.asList(
                new File(dir, "rec0.264").getPath(), new File(dir, "rec1.264").getPath())), true);
        return dir;
    }

    @Test
    public void atMost49RecordingsStayWithTheOldestUnlockedOnesDeleted() throws IOException {
        // ShadowStatFs uses 4096-byte blocks, so 50000 available blocks is about 204.8 MB and only
        // the count limit applies. Going from 52 files to 49 removes three, and with rec0 and rec1
        // locked, the next oldest, rec2 to rec4, go.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        File dir = recordings(52);
        assertTrue(RecordFileManage.checkRecordMemory());
        List<String> kept = Arrays.asList(dir.list());
        assertEquals(49, kept.size());
        assertTrue(kept.containsAll(Arrays.asList("rec0.264", "rec1.264", "rec5.264", "rec51.264")));
        assertFalse(kept.contains("rec2.264") || kept.contains("rec3.264") || kept.contains("rec4.264"));
    }

    @Test
    public void withTenMegabytesOrLessFreeUnlockedRecordingsGoAndNoneStarts() throws IOException {
        // 2000 blocks of 4096 bytes is 8,192,000 bytes, below 10 MB, so every unlocked file is
        // deleted and false is returned.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 2000, 2000);
        File dir = recordings(4);
        assertFalse(RecordFileManage.checkRecordMemory());
        // The names are sorted because File.list gives no fixed order.
        assertEquals(Arrays.asList("rec0.264", "rec1.264"), sorted(dir.list()));
    }

    @Test
    public void aVideoFolderThatCannotBeListedPrunesNothingAndTheSpaceStillDecides() throws IOException {
        // A plain file named like the folder: listing it gives nothing at all.
        File dir = new File(MaApplication.getLocalVideoPath());
        // delete succeeds only on an empty folder, and list() on the plain file that replaces it
        // returns null.
        assertTrue(dir.delete() && dir.createNewFile());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        assertTrue(RecordFileManage.checkRecordMemory());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 2000, 2000);
        assertFalse(RecordFileManage.checkRecordMemory());
    }

    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
