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
import java.util.ArrayList;
import java.util.Arrays;

/** The recordings' limit: at most 49 .264 files are kept, the oldest unlocked ones go first. */
@RunWith(RobolectricTestRunner.class)
public class RecordFileManageTest {

    @Test
    public void pastFortyNineRecordingsTheOldestUnlockedOnesAreDeleted() throws Exception {
        // Plenty of free space, so only the count limit applies.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        File dir = new File(MaApplication.getLocalVideoPath());
        File[] recordings = new File[52];
        long start = System.currentTimeMillis() - 3600000;
        for (int i = 0; i < recordings.length; i++) {
            recordings[i] = new File(dir, "rec" + i + ".264");
            assertTrue(recordings[i].createNewFile());
            recordings[i].setLastModified(start + i * 1000);
        }
        File other = new File(dir, "note.txt");
        assertTrue(other.createNewFile());
        other.setLastModified(start - 1000);
        RecordFileManage.markLockFile(new ArrayList<String>(Arrays.asList(recordings[0].getPath(), recordings[2].getPath())), true);

        assertTrue(RecordFileManage.checkRecordMemory());

        assertEquals(49, RecordFileManage.getRecordFilePathArray().size());
        assertTrue(recordings[0].exists());
        assertFalse(recordings[1].exists());
        assertTrue(recordings[2].exists());
        assertFalse(recordings[3].exists());
        assertFalse(recordings[4].exists());
        assertTrue(recordings[5].exists());
        assertTrue(other.exists());
    }
}
