/*
 * Turns each server endpoint into a static call that builds its request, queues it on a shared
 * OkHttp client and picks a Reader to parse the reply. Most endpoints go through post, which turns
 * alternating key/value arguments into form fields, while uploadAvatar builds its own query string
 * and file body and goes straight to send. send reads the body on an OkHttp thread, checks the
 * reply's code and, only on 200, asks the Reader for data; deliver then posts the outcome through
 * the main-looper handler. The client, handler and Gson instance are static and shared by every
 * call.
 */
package com.drabedex.edu.module.main.api;

import android.os.Handler;
import android.os.Looper;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.BaseResult;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.model.CourseTestEntity;
import com.drabedex.edu.module.main.model.CourseUnitEntity;
import com.drabedex.edu.module.main.model.GradeEntity;
import com.drabedex.edu.module.main.model.GsonCourseHotStudy;
import com.drabedex.edu.module.main.model.GsonCourseInfo;
import com.drabedex.edu.module.main.model.GsonCourseStudy;
import com.drabedex.edu.module.main.model.GsonCourseUnit;
import com.drabedex.edu.module.main.model.GsonGrade;
import com.drabedex.edu.module.main.model.GsonHome;
import com.drabedex.edu.module.main.model.GsonPayKb;
import com.drabedex.edu.module.main.model.GsonSearch;
import com.drabedex.edu.module.main.model.GsonSubject;
import com.drabedex.edu.module.main.model.GsonTest;
import com.drabedex.edu.module.main.model.GsonUserImg;
import com.drabedex.edu.module.main.model.GsonUserInfo;
import com.drabedex.edu.module.main.model.GsonWrongAnswer;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.SearchEntity;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.AppManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's server calls: form posts to {server_url}api/{call}; replies {code, msg, data}, code 200 = success.
 * Callbacks run on the main thread: onSuccess, onFailure(msg) or onNetError(), then onComplete().
 */
public class XxktApi {
    /**
     * One client serves every call, so its connection pool and dispatcher threads are shared by
     * all requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Tied to the main looper, so deliver can move callback work off OkHttp's threads onto the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Used by several OkHttp threads at once; a Gson instance can parse concurrently, so one is
     * enough.
     */
    private static final Gson gson = new Gson();

    /**
     * Turns the whole reply body into the callback's result type; send calls it only when the code
     * is 200, and anything it throws is reported as a code-0 failure.
     */
    private interface Reader<T> {
        T read(String json);
    }

    /**
     * Shared by login, register, resetPassword, changePassword and getUserInfo, all of which
     * return a user under data.
     */
    private static final Reader<UserEntity> USER = new Reader<UserEntity>() {
        @Override
        public UserEntity read(String json) {
            return gson.fromJson(json, GsonUserInfo.class).getData();
        }
    };

    /**
     * Shared by getCourseStudy and exchangeCourse, which both return one study entry under data.
     */
    private static final Reader<CourseStudyEntity> COURSE_STUDY = new Reader<CourseStudyEntity>() {
        @Override
        public CourseStudyEntity read(String json) {
            return gson.fromJson(json, GsonCourseStudy.class).getData();
        }
    };

    /**
     * No params are passed, so an empty form is posted.
     */
    public static void getGrades(ApiCallback<List<GradeEntity>> callback) {
        post("getGrades", new Reader<List<GradeEntity>>() {
            @Override
            public List<GradeEntity> read(String json) {
                return gson.fromJson(json, GsonGrade.class).getData();
            }
        }, callback);
    }

    public static void getUserInfo(String auth, int uid, ApiCallback<UserEntity> callback) {
        post("getUserInfo", USER, callback, "auth", auth, "uid", uid);
    }

    /** right: 1 right, 2 wrong (the server grades the answer itself); selected like "1,3". */
    public static void submitAnswer(int right, int xitiId, String selected, String auth, int uid, ApiCallback<String> callback) {
        // right and xitiId go out as their decimal text, e.g. right 2 is sent as "2".
        post("submitAnswer", data(String.class), callback, "right", right, "xiti_id", xitiId, "answer", selected, "auth", auth, "uid", uid);
    }

