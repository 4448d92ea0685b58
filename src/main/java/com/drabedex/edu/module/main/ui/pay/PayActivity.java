/*
 * Buys one course either through Alipay or WeChat Pay. The course comes either whole from the
 * intent ("entity") or, when "type" is 1, is fetched by PurchasePresenter from "keben_id" and
 * delivered to showOrderCourse. Pressing pay asks the presenter to create an order; showOrder then
 * starts the chosen payment with the order number. Success is reported as a broadcast with PAYCODE
 * "0" on a fixed action, which PayResultReceiver turns into finish(). The receiver and presenter
 * are attached in onCreate and released in onDestroy.
 */
package com.drabedex.edu.module.main.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.view.CourseOrderView;
import com.drabedex.edu.module.main.presenter.PurchasePresenter;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.young.wx.WxPayHelper;
import com.drabedex.module.common.util.DeviceUtil;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.AppInfoUtil;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.pay.zhifubao.AlipayHelper;

public class PayActivity extends BackBaseActivity implements CourseOrderView {

    private ImageView thumbImage;
    private TextView titleText, priceText;
    private LinearLayout dataLayout;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private Button retryButton;
    private RelativeLayout bottomLayout;
    private RelativeLayout wxLayout, alipayLayout;
    private ImageView wxCheck, alipayCheck;
    private Button payButton;
    /**
     * 1 means Alipay and 0 means WeChat Pay, as the branches in showOrder show; the starting value
     * makes Alipay the default.
     */
    private int payMethod = 1;
    //商品信息
    private CourseInfoEntity course;
    /**
     * The starting 99 is never sent; both the pay click and showOrder overwrite it with
     * course.getPrice() first.
     */
    private double price = 99;
    /**
     * Set on every showOrderCourse call, null included; onLoadError uses it to decide whether
     * content already on screen can stay visible.
     */
    private CourseInfoEntity loadedCourse = null;
    private int payType;//0：可以直接购买，1：需要加载课程信息
    private int kebenId;
    private PurchasePresenter orderPresenter;
    PayResultReceiver payResultReceiver;
    //阿里支付
    private AlipayHelper alipay;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initViews() {
        thumbImage = findViewById(R.id.iv_1);
        titleText = findViewById(R.id.tv_1);
        priceText = findViewById(R.id.tv_2);
        dataLayout = findViewById(R.id.lin_data);
        loadingLayout = findViewById(R.id.lin_loading);
        loadingText = findViewById(R.id.tv_loading);
        retryButton = findViewById(R.id.btn_reset);
        bottomLayout = findViewById(R.id.rel_bottom);

        wxLayout = findViewById(R.id.rel_wx);
        alipayLayout = findViewById(R.id.rel_zfb);
        wxCheck = findViewById(R.id.iv_check1);
        alipayCheck = findViewById(R.id.iv_check2);

        payButton = findViewById(R.id.btn_pay);
        wxCheck.setImageResource(R.drawable.pay_check_sel);
        alipayCheck.setImageResource(R.drawable.pay_check_nor);
    }

