package com.drabedex.edu.module.main.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabedex.edu.module.main.ServerTestBase;
import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseUnitEntity;
import com.drabedex.edu.module.main.model.GsonSearch;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.module.common.base.ApiCallback;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class CoursePresenterTest extends ServerTestBase {
    private String auth;
    private int uid;

    @Before
    public void logIn() {
        uid = login("13800000000", "123456").<com.drabedex.edu.module.main.model.UserEntity>result().getUid();
        auth = AppPrefs.getUserAuth();
    }

    @Test
    public void textbooksOfAGrade() {
        Views v = new Views();
        TextbookPresenter presenter = new TextbookPresenter();
        presenter.attachView(v);
        presenter.loadTextbooks(auth, uid, "二年级");
        List<CourseEntity> books = v.await().result();
        assertEquals(4, books.size());
        for (CourseEntity book : books) {
            assertEquals("二年级", book.getGrade());
            assertEquals("同步教辅", book.getType());
        }
        assertEquals("下学期", books.get(1).getXueqi());
    }

    @Test
    public void searchFindsTheKeyword() {
        Views v = new Views();
        SearchHistoryPresenter presenter = new SearchHistoryPresenter();
        presenter.attachView(v);
        presenter.searchData(auth, uid, "拼音");
        GsonSearch.GsonSearchData data = v.await().result();
        assertEquals("趣味拼音", data.getData().getJingpin_list().get(0).getTitle());
        for (CourseEntity book : data.getData().getJiaofu_list()) assertEquals("语文", book.getSubject());
    }

    @Test
    public void exercisesOfALessonAndAWrongAnswer() {
        Views v = new Views();
        CourseUnitPresenter units = new CourseUnitPresenter();
        units.attachView(v);
        units.loadCourseUnitsDetailed(auth, uid, "同步教辅", -1, "一年级", "上学期", "数学");
        int lesson = v.await().<List<CourseUnitEntity>>result().get(0).getKecheng().get(0).getId();

        SubjectPresenter2 exercises = new SubjectPresenter2();
        exercises.attachView(v);
        exercises.loadSubjects(lesson);
        SubjectEntity first = v.await().<List<SubjectEntity>>result().get(0);
        assertFalse(first.getQs_answers().isEmpty());

        boolean[] sent = {false};
        XxktApi.submitAnswer(2, first.getId(), "9", auth, uid, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                sent[0] = "2".equals(result);
            }
        });
        await(() -> sent[0]);

        SubjectPresenter wrongBook = new SubjectPresenter();
        wrongBook.attachView(v);
        wrongBook.loadSubjects("数学", auth, uid);
        SubjectEntity wrong = v.await().<List<SubjectEntity>>result().get(0);
        assertEquals(first.getId(), wrong.getXiti_id());
        assertEquals("9", wrong.getMy_answer());
    }

    @Test
    public void orderStaysUnpaid() {
        Views v = new Views();
        PurchasePresenter purchase = new PurchasePresenter();
        purchase.attachView(v);
        purchase.createOrder("android-微信", "v1.0-test-19.9", auth, uid, 9);
        assertFalse(v.await().<OrderEntity>result().getOrdersn().isEmpty());

        purchase.loadCourseInfoByKey(auth, uid, 9);
        assertEquals("0", v.await().<CourseInfoEntity>result().getIs_buy());
        OrderListPresenter orders = new OrderListPresenter();
        orders.attachView(v);
        orders.loadOrders("同步教辅", auth, uid);
        assertTrue(v.await().<List<OrderEntity>>result().isEmpty());
    }

    @Test
    public void exchangeCodeIsRefused() {
        Views v = new Views();
        StudyRecordPresenter presenter = new StudyRecordPresenter();
        presenter.attachView(v);
        presenter.loadStudyRecord("ABCD1234", auth, uid);
        assertNull(v.await().result);
        assertEquals("兑换码无效或已被使用...", v.message);
    }
}
