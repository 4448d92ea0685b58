/*
 * Keeps app state in a LitePal database: the signed-in user, the grade list, search history, saved
 * tests and per-user course study records. Several writes look a row up first and, when it exists,
 * only refresh its update_time. Queries ordered by update_time desc then put that row first. The
 * user table is replaced wholesale by saveUser, and the study record queries read the uid from its
 * first row. Those queries therefore return nothing until a user with a positive uid is saved.
 */
package com.drabedex.edu.module.main.util;

import com.drabedex.edu.module.main.model.CourseTestEntity;
import com.drabedex.edu.module.main.model.GradeEntity;
import com.drabedex.edu.module.main.model.MyCourseTestEntity;
import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.edu.module.main.model.SearchEntity;
import com.drabedex.edu.module.main.model.StudyCourseRecordEntity;
import com.drabedex.edu.module.main.model.TestEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.TimeUtils;

import java.util.List;

import org.litepal.LitePal;

/**
 * 存入本地数据库
 */
public class LocalDataStore {

    /**
     * 保存用户信息
     *
     * @param userEntity 用户实体类
     */
    public static void saveUser(UserEntity userEntity) {
        // Deleting every user row first means this path leaves at most one user row, which getUser
        // relies on when it takes the first result.
        LitePal.deleteAll(UserEntity.class);
        userEntity.save();
    }

    /**
     * 获取用户信息
     *
     * @return 用户实体类
     */
    public static UserEntity getUser() {
        // Returns null when the table is empty; the study record methods treat that as no user and
        // return nothing.
        List<UserEntity> list = LitePal.findAll(UserEntity.class);

        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 清除用户信息
     */
    public static void clearUser() {
        LitePal.deleteAll(UserEntity.class);
    }

    /**
     * 保存年级信息
     *
     * @param grades 年级信息列表
     */
    public static void saveGrades(List<GradeEntity> grades) {
        // The whole grade table is replaced, not merged; an empty list would leave it empty.
        LitePal.deleteAll(GradeEntity.class);
        LitePal.saveAll(grades);
    }

    /**
     * 保存搜索记录
     *
     * @param keyword 关键字
     */
    public static void saveSearchKeyword(String keyword) {
        // A null keyword is ignored. An existing keyword is not duplicated: searching the same
        // word twice keeps one row, whose update_time moves to the latest search, so it heads
        // getSearchHistory.
        if (keyword != null) {
            List<SearchEntity> searchHistoryList = LitePal.where("keyword = ?", keyword)
                    .order("update_time desc").find(SearchEntity.class);

            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                SearchEntity history = searchHistoryList.get(0);
                history.setUpdate_time(TimeUtils.getCurrentTime() + "");
                // update(id) writes the changed update_time to the row with that primary key.
                history.update(history.getId());
            } else {
                SearchEntity searchEntity = new SearchEntity();
                searchEntity.setKeyword(keyword);
                // A new keyword starts with equal create and update times.
                searchEntity.setCreate_time(TimeUtils.getCurrentTime() + "");
                searchEntity.setUpdate_time(TimeUtils.getCurrentTime() + "");
                searchEntity.save();
            }
        }
    }

    /**
     * 获取搜索记录
     *
     * @return 搜索记录列表
     */
    public static List<SearchEntity> getSearchHistory() {
        // Keywords used most recently come first because of the desc order on update_time.
        return LitePal.order("update_time desc").
                find(SearchEntity.class);
    }

    /**
     * 清除搜索记录
     */
    public static void clearSearchHistory() {
        LitePal.deleteAll(SearchEntity.class);
    }