    @Override
    public void initListeners() {
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 0;
                wxCheck.setImageResource(R.drawable.pay_check_sel);
                alipayCheck.setImageResource(R.drawable.pay_check_nor);
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payMethod = 1;
                wxCheck.setImageResource(R.drawable.pay_check_nor);
                alipayCheck.setImageResource(R.drawable.pay_check_sel);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored user the click opens LoginActivity. With a user but an empty
                // auth token it shows a toast and creates no order.
                UserEntity entity = LocalDataStore.getUser();
                if (entity != null) {
                    String auth = AppPrefs.getUserAuth();
                    if (StringUtils.isEmpty(auth)) {
                        ToastUtils.show("请重新登录...");
                        return;
                    }
                    // course is expected to be set by now, either from the intent in onCreate or
                    // from showOrderCourse.
                    LogUtils.debug("====keben_id==" + course.getId());
                    String type;
                    if (payMethod == 1) {
                        type = "android-支付宝";
                    } else {
                        type = "android-微信";
                    }
                    //获取订单价格
                    price = course.getPrice();
                    // Builds the order text as version, channel and price joined by dashes; for
                    // example version 1.2.0, channel "demo" and price 99 give "v1.2.0-demo-99.0",
                    // since price is a double.
                    String order = "v" + DeviceUtil.getVersionName(context) + "-" + AppInfoUtil.getChannel(context) + "-" + price;
                    // The order number needed for payment arrives later, in showOrder, rather than
                    // from this call.
                    orderPresenter.createOrder(type, order, auth, entity.getUid(), course.getId());
                } else {
                    //跳转到登录界面
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the screen back into the loading state before requesting again, so a second
                // failure can show the retry button once more.
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                retryButton.setVisibility(View.GONE);
                //重新获取课程信息
                requestCourseInfo();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("课程购买");
        // Any value other than 1, a missing extra included, is treated as having the course in the
        // intent.
        payType = getIntent().getIntExtra("type", 0);
        if (payType == 1) {//需要加载课程信息
            kebenId = getIntent().getIntExtra("keben_id", 0);
        } else {//有课程信息，无需加载
            dataLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            //获取传递过来的数据
            course = (CourseInfoEntity) getIntent().getSerializableExtra("entity");
            // Only the "精品课程" type gets a wide 171×100 dp thumbnail; every other type gets 83×100
            // dp.
            if ("精品课程".equals(course.getType())) {
                thumbImage.getLayoutParams().width = (int) ScreenUtils.dpToPx(context, 171f);
                thumbImage.getLayoutParams().height = (int) ScreenUtils.dpToPx(context, 100f);
            } else {
                thumbImage.getLayoutParams().width = (int) ScreenUtils.dpToPx(context, 83f);
                thumbImage.getLayoutParams().height = (int) ScreenUtils.dpToPx(context, 100f);
            }
            ImageLoader.load(course.getThumb(), R.drawable.red_background_image, thumbImage);
            titleText.setText(course.getTitle());
            priceText.setText("¥" + course.getPrice());
            payButton.setText("¥" + course.getPrice() + "购买");
        }

        // Repaints the two check icons from payMethod, so with the starting value 1 the Alipay
        // icon ends up selected whatever initViews drew.
        if (payMethod == 1) {
            wxCheck.setImageResource(R.drawable.pay_check_nor);
            alipayCheck.setImageResource(R.drawable.pay_check_sel);
        } else {
            wxCheck.setImageResource(R.drawable.pay_check_sel);
            alipayCheck.setImageResource(R.drawable.pay_check_nor);
        }
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerPayReceiver();
        orderPresenter = new PurchasePresenter();
        orderPresenter.attachView(this);
        // Sends a request only when payType is 1; otherwise it does nothing, because the intent
        // already supplied the course.
        requestCourseInfo();
        alipay = new AlipayHelper();
    }

    /**
     * 请求课程信息
     */
    private void requestCourseInfo() {
        // A logged-in user with a token loads by key, uid and keben_id. With no user it loads by
        // id alone. An empty token stops with a toast and sends no request, so the loading view
        // stays up.
        if (payType == 1) {
            UserEntity entity = LocalDataStore.getUser();
            if (entity != null) {
                String auth = AppPrefs.getUserAuth();
                if (StringUtils.isEmpty(auth)) {
                    ToastUtils.show("请重新登录...");
                    return;
                }
                orderPresenter.loadCourseInfoByKey(auth, entity.getUid(), kebenId);
            } else {
                orderPresenter.loadCourseInfoById(kebenId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver, and detachView pairs with attachView in onCreate.
        unregisterReceiver(payResultReceiver);
        orderPresenter.detachView();
    }

    /**
     * 接收支付结果
     */
    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The Alipay callback in showOrder broadcasts on this same action, so both payment paths
        // report to one receiver.
        intentFilter.addAction("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
        payResultReceiver = new PayResultReceiver();
        registerReceiver(payResultReceiver, intentFilter);
    }

    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.drabedex.edu.young.wxapi.WXPayEntryActivity".equals(intent.getAction())) {
                //获取传递过来的数据
                String payCode = intent.getStringExtra("PAYCODE");
                // Only PAYCODE "0" closes the screen. Any other code, such as a forwarded Alipay
                // failure code, leaves it open so the user can pay again.
                if ("0".equals(payCode)) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // If a course was shown before, a later error keeps it visible. Otherwise the screen
        // switches to "加载失败..." with the retry button.
        if (loadedCourse != null) {
            dataLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("加载失败...");
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrderCourse(CourseInfoEntity course) {
        // Stored before the null check, so a null result clears loadedCourse and a later
        // onLoadError shows the failure view.
        loadedCourse = course;
        // A null course hides the content and the pay bar and leaves the loading view showing,
        // while this.course keeps any earlier value.
        if (course != null) {
            dataLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            this.course = course;
            // Same thumbnail sizing and labels as the intent path in onCreate, so both sources
            // render alike.
            if ("精品课程".equals(this.course.getType())) {
                thumbImage.getLayoutParams().width = (int) ScreenUtils.dpToPx(context, 171f);
                thumbImage.getLayoutParams().height = (int) ScreenUtils.dpToPx(context, 100f);
            } else {
                thumbImage.getLayoutParams().width = (int) ScreenUtils.dpToPx(context, 83f);
                thumbImage.getLayoutParams().height = (int) ScreenUtils.dpToPx(context, 100f);
            }
            ImageLoader.load(this.course.getThumb(), R.drawable.red_background_image, thumbImage);
            titleText.setText(this.course.getTitle());
            priceText.setText("¥" + this.course.getPrice());
            payButton.setText("¥" + this.course.getPrice() + "购买");
        } else {
            dataLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrder(OrderEntity entity) {
        // A null order starts no payment and shows nothing.
        if (entity != null) {
            String order = entity.getOrdersn();
            //获取订单价格
            price = course.getPrice();
            //发起支付
            if (payMethod == 1) {//支付宝支付
                // The price is re-read from course so it matches the price used to create the
                // order.
                alipay.pay(this, price, course.getTitle(), order, new AlipayHelper.AlipayResultListener() {
                    @Override
                    public void onResult(int code, String message) {
                        // Result code 100 is the only success and is forwarded as PAYCODE "0",
                        // which makes PayResultReceiver close the screen.
                        if (code == 100) {
                            ToastUtils.show("支付成功...");
                            Intent intent = new Intent();
                            intent.setAction("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
                            intent.putExtra("PAYCODE", "0");
                            context.sendBroadcast(intent);
                        } else {
                            ToastUtils.show("支付失败..." + code);
                            // Failures are forwarded with their numeric code as PAYCODE; the
                            // receiver ignores every value except "0".
                            Intent intent = new Intent();
                            intent.setAction("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
                            intent.putExtra("PAYCODE", "" + code);
                            context.sendBroadcast(intent);
                        }
                    }
                });
            } else {//微信支付
                // Any payMethod other than 1 goes to WeChat Pay.
                WxPayHelper.pay(context, price, course.getTitle(), order);
            }
        }
    }
}
