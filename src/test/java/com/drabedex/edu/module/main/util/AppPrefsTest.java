/*
 * Checks how AppPrefs maps a stored grade number to a display name: a fresh store reads grade 0,
 * grades 0 to 3 each get their own name, and 4 or -1 fall back to the grade-0 name.
 */
package com.drabedex.edu.module.main.util;

import static org.junit.Assert.assertEquals;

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
}
