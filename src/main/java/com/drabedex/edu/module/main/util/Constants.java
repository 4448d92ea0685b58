/*
 * Holds shared values: width and height pairs for banners, covers, cards and list items, broadcast
 * action strings, a table of ten icon drawables, and the storage directory for PDFs.
 */
package com.drabedex.edu.module.main.util;

import android.os.Environment;

import com.drabedex.edu.module.main.R;

public class Constants {

    /**
     * Each WIDTH and HEIGHT pair sets a shape; the banner pair gives 1470 / 651, about 2.26 wide
     * to 1 high.
     */
    public static final int BANNER_WIDTH = 1470;
    public static final int BANNER_HEIGHT = 651;
    public static final int COVER_WIDTH = 456;
    public static final int COVER_HEIGHT = 582;
    public static final int CARD_WIDTH = 472;
    public static final int CARD_HEIGHT = 302;
    public static final int WIDE_ITEM_WIDTH = 440;
    public static final int WIDE_ITEM_HEIGHT = 136;
    public static final int SMALL_ITEM_WIDTH = 240;
    public static final int SMALL_ITEM_HEIGHT = 140;

    //主页广播Action
    public static final String ACTION_HOME = "com.drabedex.edu.young.ACTION_HOME_TBJF";
    //用户登录广播
    public static final String ACTION_USER_LOGINED = "com.drabedex.edu.young.USER_LOGINED";
    //用户退出广播
    public static final String ACTION_USER_EXIT = "com.drabedex.edu.young.USER_EXIT";
    //加入我的教辅
    public static final String ACTION_ADD_COURSE = "com.drabedex.edu.young.ADD_COURSE";
    //修改课程学习星星数
    public static final String ACTION_UPDATE_STUDY_STAR = "com.drabedex.edu.young.ACTION_UPDATE_COURSE_STUDY_STAR";

    /**
     * Boxed Integer rather than int, holding ten drawable resource ids from icon_1 to icon_10 in
     * that order.
     */
    public static final Integer[] BANNER_ICONS = {
            R.drawable.icon_1,
            R.drawable.icon_2,
            R.drawable.icon_3,
            R.drawable.icon_4,
            R.drawable.icon_5,
            R.drawable.icon_6,
            R.drawable.icon_7,
            R.drawable.icon_8,
            R.drawable.icon_9,
            R.drawable.icon_10
    };

    /**
     * Built once when the class loads, from the external storage root; it ends with a slash, so a
     * file name can be appended directly.
     */
    public static final String PDF_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qinbao/xxkt/pdf/";
}