    /**
     * 检查是否有目标测试数据
     *
     * @param test_id 测试ID
     * @return 有无测试数据
     */
    public static boolean hasMyTest(int test_id) {
        // Matches on my_id, the server test id copied in saveMyTest, not on the local primary key.
        List<MyTestEntity> myTests = LitePal.where("my_id = ?", String.valueOf(test_id))
                .order("id asc").find(MyTestEntity.class);

        if (myTests != null && myTests.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 获取我的测试列表
     *
     * @return 我的测试列表
     */
    public static List<MyTestEntity> getMyTests() {
        // Ascending local id lists tests in the order their rows were inserted.
        return LitePal.order("id asc")
                .find(MyTestEntity.class);
    }

    /**
     * 保存本地我的测试主题
     *
     * @param entity 测试主题实体类
     */
    public static void saveMyCourseTest(CourseTestEntity entity) {
        // Looks up by the server id stored in my_id. A repeat save only refreshes update_time; the
        // other fields keep the values copied on the first save.
        List<MyCourseTestEntity> list = LitePal.where("my_id = ?", String.valueOf(entity.getId()))
                .order("id asc").find(MyCourseTestEntity.class);
        if (list != null && list.size() > 0) {
            MyCourseTestEntity myCourseTest = list.get(0);

            myCourseTest.setUpdate_time(TimeUtils.getCurrentTime() + "");
            // save() on a row read from the database updates that row; the boolean result is only
            // logged.
            boolean flag = myCourseTest.save();
            LogUtils.debug("====flag=000=" + flag);
        } else {
            // First save: copy each listed field from the server entity and stamp both times with
            // the current time.
            MyCourseTestEntity testEntity = new MyCourseTestEntity();
            testEntity.setMy_id(entity.getId());
            testEntity.setCourse_num(entity.getCourse_num());
            testEntity.setDanyuan_num(entity.getDanyuan_num());
            testEntity.setGrade(entity.getGrade());
            testEntity.setIs_buy(entity.getIs_buy());
            testEntity.setIs_free(entity.getIs_free());
            testEntity.setKnowledge(entity.getKnowledge());
            testEntity.setPre_price(entity.getPre_price());
            testEntity.setPrice(entity.getPrice());
            testEntity.setSubject(entity.getSubject());
            testEntity.setThumb(entity.getThumb());
            testEntity.setTitle(entity.getTitle());
            testEntity.setType(entity.getType());
            testEntity.setXueqi(entity.getXueqi());
            testEntity.setCreate_time(TimeUtils.getCurrentTime() + "");
            testEntity.setUpdate_time(TimeUtils.getCurrentTime() + "");
            boolean flag = testEntity.save();
            LogUtils.debug("====flag=111=" + flag);
        }
    }

    /**
     * 保存我自己的测试
     *
     * @param entity 测试实体类
     */
    public static void saveMyTest(int album_id, TestEntity entity) {
        // A null entity is ignored. A test whose id is already stored is skipped entirely, so the
        // first saved copy and its album_id are kept.
        if (entity != null) {
            boolean isExist = hasMyTest(entity.getId());
            if (!isExist) {
                MyTestEntity testEntity = new MyTestEntity();
                // album_id comes from the caller, not from the test entity.
                testEntity.setAlbum_id(album_id);
                testEntity.setMy_id(entity.getId());
                testEntity.setCreate_at(entity.getCreate_at());
                testEntity.setDanyuan_id(entity.getDanyuan_id());
                testEntity.setDanyuan_name(entity.getDanyuan_name());
                testEntity.setGrade(entity.getGrade());
                testEntity.setIs_free(entity.getIs_free());
                testEntity.setIs_tiku(entity.getIs_tiku());
                testEntity.setKeben_id(entity.getKeben_id());
                testEntity.setKeben_name(entity.getKeben_name());
                testEntity.setListorder(entity.getListorder());
                testEntity.setMax_time(entity.getMax_time());
                testEntity.setPdf(entity.getPdf());
                testEntity.setPdf_filesize(entity.getPdf_filesize());
                testEntity.setStatus(entity.getStatus());
                testEntity.setSubject(entity.getSubject());
                testEntity.setThumb(entity.getThumb());
                testEntity.setTitle(entity.getTitle());
                testEntity.setXueqi(entity.getXueqi());
                testEntity.setCreate_time(TimeUtils.getCurrentTime() + "");
                testEntity.setUpdate_time(TimeUtils.getCurrentTime() + "");
                testEntity.save();
            }
        }
    }

    /**
     * 获取我的测试
     *
     * @param test_id 试卷id
     * @return 测试实体类
     */
    public static MyTestEntity getMyTest(int test_id) {
        // Returns the earliest saved row for this server id, or null when there is none.
        List<MyTestEntity> myTests = LitePal.where("my_id = ?", String.valueOf(test_id))
                .order("id asc").find(MyTestEntity.class);

        if (myTests != null && myTests.size() > 0) {
            return myTests.get(0);
        }

        return null;
    }

    /**
     * 删除我自己的测试
     *
     * @param test_id 试卷id
     */
    public static void deleteMyTest(int test_id) {
        // Removes every row with this my_id, so duplicates, if any, go together.
        LitePal.deleteAll(MyTestEntity.class, "my_id = ?", String.valueOf(test_id));
    }

    /**
     * 保存课程学习记录
     *
     * @param kb_id
     * @param kc_id
     * @param user_id
     */
    public static void saveStudyRecord(int kb_id, int kc_id, int user_id) {
        // A record is keyed by the triple kb_id, kc_id and user_id; this method keeps one row per
        // triple and refreshes its update_time on every later visit.
        List<StudyCourseRecordEntity> list = LitePal.where("kb_id = ? and kc_id = ? and user_id = ?",
                String.valueOf(kb_id), String.valueOf(kc_id), String.valueOf(user_id))
                .order("id asc").find(StudyCourseRecordEntity.class);

        if (list != null && list.size() > 0) {
            StudyCourseRecordEntity record = list.get(0);
            record.setUpdate_time(TimeUtils.getCurrentTime() + "");
            boolean flag = record.save();
            LogUtils.debug("====flag=000=" + flag);
        } else {
            // No record exists yet for this triple, so a new one starts with equal create and
            // update times.
            StudyCourseRecordEntity record = new StudyCourseRecordEntity();
            record.setKb_id(kb_id);
            record.setKc_id(kc_id);
            record.setUser_id(user_id);
            record.setCreate_time(TimeUtils.getCurrentTime() + "");
            record.setUpdate_time(TimeUtils.getCurrentTime() + "");
            boolean flag = record.save();
            LogUtils.debug("====flag=111=" + flag);
        }
    }

    /**
     * 获取最近一次的学习记录
     *
     * @return 学习记录实体类
     */
    public static StudyCourseRecordEntity getLatestStudyRecord(int kb_id) {
        // Requires a stored user with uid above 0; otherwise, and when no records match, it
        // returns null.
        UserEntity entity = getUser();
        if (entity != null && entity.getUid()>0){
            // Sorted newest first by update_time, so index 0 is the course visited last within
            // this kb_id.
            List<StudyCourseRecordEntity> records = LitePal.where("kb_id = ? and user_id = ?",
                    String.valueOf(kb_id),String.valueOf(entity.getUid()))
                    .order("update_time desc")
                    .find(StudyCourseRecordEntity.class);

            if (records != null && records.size() > 0) {
                return records.get(0);
            }
        }

        return null;
    }

    /**
     * 获取上一次的学习记录
     *
     * @return 学习记录实体类
     */
    public static StudyCourseRecordEntity getPreviousStudyRecord(int kb_id) {
        UserEntity entity = getUser();
        if (entity != null && entity.getUid()>0){
            List<StudyCourseRecordEntity> records = LitePal.where("kb_id = ? and user_id = ?",
                    String.valueOf(kb_id),String.valueOf(entity.getUid()))
                    .order("update_time desc")
                    .find(StudyCourseRecordEntity.class);

            // Needs at least two records: with visits stamped t1 < t2 < t3 it returns the t2
            // record, and with one record it returns null.
            if (records != null && records.size() > 1) {
                return records.get(1);
            }
        }

        return null;
    }

    /**
     * 是否有学习记录
     *
     * @return 学习记录是否存在
     */
    public static boolean hasStudyRecord(int kb_id, int kc_id) {
        UserEntity entity = getUser();
        if (entity != null && entity.getUid()>0){
            // Counts only records for the stored user; with no user or a uid of 0 the answer is
            // false even if rows exist.
            List<StudyCourseRecordEntity> records = LitePal.where("kb_id = ? and kc_id = ? and user_id = ?",
                    String.valueOf(kb_id), String.valueOf(kc_id),String.valueOf(entity.getUid()))
                    .order("update_time desc").find(StudyCourseRecordEntity.class);

            if (records != null && records.size() > 0) {
                return true;
            }
        }

        return false;
    }

}
