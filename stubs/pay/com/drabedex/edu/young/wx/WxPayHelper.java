// Stand-in for the WeChat pay helper: no payment is made; it answers unpaid unless a test sets paid.
package com.drabedex.edu.young.wx;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class WxPayHelper {

    private static boolean paidForTest;

    /** Only a test calls this; the app never does. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Does what WXPayEntryActivity does with the result: a toast and the broadcast, PAYCODE "0" paid, "-1" unpaid. */
    public static void pay(Context context, double price, String title, String orderSn) {
        final Context app = context.getApplicationContext();
        final String code = paidForTest ? "0" : "-1";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "0".equals(code) ? "支付成功..." : "支付失败..." + code, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
                intent.setPackage(app.getPackageName());
                intent.putExtra("PAYCODE", code);
                app.sendBroadcast(intent);
            }
        });
    }
}
