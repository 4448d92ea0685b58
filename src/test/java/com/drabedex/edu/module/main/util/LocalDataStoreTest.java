/*
 * Exercises LocalDataStore as the app's on-device store for the logged-in user, saved test papers
 * and study records. Each test starts from an empty store under Robolectric and drives it only
 * through its static save, get, has, delete and clear calls. Study records are read back relative
 * to whichever user is currently saved, so the order of saveUser and saveStudyRecord calls matters
 * in that test.
 */
package com.drabedex.edu.module.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.edu.module.main.model.TestEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {
    private final Gson gson = new Gson();

    /**
     * Builds a UserEntity through Gson rather than setters; the mobile is the uid appended to a
     * ten-digit prefix, so uid 2 gives "13800000002".
     */
    private UserEntity user(int uid) {
        return gson.fromJson("{\"uid\":" + uid + ",\"mobile\":\"1380000000" + uid + "\"}", UserEntity.class);
    }

    /**
     * Sleeps a couple of milliseconds so that saves on either side of the call get distinct clock
     * readings, which the latest/previous order checks rely on.
     */
    private static void later() throws InterruptedException {
        Thread.sleep(2);
    }

    @Test
    public void keepsOneUser() {
        assertNull(LocalDataStore.getUser());
        LocalDataStore.saveUser(user(1));
        LocalDataStore.saveUser(user(2));
        assertEquals(2, LocalDataStore.getUser().getUid());
        assertEquals("13800000002", LocalDataStore.getUser().getMobile());
        LocalDataStore.clearUser();
        assertNull(LocalDataStore.getUser());
    }

    @Test
    public void testPaperSavedOnceFoundByItsId() {
        TestEntity paper = gson.fromJson("{\"id\":9,\"title\":\"第一单元测试\",\"pdf\":\"http://x/9.pdf\","
                + "\"pdf_filesize\":\"2048\",\"keben_id\":4,\"is_free\":1}", TestEntity.class);
        // The same paper is saved under album 3 and then album 5; only one entry results, and it
        // keeps album 3, so a repeat save of a known paper id changes nothing.
        LocalDataStore.saveMyTest(3, paper);
        LocalDataStore.saveMyTest(5, paper);
        assertEquals(1, LocalDataStore.getMyTests().size());
        assertTrue(LocalDataStore.hasMyTest(9));
        MyTestEntity stored = LocalDataStore.getMyTest(9);
        assertEquals(9, stored.getMy_id());
        assertEquals(3, stored.getAlbum_id());
        assertEquals("第一单元测试", stored.getTitle());
        assertEquals("2048", stored.getPdf_filesize());
        assertEquals(4, stored.getKeben_id());
        assertNull(LocalDataStore.getMyTest(8));
        LocalDataStore.deleteMyTest(9);
        assertFalse(LocalDataStore.hasMyTest(9));
    }

    @Test
    public void studyRecordsPerCourseAndUser() throws Exception {
        // Saved while no user is stored; the record exists but stays invisible until a user whose
        // uid matches the third argument (5) is saved.
        LocalDataStore.saveStudyRecord(1, 3, 5);
        assertNull(LocalDataStore.getLatestStudyRecord(1));
        LocalDataStore.saveUser(user(5));
        later();
        LocalDataStore.saveStudyRecord(1, 5, 5);
        later();
        // The third argument 6 is not the saved user's uid, so this record never counts for course
        // 1 in the checks below.
        LocalDataStore.saveStudyRecord(1, 7, 6);
        LocalDataStore.saveStudyRecord(2, 8, 5);
        assertEquals(5, LocalDataStore.getLatestStudyRecord(1).getKc_id());
        // The record saved before login counts as the previous one for uid 5, behind the kc 5
        // record saved after it.
        assertEquals(3, LocalDataStore.getPreviousStudyRecord(1).getKc_id());
        assertTrue(LocalDataStore.hasStudyRecord(2, 8));
        assertFalse(LocalDataStore.hasStudyRecord(1, 7));
        later();
        // Saving an existing kc again moves it to the front, so latest and previous swap; course 2
        // has a single record and therefore no previous one.
        LocalDataStore.saveStudyRecord(1, 3, 5);
        assertEquals(3, LocalDataStore.getLatestStudyRecord(1).getKc_id());
        assertEquals(5, LocalDataStore.getPreviousStudyRecord(1).getKc_id());
        assertNull(LocalDataStore.getPreviousStudyRecord(2));
    }
}