    public static void studyCourse(int kechengId, String auth, int uid, ApiCallback<String> callback) {
        post("studyCourse", data(String.class), callback, "kecheng_id", kechengId, "auth", auth, "uid", uid);
    }

    public static void getHotSearch(ApiCallback<List<SearchEntity>> callback) {
        // The TypeToken keeps the List's element type at runtime; with a raw List Gson would fill
        // it with maps, not SearchEntity items.
        post("getHotSearch", data(new TypeToken<List<SearchEntity>>() {}.getType()), callback);
    }

    public static void searchCourses(String auth, int uid, String keyword, ApiCallback<GsonSearch.GsonSearchData> callback) {
        post("searchCourses", new Reader<GsonSearch.GsonSearchData>() {
            @Override
            public GsonSearch.GsonSearchData read(String json) {
                return gson.fromJson(json, GsonSearch.class).getData();
            }
        }, callback, "auth", auth, "uid", uid, "keyword", keyword);
    }

    public static void getTests(String gradeName, String subject, String auth, int uid, ApiCallback<List<CourseTestEntity>> callback) {
        post("getTests", new Reader<List<CourseTestEntity>>() {
            @Override
            public List<CourseTestEntity> read(String json) {
                // The list sits one level deeper, at data.data; if the outer data is null the
                // NullPointerException is caught in send and reported through onFailure with the
                // fixed message.
                return gson.fromJson(json, GsonTest.class).getData().getData();
            }
        }, callback, "grade", gradeName, "subject", subject, "auth", auth, "uid", uid);
    }

    public static void changePassword(String auth, int uid, String mobile, String oldPwd, String newPwd, ApiCallback<UserEntity> callback) {
        post("changePassword", USER, callback, "auth", auth, "uid", uid, "mobile", mobile, "old_password", oldPwd, "new_password", newPwd);
    }

    /** Empty values leave the stored ones as they are. */
    public static void updateUserInfo(String auth, int uid, String babyName, String sex, String birthday, String grade, ApiCallback<String> callback) {
        post("updateUserInfo", data(String.class), callback, "auth", auth, "uid", uid,
                "baby_name", babyName, "sex", sex, "birthday", birthday, "grade", grade);
    }

    /** Sends the first file as the new head image; the reply is its address. */
    public static void uploadAvatar(String auth, int uid, List<File> files, ApiCallback<String> callback) {
        // auth and uid travel in the query string here because the body holds the file; a null
        // auth becomes an empty value, as post would send it.
        HttpUrl url = HttpUrl.get(url("uploadAvatar")).newBuilder()
                .addQueryParameter("auth", auth == null ? "" : auth).addQueryParameter("uid", String.valueOf(uid)).build();
        // With no files an empty body is still posted; otherwise only the first file is sent and
        // the rest of the list is ignored.
        RequestBody body = files == null || files.isEmpty() ? RequestBody.create(null, new byte[0])
                : RequestBody.create(MediaType.get("application/octet-stream"), files.get(0));
        send(new Request.Builder().url(url).post(body).build(), new Reader<String>() {
            @Override
            public String read(String json) {
                // The address is read from data's avater field through GsonUserImg.
                return gson.fromJson(json, GsonUserImg.class).getData().getAvater();
            }
        }, callback);
    }

    public static void getCourseList(String auth, int uid, String gradeName, String subject, String type, ApiCallback<List<CourseEntity>> callback) {
        post("getCourseList", data(new TypeToken<List<CourseEntity>>() {}.getType()), callback,
                "auth", auth, "uid", uid, "grade", gradeName, "subject", subject, "type", type);
    }

    public static void getSubjects(int kechengId, ApiCallback<List<SubjectEntity>> callback) {
        post("getSubjects", new Reader<List<SubjectEntity>>() {
            @Override
            public List<SubjectEntity> read(String json) {
                return gson.fromJson(json, GsonSubject.class).getData().getData();
            }
        }, callback, "kecheng_id", kechengId);
    }

    /** The server keeps the code (no SMS gateway); "1" = sent. */
    public static void sendRegisterCode(String mobile, ApiCallback<String> callback) {
        post("sendRegisterCode", data(String.class), callback, "mobile", mobile);
    }

