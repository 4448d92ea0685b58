/*
 * Base for Robolectric tests that drive presenters against XxktServer. The server starts before
 * each test class and stops after it, and await runs the main looper so replies delivered there
 * reach the presenter. Views implements every view interface at once and records what a presenter
 * hands it. A test attaches a Views, calls the presenter, awaits done, then reads result or
 * message. login chains these steps for LoginPresenter and stores the user with LocalDataStore.
 */
package com.drabedex.edu.module.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.model.CourseUnitEntity;
import com.drabedex.edu.module.main.model.GsonSearch;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.SearchEntity;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.LoginPresenter;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.CourseOrderView;
import com.drabedex.edu.module.main.view.CourseStudyView;
import com.drabedex.edu.module.main.view.CourseSummaryView;
import com.drabedex.edu.module.main.view.CourseUnitView;
import com.drabedex.edu.module.main.view.HintView;
import com.drabedex.edu.module.main.view.OrderListView;
import com.drabedex.edu.module.main.view.SearchResultView;
import com.drabedex.edu.module.main.view.SubjectItemsView;
import com.drabedex.edu.module.main.view.SubjectListView;
import com.drabedex.edu.module.main.view.UserAuthView;
import com.drabedex.edu.module.main.view.UserProfileView;
import com.drabedex.edu.server.XxktServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in (fresh state per test class) and waits for the replies, which okhttp delivers
 * through the main looper. Views records what a presenter hands its view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() {
        XxktServer.start();
    }

    @AfterClass
    public static void stopServer() {
        XxktServer.stop();
    }

    /** Idles the main looper until done holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        // The condition is tested before each round, so a condition that already holds returns at
        // once without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each idle, so a presenter that never calls
            // hideLoading fails the test after about 10 seconds.
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply from the server stand-in");
            // Runs every task posted to the main looper, which includes the callbacks for replies
            // that have arrived so far.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 5 ms pause lets the network threads deliver before the next round; a reply
                // arriving after 40 ms is picked up within about eight rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt while sleeping fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through LoginPresenter as LoginActivity does; returns the stored user (null if refused). */
    public static Views login(String mobile, String password) {
        Views v = new Views();
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(v);
        presenter.login(mobile, password);
        // The user is saved only when the presenter showed one; a refused login leaves message set
        // and result null.
        if (v.await().result != null) LocalDataStore.saveUser(v.result());
        return v;
    }

    /** A view for the presenters: result = the last value shown, message = the last message; done after hideLoading. */
    public static class Views implements UserProfileView, UserAuthView, HintView, CourseSummaryView, SearchResultView, SubjectItemsView,
            SubjectListView, CourseUnitView, CourseOrderView, CourseStudyView, OrderListView {
        /**
         * One field is shared by all the show methods, so only the last value shown is kept,
         * whatever its type.
         */
        public Object result;
        public String message;
        public boolean done;

        public Views await() {
            ServerTestBase.await(() -> done);
            return this;
        }

        /**
         * The cast is not checked here; a wrong type fails with a ClassCastException where the
         * caller assigns the result.
         */
        @SuppressWarnings("unchecked")
        public <T> T result() {
            return (T) result;
        }

        /**
         * showLoading clears done, so the same Views can be awaited again for a second request.
         */
        @Override public void showLoading() { done = false; }
        @Override public void hideLoading() { done = true; }
        @Override public void showMessage(String msg) { message = msg; }
        @Override public void showErrorView() { }
        /**
         * Sets a fixed text, so a test can tell a network failure from a message the server sent.
         */
        @Override public void showNetError() { message = "net error"; }
        @Override public void showUserProfile(UserEntity u) { result = u; }
        @Override public void showUserAuth(UserEntity u) { result = u; }
        @Override public void showHint(String hint) { result = hint; }
        @Override public void showCourseSummary(List<CourseEntity> list) { result = list; }
        @Override public void showSearchResults(List<SearchEntity> list) { result = list; }
        @Override public void showSearchData(GsonSearch.GsonSearchData data) { result = data; }
        @Override public void showSubjectItems(List<SubjectEntity> list) { result = list; }
        @Override public void showSubjects(List<SubjectEntity> list) { result = list; }
        @Override public void showUnits(List<CourseUnitEntity> list) { result = list; }
        @Override public void showOrder(OrderEntity order) { result = order; }
        @Override public void showOrderCourse(CourseInfoEntity course) { result = course; }
        @Override public void showStudy(CourseStudyEntity study) { result = study; }
        @Override public void showOrders(List<OrderEntity> list) { result = list; }
    }
}
