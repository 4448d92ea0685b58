/*
 * Shows the details of one purchased course order, passed as the intent extra "entity": cover,
 * name, lesson count, price, order number, payment time and payment method. onCreate reads the
 * order and fills the views, and both click listeners read that same order later, so it must be
 * set before any tap. Tapping the course opens one of two course screens chosen by the order's
 * type, and tapping the copy row puts the order number on the clipboard.
 */
package com.drabedex.edu.module.main.ui.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotInfoActivity;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.glide.ImageLoader;

public class MyCourseInfoActivity extends BackBaseActivity {

    private TextView nameText;
    private TextView subtitleText;
    private TextView countText;
    private TextView priceText;
    private TextView ordersnText;
    private TextView timeText;
    private TextView payTypeText;

    private ImageView thumbImage;
    private RelativeLayout courseLayout;
    private RelativeLayout copyLayout;

    /**
     * Order read from the intent in onCreate and shared by both click handlers.
     */
    private OrderEntity order;


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_course_info;
    }

    @Override
    public void initViews() {
        thumbImage = findViewById(R.id.iv_1);
        nameText = findViewById(R.id.tv_1);
        subtitleText = findViewById(R.id.tv_2);
        countText = findViewById(R.id.tv_3);
        priceText = findViewById(R.id.tv_price);
        ordersnText = findViewById(R.id.tv_orders);
        timeText = findViewById(R.id.tv_time);

        courseLayout = findViewById(R.id.rel_1);
        copyLayout = findViewById(R.id.rel_copy);

        payTypeText = findViewById(R.id.tv_pay_type);
    }

    @Override
    public void initListeners() {
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //课程购买后的跳转
                if ("同步教辅".equals(order.getType())) {
                    CourseEntity course = new CourseEntity();
                    course.setId(order.getKeben_id());
                    course.setTitle(order.getKeben_name());
                    course.setThumb(order.getThumb());
                    course.setXueqi(order.getXueqi());
                    course.setSubject(order.getSubject());
                    course.setGrade(order.getGrade());
                    course.setType(order.getType());
                    Intent intent = new Intent(context, CourseActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("course", course);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CourseHotInfoActivity.class);
                    intent.putExtra("keben_id", order.getKeben_id());
                    startActivity(intent);

                }
            }
        });

        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies the raw order number, without the label shown in ordersnText.
                cm.setText(order.getOrdersn());

                ToastUtils.show("订单号已复制成功...");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("课程详情");
        order = (OrderEntity) getIntent().getSerializableExtra("entity");

        // Cover size depends on type: 精品课程 gets 171 by 100 dp, any other type 83 by 100 dp,
        // converted to pixels for the screen density.
        if ("精品课程".equals(order.getType())) {
            thumbImage.getLayoutParams().width = (int) ScreenUtils.dpToPx(context, 171);
            thumbImage.getLayoutParams().height = (int) ScreenUtils.dpToPx(context, 100);
        } else {
            thumbImage.getLayoutParams().width = (int) ScreenUtils.dpToPx(context, 83);
            thumbImage.getLayoutParams().height = (int) ScreenUtils.dpToPx(context, 100);
        }

        ImageLoader.load(order.getThumb(), R.drawable.red_background_image, thumbImage);
        nameText.setText(order.getKeben_name());
        subtitleText.setText("");
        // Lesson count and price are shown as returned; a course_num of 12, for example, reads
        // 共12讲.
        countText.setText("共" + order.getCourse_num() + "讲");
        priceText.setText("¥" + order.getReal_price());
        ordersnText.setText("订单编号：" + order.getOrdersn());
        timeText.setText("支付时间：" + DateUtils.format(order.getCreate_at()));

        // An empty pay type together with a non-empty exchange code is shown as redemption by
        // code. Otherwise the pay type is split on '-': exactly two parts show only the second, so
        // "a-b" shows "b", and any other count shows the whole string.
        if (StringUtils.isEmpty(order.getPay_type()) && !StringUtils.isEmpty(order.getExchange_code())) {
            payTypeText.setText("支付方式：兑换码兑换");
        } else {
            // Any exception here, such as a null pay type with an empty exchange code, is printed
            // and leaves the payment-method line as the layout set it.
            try {
                String payType[] = order.getPay_type().split("-");
                if (payType.length == 2) {
                    payTypeText.setText("支付方式：" + payType[1]);
                } else {
                    payTypeText.setText("支付方式：" + order.getPay_type());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
