package com.drabedex.edu.module.main.presenter;

import com.drabedex.edu.module.main.view.ToastView;
import com.drabedex.module.common.base.BasePresenter;

/**
 * 注册验证码页面（只挂接视图）
 */

public class PasswordPresenter extends BasePresenter<ToastView> {
}
