/*
 * Every message is shown as a short toast.
 */
package com.example.administrator.redpacket.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; showErrorToast is the one for a failed request. */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        // Toast.makeText needs a thread with a Looper, usually the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShow(Context context, String msg) {
        // Same as showToast.
        showToast(context, msg);
    }

    /**
     * Always shows the same fixed network-error text.
     */
    public static void showErrorToast(Context context) {
        showToast(context, "网络开小差了，请稍后再试");
    }
}