    public static void sendForgetPasswordCode(String mobile, ApiCallback<String> callback) {
        post("sendForgetPasswordCode", data(String.class), callback, "mobile", mobile);
    }

    public static void getHome(String gradeName, ApiCallback<GsonHome.GsonHomeData> callback) {
        post("getHome", new Reader<GsonHome.GsonHomeData>() {
            @Override
            public GsonHome.GsonHomeData read(String json) {
                return gson.fromJson(json, GsonHome.class).getData();
            }
        }, callback, "grade", gradeName);
    }

    /** The user comes back with its auth token (UserEntity.getAuth()). */
    public static void login(String mobile, String password, ApiCallback<UserEntity> callback) {
        post("login", USER, callback, "mobile", mobile, "password", password);
    }

    public static void register(String mobile, String password, String code, ApiCallback<UserEntity> callback) {
        post("register", USER, callback, "mobile", mobile, "password", password, "code", code);
    }

    public static void resetPassword(String mobile, String password, String code, ApiCallback<UserEntity> callback) {
        post("resetPassword", USER, callback, "mobile", mobile, "password", password, "code", code);
    }

    public static void getCourseInfo(int kebenId, ApiCallback<CourseInfoEntity> callback) {
        // Goes out without a user: post sends auth as an empty string and uid as "0".
        getCourseInfo("", 0, kebenId, callback);
    }

    /** With a valid auth the reply carries the user's purchase state. */
    public static void getCourseInfo(String auth, int uid, int kebenId, ApiCallback<CourseInfoEntity> callback) {
        post("getCourseInfo", new Reader<CourseInfoEntity>() {
            @Override
            public CourseInfoEntity read(String json) {
                return gson.fromJson(json, GsonCourseInfo.class).getData();
            }
        }, callback, "auth", auth, "uid", uid, "keben_id", kebenId);
    }

    public static void getCourseStudyList(String auth, int uid, int kebenId, String subject, ApiCallback<List<CourseStudyEntity>> callback) {
        post("getCourseStudyList", new Reader<List<CourseStudyEntity>>() {
            @Override
            public List<CourseStudyEntity> read(String json) {
                // Same two-level data.data shape as getTests, here through GsonCourseHotStudy.
                return gson.fromJson(json, GsonCourseHotStudy.class).getData().getData();
            }
        }, callback, "auth", auth, "uid", uid, "keben_id", kebenId, "subject", subject);
    }

    public static void getCourseStudy(String auth, int uid, int kechengId, ApiCallback<CourseStudyEntity> callback) {
        post("getCourseStudy", COURSE_STUDY, callback, "auth", auth, "uid", uid, "kecheng_id", kechengId);
    }

    /** kebenId <= 0: the textbook of that grade, term (empty = first) and subject. */
    public static void getCourseUnits(String auth, int uid, String type, int kebenId, String gradeName, String xueqi, String subject,
                                      ApiCallback<List<CourseUnitEntity>> callback) {
        post("getCourseUnits", new Reader<List<CourseUnitEntity>>() {
            @Override
            public List<CourseUnitEntity> read(String json) {
                return gson.fromJson(json, GsonCourseUnit.class).getData().getData();
            }
        }, callback, "auth", auth, "uid", uid,
                "type", type, "keben_id", kebenId, "grade", gradeName, "xueqi", xueqi, "subject", subject);
    }

    /** The user's paid orders of one type. */
    public static void getOrders(String type, String auth, int uid, ApiCallback<List<OrderEntity>> callback) {
        post("getOrders", data(new TypeToken<List<OrderEntity>>() {}.getType()), callback, "type", type, "auth", auth, "uid", uid);
    }

    /** The order is created unpaid; payment goes through the pay helpers. */
    public static void createOrder(String payType, String remark, String auth, int uid, int kebenId, ApiCallback<OrderEntity> callback) {
        post("createOrder", new Reader<OrderEntity>() {
            @Override
            public OrderEntity read(String json) {
                return gson.fromJson(json, GsonPayKb.class).getData();
            }
        }, callback, "pay_type", payType, "remark", remark, "auth", auth, "uid", uid, "keben_id", kebenId);
    }

