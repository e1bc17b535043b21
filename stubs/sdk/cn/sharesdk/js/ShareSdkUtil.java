package cn.sharesdk.js;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torrito.wsapp.activity.BaseUI;

/**
 * Stand-in for the share SDK's page helper: it shares through Android's own share sheet and
 * calls the page's callback with '1' when the sheet opened, '0' when nothing can share.
 */
public class ShareSdkUtil {

    public static void showShare(Context context, String title, String description, String url,
                                 String shareImg, final String callbackfn) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, description + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String outcome = "1";
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            outcome = "0";
        }
        if (callbackfn != null) {
            final String call = callbackfn + "('" + outcome + "');";
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    BaseUI.invokerCallbackFn(call);
                }
            });
        }
    }
}
