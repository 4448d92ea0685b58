package com.drabedex.edu.module.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void gradeNames() {
        assertEquals(0, AppPrefs.getGrade());
        assertEquals("学龄前", AppPrefs.getGradeName());
        String[] names = {"学龄前", "一年级", "二年级", "三年级", "学龄前"};
        for (int grade = 0; grade < names.length; grade++) {
            AppPrefs.setGrade(grade);
            assertEquals(names[grade], AppPrefs.getGradeName());
        }
        AppPrefs.setGrade(-1);
        assertEquals("学龄前", AppPrefs.getGradeName());
    }

    @Test
    public void flagsStayUntilMarked() {
        assertTrue(AppPrefs.isPrivacyUnset());
        AppPrefs.markPrivacyAccepted();
        assertFalse(AppPrefs.isPrivacyUnset());

        assertTrue(AppPrefs.isAppFirstUnset());
        AppPrefs.markAppFirstDone();
        assertFalse(AppPrefs.isAppFirstUnset());

        assertTrue(AppPrefs.isGradeFirstUnset());
        AppPrefs.markGradeFirstDone();
        assertFalse(AppPrefs.isGradeFirstUnset());

        assertTrue(AppPrefs.isExchangeCodeUnused());
        AppPrefs.markExchangeCodeUsed();
        assertFalse(AppPrefs.isExchangeCodeUnused());

        assertFalse(AppPrefs.is3g4gDownloadEnabled());
        AppPrefs.enable3g4gDownload();
        assertTrue(AppPrefs.is3g4gDownloadEnabled());
        AppPrefs.disable3g4gDownload();
        assertFalse(AppPrefs.is3g4gDownloadEnabled());

        AppPrefs.markUserPrivacyAccepted(42);
        assertFalse(AppPrefs.isUserPrivacyUnset(42));
        assertTrue(AppPrefs.isUserPrivacyUnset(7));
    }
}
