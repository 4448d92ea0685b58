/*
 * Edits the baby profile of the locally stored user. Name, sex and birthday are held in fields and
 * only rendered by showProfile until the save button sends them through
 * FilePresenter.updateUserInfo. The user row is changed and saved only when the presenter answers
 * through showNotice. A picked image is copied into the cache and uploaded, and showNoticeDetail
 * stores the returned avatar URL. The activity is the presenter's NoticeView, so the presenter is
 * attached in initViews and detached in onDestroy.
 */
package com.drabedex.edu.module.main.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.dialog.BirthdayDialog;
import com.drabedex.edu.module.main.dialog.SexDialog;
import com.drabedex.edu.module.main.dialog.UpdateNameDialog;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.FilePresenter;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.NoticeView;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * 宝宝资料：头像、名字、性别（0 男 1 女）、生日。type=1 为注册后完善资料，保存后回到登录前的页面。
 */
public class UpdateBabyActivity extends BackBaseActivity implements NoticeView {
    /**
     * This request code is matched in onActivityResult to recognise the image picker's result.
     */
    private static final int PICK_IMAGE = 1;
    private ImageView headIcon;
    private TextView nameText, sexText, birthdayText;
    private View saveButton;
    private FilePresenter presenter;
    private UserEntity user;
    /**
     * These are pending edits that differ from user until a save succeeds, so leaving the page
     * without saving discards them.
     */
    private String name, sex, birthday;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_baby;
    }

    @Override
    public void initViews() {
        titleView.setText("宝宝资料");
        headIcon = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_name);
        sexText = findViewById(R.id.tv_sex);
        birthdayText = findViewById(R.id.tv_birthday);
        saveButton = findViewById(R.id.btn_save);
        // The presenter is attached before the null-user check, so onDestroy has a presenter to
        // detach even when the page finishes at once.
        presenter = new FilePresenter();
        presenter.attachView(this);
        user = LocalDataStore.getUser();
        // Without a stored user there is nothing to edit; initListeners repeats this check so no
        // listener dereferences a null user.
        if (user == null) {
            finish();
            return;
        }
        name = user.getBaby_name();
        sex = user.getSex();
        birthday = user.getBirthday();
        showProfile();
    }

    /**
     * The avatar comes from user, which changes only after an upload, while the three text fields
     * show the pending values.
     */
    private void showProfile() {
        if (StringUtils.isEmpty(user.getAvater())) {
            ImageLoader.loadResource(R.drawable.icon_default_head, headIcon);
        } else {
            ImageLoader.load(user.getAvater(), R.drawable.icon_default_head, headIcon);
        }
        nameText.setText(StringUtils.isEmpty(name) ? "未填写" : name);
        // For example, sex "1" shows 女, while null or any value other than "0" and "1" shows 未填写.
        sexText.setText("0".equals(sex) ? "男" : "1".equals(sex) ? "女" : "未填写");
        birthdayText.setText(StringUtils.isEmpty(birthday) ? "未填写" : birthday);
    }

    @Override
    public void initListeners() {
        if (user == null) {
            return;
        }
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateNameDialog dialog = UpdateNameDialog.newInstance(name);
                dialog.setListener(new UpdateNameDialog.NameListener() {
                    @Override
                    public void onNameEntered(String newName) {
                        name = newName;
                        showProfile();
                    }
                });
                dialog.show(getSupportFragmentManager());
            }
        });
        sexText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexDialog dialog = SexDialog.newInstance();
                dialog.setListener(new SexDialog.SexListener() {
                    @Override
                    public void onSexSelected(int gender) {
                        // gender 0 or 1 becomes the string "0" or "1", the form that showProfile
                        // compares and showNotice writes to the row.
                        sex = String.valueOf(gender);
                        showProfile();
                    }
                });
                dialog.show(getSupportFragmentManager());
            }
        });
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayDialog dialog = BirthdayDialog.newInstance(birthday);
                dialog.setListener(new BirthdayDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        birthday = date;
                        showProfile();
                    }
                });
                dialog.show(getSupportFragmentManager());
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored grade is passed unchanged alongside the pending name, sex and
                // birthday; nothing is written locally until showNotice.
                presenter.updateUserInfo(AppPrefs.getUserAuth(), user.getUid(), name, sex, birthday, user.getGrade());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and an empty result are ignored before any file
        // is touched.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The file name is fixed, so each pick overwrites the previous copy in the cache
        // directory.
        File file = new File(getCacheDir(), "head.jpg");
        // The picked content is copied to a real file because uploadAvatar takes File objects;
        // try-with-resources closes both streams on every path.
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, and each pass writes exactly n bytes; for example,
            // a 9692-byte image is written as 8192 and then 1500 bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // Any read or write error stops here, and the upload is skipped.
            ToastUtils.show("图片读取失败");
            return;
        }
        presenter.uploadAvatar(AppPrefs.getUserAuth(), user.getUid(), Collections.singletonList(file));
    }

    @Override
    public void showNoticeDetail(String avatarUrl) {
        // The new URL is saved to the row at once; the pending text edits are not written here.
        user.setAvater(avatarUrl);
        user.save();
        showProfile();
        ToastUtils.show("头像已更新");
    }

    @Override
    public void showNotice(String notice) {
        // Only now do the pending edits reach the user row, after the presenter has reported
        // success.
        user.setBaby_name(name);
        user.setSex(sex);
        user.setBirthday(birthday);
        user.save();
        ToastUtils.show("保存成功");
        // A type of 1 marks the post-registration flow; a missing extra reads as 0 and simply
        // closes this page.
        if (getIntent().getIntExtra("type", 0) == 1) {
            // 注册流程：登录、注册、验证码、密码、注册成功、本页
            AppManager.getInstance().finishActivities(6);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super so no later callback reaches a destroyed view.
        presenter.detachView();
        super.onDestroy();
    }
}
