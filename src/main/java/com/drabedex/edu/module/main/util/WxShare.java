/*
 * Sends content to WeChat through its open SDK: shareWithScene maps a caller flag to a target
 * scene, then share builds either a file message or a webpage message and passes it to the SDK.
 * File shares use a FileProvider content URI when both the installed WeChat and Android are new
 * enough, and otherwise use the raw path. Webpage shares attach a fixed icon scaled to a square
 * thumbnail.
 */
package com.drabedex.edu.module.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.young.ThumbnailUtil;
import com.drabedex.module.common.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WxShare {

    private static final int THUMB_SIZE = 150;
    /**
     * Created anew at the start of every share call; isFileShareSupported reads it, so that helper
     * works only after share has set it.
     */
    private static IWXAPI api;
    /**
     * Assigned only in shareWithScene and read by share, so a direct call to share reuses the
     * scene from the previous shareWithScene call, or the field default before any.
     */
    private static int scene;

    /**
     * flag 为 1、2、3 时原样作为微信分享场景(scene)，其他为 0
     *
     * @param activity
     * @param action
     * @param flag
     * @param shareTitle
     * @param shareUrl
     * @param shareTxt
     * @param bmp
     * @param file
     */
    public static void shareWithScene(Activity activity, int action, int flag, String shareTitle, String shareUrl, String shareTxt, Bitmap bmp, File file) {
        // Flags 3, 2 and 1 choose specified contact, favorites and timeline; any other flag,
        // including 0 or a negative value, falls back to a chat session.
        if (flag == 3) {
            scene = SendMessageToWX.Req.WXSceneSpecifiedContact;
        } else if (flag == 2) {
            scene = SendMessageToWX.Req.WXSceneFavorite;
        } else if (flag == 1) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            scene = SendMessageToWX.Req.WXSceneSession;
        }

        share(activity, action, shareTitle, shareUrl, shareTxt, bmp, file);

    }

    /**
     * action 2 分享文件，1 分享网页，3 不分享
     */
    public static void share(Activity activity, int action, String shareTitle, String shareUrl, String shareTxt, Bitmap bmp, File file) {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        try {
            // Action 3 sends nothing, and so does any action other than 1 or 2, since none of the
            // branches below matches it.
            if (action == 3) {
                // 不处理
            } else if (action == 2) {
                // Android 7.0 及以上且微信版本支持时，先通过 FileProvider 授权微信读取文件
                if (isFileShareSupported(activity) && isAndroid7OrLater()) {
                    // Grants the WeChat package read access through a content URI, which the
                    // message below carries instead of the private file path.
                    String fileUri = getFileUri(activity, file);

                    WXFileObject fileObject = new WXFileObject();
                    fileObject.filePath = fileUri;

                    // 取文件扩展名
                    String extName = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
                    LogUtils.debug("====extName=0000=" + extName);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = fileObject;
                    msg.title = shareTitle;
                    msg.description = shareTxt;
                    // The extension is the text after the last dot, e.g. notes.pdf gives pdf; a
                    // name with no dot gives the whole name, because lastIndexOf returns -1 and
                    // the substring starts at 0.
                    msg.messageExt = extName;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = createTransaction("file");
                    req.message = msg;
                    req.scene = scene;

                    api.sendReq(req);
                } else {

                    // Builds the same message as above with the plain file path, without the URI
                    // permission grant.
                    WXFileObject fileObject = new WXFileObject();
                    fileObject.filePath = file.getPath();   //本地文件全路径

                    // 取文件扩展名
                    String extName = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
                    LogUtils.debug("====extName=1111=" + extName);


                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = fileObject;
                    msg.title = shareTitle;
                    msg.description = shareTxt;

                    msg.messageExt = extName;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = createTransaction("file");
                    req.message = msg;
                    req.scene = scene;

                    api.sendReq(req);

                }

            } else if (action == 1) {
                //URL分享
                LogUtils.debug("====playurl=1111=" + shareUrl);

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareTxt;
                // 缩略图使用默认分享图标
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_share);
                // Scaled to a THUMB_SIZE square with filtering; the decoded icon is recycled next,
                // as only thumbBmp is used afterwards.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                thumb.recycle();
                msg.thumbData = ThumbnailUtil.toThumbData(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransaction("webpage");
                req.message = msg;
                req.scene = scene;

                api.sendReq(req);


            }
        } catch (Exception e) {

            // Any exception while building or sending is printed and swallowed, so callers get no
            // signal that a share failed.
            e.printStackTrace();
        }
    }

    private static String createTransaction(String type) {
        // Builds a request id from the type plus the current epoch milliseconds, e.g. type file at
        // 123456 ms gives file123456; a null type yields the digits alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private static String getFileUri(Context cxt, File file) {
        if (file != null && file.exists()) {
            // The authority is the app package name plus .fileprovider, and getUriForFile throws
            // if no provider with that authority is declared.
            String authority = cxt.getPackageName() + ".fileprovider";
            Uri contentUri = FileProvider.getUriForFile(cxt, authority, file);
            // Read access is granted to the com.tencent.mm package so that WeChat can open the
            // content URI the message carries.
            cxt.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        } else {
            return null;
        }

    }

    private static boolean isFileShareSupported(Context cxt) {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Compares the API level reported by the installed WeChat with a fixed minimum; the file
        // branch uses a content URI only when this holds.
        return wxSdkVersion >= 0x27000D00;
    }

    private static boolean isAndroid7OrLater() {
        // True from API level 24 (VERSION_CODES.N) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
