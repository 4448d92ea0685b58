/*
 * Builds the profile tab: it binds a header and eight menu rows from fragment_me, wires each row's
 * click in onActivityCreated, and refreshes the header from the locally stored user in onResume.
 * Fields are filled in initViews and must be set before onActivityCreated attaches listeners to
 * them. The header row and the next five rows check LocalDataStore.getUser() on every click and
 * send a signed-out user to LoginActivity instead; settings, share and customer service open
 * without that check. The header is redrawn on each resume, so returning from login or the
 * baby-profile screen shows the new state without further calls.
 */
package com.drabedex.edu.module.main.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.dialog.ShareDialog;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.SettingActivity;
import com.drabedex.edu.module.main.ui.course.CourseExchangeActivity;
import com.drabedex.edu.module.main.ui.my.MyCourseActivity;
import com.drabedex.edu.module.main.ui.my.MyStudyReportActivity;
import com.drabedex.edu.module.main.ui.my.MyTestActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.ui.user.UpdateBabyActivity;
import com.drabedex.edu.module.main.ui.wrong.WrongBookActivity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.util.WxShare;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.dialog.BaseCustomDialog;
import com.drabedex.module.common.dialog.ConvertListener;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.base.DialogViewHolder;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class MeFragment extends BaseFragment {
    /**
     * Clickable rows; rel_1 through rel_8 are assigned in order to course, test, wrong book, study
     * report, course exchange, share, setting and customer service.
     */
    private RelativeLayout topLayout;
    private RelativeLayout myCourseLayout;
    private RelativeLayout myTestLayout;
    private RelativeLayout wrongBookLayout;
    private RelativeLayout studyReportLayout;
    private RelativeLayout courseExchangeLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout customerServiceLayout;

    private ImageView headIcon;
    private ImageView settingIcon;
    private TextView nameText;
    /**
     * Despite its name, this view shows the child's grade, or a sign-in hint when no user is
     * stored; see onResume.
     */
    private TextView mobileText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Relies on rootView being inflated from getLayoutId's layout; an id missing there leaves
        // its field null, and the listener setup in onActivityCreated then throws a
        // NullPointerException.
        settingIcon = rootView.findViewById(R.id.iv_setting);
        headIcon = rootView.findViewById(R.id.iv_head);
        nameText = rootView.findViewById(R.id.tv_name);
        mobileText = rootView.findViewById(R.id.tv_mobile);

        topLayout = rootView.findViewById(R.id.rel_top);
        myCourseLayout = rootView.findViewById(R.id.rel_1);
        myTestLayout = rootView.findViewById(R.id.rel_2);
        wrongBookLayout = rootView.findViewById(R.id.rel_3);
        studyReportLayout = rootView.findViewById(R.id.rel_4);
        courseExchangeLayout = rootView.findViewById(R.id.rel_5);
        shareLayout = rootView.findViewById(R.id.rel_6);
        settingLayout = rootView.findViewById(R.id.rel_7);
        customerServiceLayout = rootView.findViewById(R.id.rel_8);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tint is applied to the host activity's window, so it colours the status bar for the
        // whole activity, and only on API 23 and above; older devices keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#FF4EC0FB"));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user is looked up on each click rather than cached, so a login or logout in between
        // takes effect at once; with no user the header opens LoginActivity.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalDataStore.getUser() != null) {
                    Intent intent = new Intent(context, UpdateBabyActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same login gate as the header: a null user is routed to LoginActivity instead of the
        // target screen, and the next four rows repeat this pattern.
        myCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalDataStore.getUser() != null) {
                    Intent intent = new Intent(context, MyCourseActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        myTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalDataStore.getUser() != null) {
                    Intent intent = new Intent(context, MyTestActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        wrongBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalDataStore.getUser() != null) {
                    Intent intent = new Intent(context, WrongBookActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        studyReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalDataStore.getUser() != null) {
                    Intent intent = new Intent(context, MyStudyReportActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        courseExchangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalDataStore.getUser() != null) {
                    Intent intent = new Intent(context, CourseExchangeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click and shown through the child fragment
                // manager, which ties it to this fragment's lifecycle. The listener is set right
                // after show; the selection callback only fires later, on user input.
                ShareDialog shareDialog = ShareDialog.newInstance();
                shareDialog.setShowBottom(true)
                        .show(getChildFragmentManager());
                shareDialog.setListener(new ShareDialog.OnShareOptionListener() {
                    @Override
                    public void onOptionSelected(int position) {
                        // Position 1 passes 1 as the third argument to shareWithScene and every
                        // other position passes 0; the text, link, description and the two null
                        // arguments are the same in both calls.
                        if (position == 1) {
                            WxShare.shareWithScene(getActivity(), 1, 1, "星星小学课堂，专注提升课内成绩~",
                                    "http://app.example/app/xxkt/tuijian", "小学语文数学英语",
                                    null, null);
                        } else {
                            WxShare.shareWithScene(getActivity(), 1, 0, "星星小学课堂，专注提升课内成绩~",
                                    "http://app.example/app/xxkt/tuijian", "小学语文数学英语",
                                    null, null);
                        }
                    }
                });
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings opens whether or not a user is stored.
                Intent intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
            }
        });
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // builder is final so the copy button's listener can dismiss the dialog that
                // contains it.
                final CustomDialog builder = CustomDialog.newInstance();
                builder.setLayoutId(R.layout.dialog_kf_view)
                        .setConvertListener(new ConvertListener() {
                            @Override
                            public void convertView(DialogViewHolder holder, final BaseCustomDialog dialog) {
                                final Button copy = (Button) holder.getView(R.id.btn_copy);
                                copy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The dialog is closed first, then a fixed contact ID is
                                        // written to the clipboard through the activity's
                                        // ClipboardManager and a toast confirms the copy.
                                        builder.dismiss();
                                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setText("example_service");
                                        ToastUtils.show("微信号已复制，请手动打开微信进行操作");
                                    }
                                });
                            }
                        })
                        .setSize(400, 341)
                        .setDimAmount(0.3f)
                        .show(getChildFragmentManager());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header always reflects the user currently stored.
        UserEntity userEntity = LocalDataStore.getUser();
        if (userEntity != null) {
            String avater = userEntity.getAvater();
            // A non-empty avatar URL is loaded with the default head icon as its placeholder; an
            // empty one shows the default icon directly.
            if (!StringUtils.isEmpty(avater)) {
                ImageLoader.load(avater, R.drawable.icon_default_head, headIcon);
            } else {
                ImageLoader.loadResource(R.drawable.icon_default_head, headIcon);
            }
            String babyName = userEntity.getBaby_name();
            // Without a baby name, the fallback is a fixed prefix followed by
            // StringUtils.formatMobile of the user's mobile number.
            if (StringUtils.isEmpty(babyName))
                babyName = "星星" + StringUtils.formatMobile(userEntity.getMobile());
            nameText.setText(babyName);
            String grade = userEntity.getGrade();
            // Grade mapping: an empty value gives a no-grade label, "0" gives a preschool label,
            // and any other value such as "3" is shown as stored.
            if (StringUtils.isEmpty(grade))
                grade = "暂无年级信息";
            else if ("0".equals(grade))
                grade = "学龄前";
            mobileText.setText(grade);
        } else {
            // Signed out: fixed prompts and the default head icon replace whatever a previous user
            // left in these views.
            nameText.setText("点击登录");
            mobileText.setText("小朋友还没登录哦...");
            ImageLoader.loadResource(R.drawable.icon_default_head, headIcon);
        }
    }
}