    public static void exchangeCourse(String code, String auth, int uid, ApiCallback<CourseStudyEntity> callback) {
        post("exchangeCourse", COURSE_STUDY, callback, "code", code, "auth", auth, "uid", uid);
    }

    /** The wrong-answer book of one subject. */
    public static void getWrongSubjects(String subject, String auth, int uid, ApiCallback<List<SubjectEntity>> callback) {
        post("getWrongSubjects", new Reader<List<SubjectEntity>>() {
            @Override
            public List<SubjectEntity> read(String json) {
                return gson.fromJson(json, GsonWrongAnswer.class).getData().getData();
            }
        }, callback, "subject", subject, "auth", auth, "uid", uid);
    }

    /**
     * Builds a Reader for replies whose data member maps straight onto type, so no Gson wrapper
     * class is needed; String.class serves plain values and a TypeToken type serves lists.
     */
    private static <T> Reader<T> data(final Type type) {
        return new Reader<T>() {
            @Override
            public T read(String json) {
                // Parses the body into a JsonObject, takes its data member and converts that to
                // type; a reply without data yields null, which onSuccess then receives.
                return gson.fromJson(gson.fromJson(json, JsonObject.class).get("data"), type);
            }
        };
    }

    private static String url(String call) {
        // No separator is added between the server_url resource and "api/", so that value needs
        // its own trailing slash for call getHome to end in api/getHome.
        return AppManager.getApp().getString(R.string.server_url) + "api/" + call;
    }

    /**
     * params alternate key and value; each key must be a String or the cast throws on the caller's
     * thread before any request is queued.
     */
    private static <T> void post(String call, Reader<T> reader, ApiCallback<T> callback, Object... params) {
        FormBody.Builder form = new FormBody.Builder();
        // i + 1 < length walks whole pairs and drops a trailing key that has no value, e.g. three
        // params send one field.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // null values become empty strings and the rest go through String.valueOf, so ("auth",
            // null, "uid", 5) is sent as auth= and uid=5.
            form.add((String) params[i], params[i + 1] == null ? "" : String.valueOf(params[i + 1]));
        }
        send(new Request.Builder().url(url(call)).post(form.build()).build(), reader, callback);
    }

    private static <T> void send(Request request, final Reader<T> reader, final ApiCallback<T> callback) {
        // enqueue returns at once; later exactly one of onFailure or onResponse runs on an OkHttp
        // thread, and each path ends in a single deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No reply at all, such as no connection, a timeout or a cancel: replied is false,
                // so deliver calls onNetError.
                deliver(callback, false, 0, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json;
                try {
                    // The body is read whole into a String because it is parsed twice, once for
                    // the code and msg and once by the reader.
                    json = response.body().string();
                } catch (IOException e) {
                    // A body that breaks off mid-read counts as a network failure, not as a server
                    // reply.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on both paths, including before the return above, so the connection is
                    // released even when reading fails.
                    response.close();
                }
                int code;
                T data = null;
                String msg;
                try {
                    // The HTTP status is not checked; only the code inside the JSON decides, so a
                    // non-JSON error page becomes code 0.
                    BaseResult base = gson.fromJson(json, BaseResult.class);
                    code = base.getCode();
                    msg = base.getMsg();
                    // data is parsed only on 200; for other codes it stays null and msg is what
                    // onFailure receives.
                    if (code == 200) {
                        data = reader.read(json);
                    }
                } catch (RuntimeException e) {
                    code = 0;
                    msg = "数据错误...";
                }
                // replied is true even for error codes, so server-side failures reach onFailure
                // rather than onNetError.
                deliver(callback, true, code, data, msg);
            }
        });
    }

    /** On the main thread: onNetError() without a reply, else onSuccess(data) for code 200 or onFailure(msg); then onComplete(). */
    private static <T> void deliver(final ApiCallback<T> callback, final boolean replied, final int code, final T data, final String msg) {
        // Everything in run happens later on the main thread, so callbacks can touch views; the
        // arguments are final because the Runnable captures them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!replied) {
                    callback.onNetError();
                } else if (code == 200) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(msg);
                }
                callback.onComplete();
            }
        });
    }
}
