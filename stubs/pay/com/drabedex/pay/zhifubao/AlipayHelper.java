// Stand-in for the Alipay payment helper: no payment is made; it answers unpaid unless a test sets paid.
package com.drabedex.pay.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AlipayHelper {

    private static boolean paidForTest;

    /** Only a test calls this; the app never does. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public interface AlipayResultListener {
        void onResult(int code, String message);
    }

    /** Answers later on the main thread, as the SDK does: 100 paid, 4000 unpaid. */
    public void pay(Activity activity, double price, String subject, String orderSn, final AlipayResultListener listener) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onResult(100, "支付成功");
                } else {
                    listener.onResult(4000, "支付宝支付不可用");
                }
            }
        });
    }
}
