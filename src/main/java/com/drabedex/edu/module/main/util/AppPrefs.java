/*
 * Persists app-wide settings through the SpUtil singleton, each value under its own key string.
 * The one-time flags for privacy consent, first launch, first grade choice, the exchange code and
 * per-user consent read as unset while the stored int is 0, which is also the fallback when
 * nothing is saved. Marking a flag writes 100, so any nonzero value counts as done. The grade and
 * the agreement version are stored exactly as given, and each getter returns 0 until its setter
 * has run.
 */
package com.drabedex.edu.module.main.util;

import com.drabedex.module.common.util.SpUtil;

/**
 * App级别偏好设置
 */
public class AppPrefs {
    // ==================== 年级相关 ====================

    public static String getGradeName() {
        // Maps the stored grade to a display name: 1, 2 and 3 get their grade labels, and every
        // other value, such as the default 0 or an out-of-range 5, falls through to the preschool
        // label.
        int gradeInt = getGrade();
        if (gradeInt == 3) {
            return "三年级";
        } else if (gradeInt == 2) {
            return "二年级";
        } else if (gradeInt == 1) {
            return "一年级";
        }
        return "学龄前";
    }

    /**
     * 年级 0 学龄前， 1 一年级，2 二年级，3 三年级
     */
    public static int getGrade() {
        return SpUtil.getInstance().getInt("qbfj_grad", 0);
    }

    /**
     * Stores the value without checking its range; getGradeName treats anything outside 1 to 3 as
     * preschool.
     */
    public static void setGrade(int gradeInt) {
        SpUtil.getInstance().putInt("qbfj_grad", gradeInt);
    }

    // ==================== 用户认证 ====================

    public static void setUserAuth(String auth) {
        SpUtil.getInstance().putString("user_auth", auth);
    }

    public static String getUserAuth() {
        return SpUtil.getInstance().getString("user_auth", "");
    }

    // ==================== 隐私政策 ====================

    /**
     * 是否尚未确认隐私政策
     */
    public static boolean isPrivacyUnset() {
        return SpUtil.getInstance().getInt("qbfj_app_Yszc", 0) == 0;
    }

    public static void markPrivacyAccepted() {
        SpUtil.getInstance().putInt("qbfj_app_Yszc", 100);
    }

    // ==================== 首次启动 ====================

    /**
     * 是否首次使用APP
     */
    public static boolean isAppFirstUnset() {
        return SpUtil.getInstance().getInt("qbfj_app_first", 0) == 0;
    }

    public static void markAppFirstDone() {
        SpUtil.getInstance().putInt("qbfj_app_first", 100);
    }

    // ==================== 年级选择 ====================

    /**
     * 首次选择年级状态
     */
    public static boolean isGradeFirstUnset() {
        return SpUtil.getInstance().getInt("qbfj_grade_first", 0) == 0;
    }

    public static void markGradeFirstDone() {
        SpUtil.getInstance().putInt("qbfj_grade_first", 100);
    }

    // ==================== 网络设置 ====================

    /**
     * 3g4g网络下是否允许下载
     */
    public static boolean is3g4gDownloadEnabled() {
        // Enabled only while the stored value is positive; disable3g4gDownload writes 0 and
        // enable3g4gDownload writes 100.
        return SpUtil.getInstance().readInt("is_network_3g4g_download") > 0;
    }

    public static void disable3g4gDownload() {
        SpUtil.getInstance().putInt("is_network_3g4g_download", 0);
    }

    public static void enable3g4gDownload() {
        SpUtil.getInstance().putInt("is_network_3g4g_download", 100);
    }

    // ==================== 兑换码 ====================

    /**
     * 兑换码是否尚未使用
     */
    public static boolean isExchangeCodeUnused() {
        return SpUtil.getInstance().getInt("qbfj_exchange_code", 0) == 0;
    }

    public static void markExchangeCodeUsed() {
        SpUtil.getInstance().putInt("qbfj_exchange_code", 100);
    }

    // ==================== 用户隐私协议 ====================

    public static boolean isUserPrivacyUnset(int userId) {
        // The key carries the user id, so each user keeps a separate consent flag, e.g. id 42
        // reads qbfj_user_yszc_42.
        return SpUtil.getInstance().getInt("qbfj_user_yszc_" + userId, 0) == 0;
    }

    public static void markUserPrivacyAccepted(int userId) {
        SpUtil.getInstance().putInt("qbfj_user_yszc_" + userId, 100);
    }

    // ==================== 协议版本 ====================

    public static void setAgreementVersion(int version) {
        SpUtil.getInstance().putInt("qbfj_agreement_version", version);
    }

    public static int getAgreementVersion() {
        // Falls back to 0 until setAgreementVersion has stored a version.
        return SpUtil.getInstance().getInt("qbfj_agreement_version", 0);
    }
}
