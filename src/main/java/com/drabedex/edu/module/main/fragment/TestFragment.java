/*
 * Lists the tests for one subject, picked by an int argument, and takes a tapped test through
 * storage permission, login, purchase and download checks. initViews must run before
 * onActivityCreated. onActivityCreated builds the adapter and presenter and makes the first
 * loadTests call. The presenter answers through showCourseTests or onLoadError, which toggle the
 * shared loading panel and refill courseTests, the list the adapter reads. A receiver registered
 * in onCreate reloads on login, logout and a payment result. A granted tap goes to
 * handleTestClick, which opens the login screen, the pay dialog or the download dialog that
 * enqueues or shares the PDF.
 */
package com.drabedex.edu.module.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarel.module.download.BaseDownloadManager;
import com.zenrarel.module.download.DownloadManager;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.util.FileNameUtils;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.CourseTestAdapter;
import com.drabedex.edu.module.main.dialog.CoursePayDialog;
import com.drabedex.edu.module.main.dialog.DownloadDialog;
import com.drabedex.edu.module.main.dialog.NetworkDialog;
import com.drabedex.edu.module.main.presenter.CourseTestPresenter;
import com.drabedex.edu.module.main.view.CourseTestListView;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.CourseTestEntity;
import com.drabedex.edu.module.main.model.TestEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.Constants;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.util.WxShare;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestFragment extends BaseFragment implements CourseTestListView {


    /**
     * Bundle key under which newInstance stores the subject type and onCreate reads it back.
     */
    private static final String TYPE_KEY = "type";
    /**
     * 1 selects 数学 and 2 selects 英语; any other value leaves the default 语文 in subjectName.
     */
    private int subjectType;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView loadingText;
    private Button resetButton;
    private CourseTestAdapter adapter;
    private CourseTestPresenter presenter;
    /**
     * Backing list handed to the adapter. showCourseTests clears and refills this same instance,
     * so the adapter never needs a new reference.
     */
    private List<CourseTestEntity> courseTests = new ArrayList<>();
    /**
     * Sent to the presenter as the subject. loadTests overwrites it from subjectType before each
     * request.
     */
    private String subjectName = "语文";
    /**
     * Matched in both permission callbacks, so only this request leads to handleTestClick or the
     * refusal toast.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Given to the settings dialog shown after a permission is denied for good.
     */
    private static final int SETTING_REQUEST_CODE = 300;
    private static final int DEFAULT_REQUEST_CODE = 100;

    /**
     * Use this instead of the constructor, because onCreate reads the subject from the arguments
     * bundle set here.
     */
    public static TestFragment newInstance(int subjectType) {
        TestFragment testFragment = new TestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, subjectType);
        testFragment.setArguments(bundle);
        return testFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectType = getArguments().getInt(TYPE_KEY);
        // Registered this early, so it needs getActivity() to be non-null already; onDestroy
        // unregisters the same receiver field.
        registerTestStateReceiver();
    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_test;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        emptyImage = rootView.findViewById(R.id.iv_msg);
        emptyText = rootView.findViewById(R.id.tv_msg);
        loadingText = rootView.findViewById(R.id.tv_loading);
        resetButton = rootView.findViewById(R.id.btn_reset);
        // Retry after a failed load: puts the panel back into its loading look and hides the
        // button until the presenter answers again.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
                loadTests();

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in initViews, on the same courseTests instance that
        // showCourseTests refills.
        adapter = new CourseTestAdapter(context, courseTests, R.layout.item_test);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CourseTestAdapter.OnTestClickListener() {
            @Override
            public void onTestClick(int position, final CourseTestEntity entity, final TestEntity test) {

                // Every tap first asks for storage permission, since a download writes into
                // Constants.PDF_DIRECTORY; the tap is only handled once the permission is granted.
                AndPermission.with(getActivity())
                        .requestCode(PERMISSION_REQUEST_CODE)
                        .permission(Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                                if (requestCode == PERMISSION_REQUEST_CODE) {
                                    handleTestClick(entity, test);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (requestCode == PERMISSION_REQUEST_CODE) {
                                    ToastUtils.show("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");
                                }
                                // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                                if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(getActivity(), SETTING_REQUEST_CODE).show();
                                }

                            }
                        })
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(getActivity(), rationale).show();
                            }
                        })
                        .start();


            }
        });
        // Must be attached before loadTests, which calls the presenter directly.
        presenter = new CourseTestPresenter();
        presenter.attachView(this);
        loadTests();
    }

    /**
     * A missing stored user goes to LoginActivity. Otherwise the test is downloadable when is_buy
     * is exactly "1" or the test's is_free is 1, and anything else opens the pay dialog. Example:
     * an empty is_buy with is_free 0 opens the pay dialog; is_buy "0" with is_free 1 opens the
     * download dialog.
     */
    private void handleTestClick(CourseTestEntity entity, TestEntity test) {
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String is_buy = entity.getIs_buy();
            if (StringUtils.isEmpty(is_buy)) {
                if (test.getIs_free() == 1) {
                    downloadTest(entity, test);
                } else {
                    //跳转支付
                    CourseEntity courseEntity = new CourseEntity();
                    courseEntity.setId(test.getKeben_id());
                    courseEntity.setThumb(entity.getThumb());
                    courseEntity.setTitle(entity.getTitle());
                    courseEntity.setPre_price(entity.getPre_price());
                    courseEntity.setPrice(entity.getPrice());
                    CoursePayDialog dialog = CoursePayDialog.newInstance(courseEntity, 0);
                    dialog.setOutCancel(true).show(getChildFragmentManager());
                    dialog.setListener(new CoursePayDialog.OnPayClickListener() {
                        @Override
                        public void onPay() {
                            // A keben_id of 0 or below gets a toast instead of opening
                            // PayActivity.
                            if (test.getKeben_id() > 0) {
                                Intent intent = new Intent(context, PayActivity.class);
                                intent.putExtra("keben_id", test.getKeben_id());
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else {
                                ToastUtils.show("课本id错误...");
                            }
                        }
                    });

                }

            } else {
                // A non-empty is_buy counts as bought only when it equals "1"; any other value
                // falls back to the is_free check.
                if (is_buy.equals("1")) {
                    downloadTest(entity, test);
                } else {
                    if (test.getIs_free() == 1) {
                        downloadTest(entity, test);
                    } else {
                        //跳转支付
                        CourseEntity courseEntity = new CourseEntity();
                        courseEntity.setId(test.getKeben_id());
                        courseEntity.setThumb(entity.getThumb());
                        courseEntity.setTitle(entity.getTitle());
                        courseEntity.setPre_price(entity.getPre_price());
                        courseEntity.setPrice(entity.getPrice());
                        CoursePayDialog dialog = CoursePayDialog.newInstance(courseEntity, 0);
                        dialog.setOutCancel(true).show(getChildFragmentManager());
                        dialog.setListener(new CoursePayDialog.OnPayClickListener() {
                            @Override
                            public void onPay() {
                                if (test.getKeben_id() > 0) {
                                    Intent intent = new Intent(context, PayActivity.class);
                                    intent.putExtra("keben_id", test.getKeben_id());
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.show("课本id错误...");
                                }
                            }
                        });


                    }
                }
            }


        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Resolves subjectName, then picks the request. A stored user sends grade, subject, auth and
     * uid to searchCourseTests; no user calls loadCourseTests with only grade and subject. Either
     * answer arrives later through showCourseTests or onLoadError.
     */
    private void loadTests() {
        if (subjectType == 2) {
            subjectName = "英语";
        } else if (subjectType == 1) {
            subjectName = "数学";
        }
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String auth = AppPrefs.getUserAuth();
            presenter.searchCourseTests(AppPrefs.getGradeName(), subjectName, auth, user.getUid());
        } else {
            presenter.loadCourseTests(AppPrefs.getGradeName(), subjectName);
        }
    }


    /**
     * Opens the download dialog. Its download action enqueues the test's PDF, and its share action
     * passes the PDF to WxShare.
     */
    private void downloadTest(CourseTestEntity entity, TestEntity test) {
        DownloadDialog dialog = DownloadDialog.newInstance();
        dialog.setOutCancel(true).show(getChildFragmentManager());
        dialog.setListener(new DownloadDialog.DownloadListener() {
            @Override
            public void onDownload() {
                // Created before any enqueue so the target path below exists.
                File dir = new File(Constants.PDF_DIRECTORY);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // When 3G/4G download is off and getNetworkType returns 0, a NetworkDialog asks
                // instead of downloading. Confirming only stores the setting, so the user has to
                // tap download again.
                if (!AppPrefs.is3g4gDownloadEnabled() && NetworkUtils.getNetworkType(context) == 0) {
                    NetworkDialog networkDialog = NetworkDialog.newInstance(1);
                    networkDialog.setSize(300, 170).show(getChildFragmentManager());
                    networkDialog.setListener(new NetworkDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AppPrefs.enable3g4gDownload();
                        }
                    });
                } else {
                    // A test already recorded locally is not enqueued a second time.
                    boolean hasDownload = LocalDataStore.hasMyTest(test.getId());
                    if (hasDownload) {
                        ToastUtils.show("已加入下载列表...");
                    } else {
                        // enqueueAll takes an array; this one always holds exactly one entry, the
                        // test's PDF.
                        DownloadInfo[] downloadInfo = new DownloadInfo[1];
                        for (int i = 0; i < 1; i++) {
                            DownloadInfo info = new DownloadInfo();
                            String url = test.getPdf();
                            String fileName = FileNameUtils.getFileName(url);
                            LogUtils.debug("====fileName==" + fileName);
                            // Saved under PDF_DIRECTORY with the name taken from the URL; onShare
                            // rebuilds this same path to find the file.
                            String filePath = Constants.PDF_DIRECTORY + fileName;
                            info.setUrl(url);
                            info.setTag(100 + "");
                            // The test id rides along in extra1 as a string.
                            info.setExtra1(test.getId() + "");
                            info.setPath(filePath);
                            info.setTaskName(fileName);
                            downloadInfo[i] = info;
                        }

                        // Any code but 0 stops the enqueue: the user is told, and only a queued (or
                        // already listed, 5) test is recorded, so a refused one can be tried again.
                        DownloadManager.getInstance(context).enqueueAll(new BaseDownloadManager.DownloadCallback<DownloadInfo>() {
                            @Override
                            public boolean onAddFinished(int errorCode, DownloadInfo[] downloadInfos) {
                                LogUtils.debug("onAddFinished errorCode:" + errorCode);
                                if (errorCode == 0 || errorCode == 5) {
                                    // The course is saved together with the test, and the test is
                                    // keyed by the course's id.
                                    LocalDataStore.saveMyCourseTest(entity);
                                    LocalDataStore.saveMyTest(entity.getId(), test);
                                }
                                if (errorCode != 0) {
                                    // Code 5 shows the same text as the already-recorded branch
                                    // above. Any code not listed here shows the last message.
                                    ToastUtils.show(errorCode == 2 ? "网络不可用，请检查网络..." : errorCode == 12 ? "请允许3G/4G网络下载..."
                                            : errorCode == 11 ? "电量不足，请充电后下载..." : errorCode == 7 ? "存储空间不足..."
                                            : errorCode == 8 ? "存储卡不可用..." : errorCode == 5 ? "已加入下载列表..." : "下载地址错误...");
                                }
                                return true;
                            }
                        }, downloadInfo);

                    }
                }
            }

            @Override
            public void onShare() {
                // Rebuilds the path that downloadTest writes to. When the PDF is on disk, share
                // gets 2 and the file; otherwise it gets 1 and only the URL.
                String fileName = FileNameUtils.getFileName(test.getPdf());
                LogUtils.debug("====fileName==" + fileName);
                String filePath = Constants.PDF_DIRECTORY + fileName;
                File file = new File(filePath);
                if (file.exists()) {
                    WxShare.share(getActivity(), 2, test.getTitle(), test.getPdf(), test.getTitle(), null, file);
                } else {
                    WxShare.share(getActivity(), 1, test.getTitle(), test.getPdf(), test.getTitle(), null, null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerTestStateReceiver in onCreate. getActivity() must still return the activity
        // at this point.
        getActivity().unregisterReceiver(receiver);
        // Releases the view that onActivityCreated attached.
        presenter.detachView();
    }

    /**
     * Set by registerTestStateReceiver and read by onDestroy to unregister the same instance.
     */
    TestStateReceiver receiver;

    private void registerTestStateReceiver() {
        IntentFilter filter = new IntentFilter();
        // Login, logout and the payment-result action are the three actions that onReceive
        // handles.
        filter.addAction("com.drabedex.edu.young.USER_LOGINED");
        filter.addAction("com.drabedex.edu.young.USER_EXIT");
        filter.addAction("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
        receiver = new TestStateReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // If tests are already shown, a failed refresh just hides the panel and keeps the old
        // list. Only an empty list shows the failure text and the retry button.
        if (courseTests != null && courseTests.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText("加载失败...");
            resetButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCourseTests(List<CourseTestEntity> tests) {
        // A null or empty result leaves courseTests untouched and shows the empty image and text,
        // with the retry button hidden.
        if (tests != null && tests.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            courseTests.clear();
            courseTests.addAll(tests);
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }
    }


    /**
     * Each handled action calls loadTests, because login state decides which request is sent and a
     * payment changes is_buy.
     */
    class TestStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.drabedex.edu.young.USER_LOGINED".equals(action)) {//登录成功
                loadTests();
            } else if ("com.drabedex.edu.young.USER_EXIT".equals(action)) {//退出当前登录
                loadTests();
            } else if (action.equals("com.drabedex.edu.young.wxapi.WXPayEntryActivity")) {//微信支付回调
                loadTests();

            }
        }

    }


}
