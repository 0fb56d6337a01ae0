package com.example.administrator.redpacket.modlues.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;
import com.jungly.gridpasswordview.GridPasswordView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/** Shared by the card tests: the Mine tab's entries, a published card in the store, dialogs. */
public final class Cards {
    private Cards() {
    }

    /** Opens MainActivity's Mine tab, clicks one of its entries and answers the Intent it started. */
    public static Intent mineTab(int entry) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.home_rb_mine).performClick();
        Ui.until("the Mine tab", () -> m.findViewById(entry) != null);
        m.findViewById(entry).performClick();
        return shadowOf(m).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** A published card of type (1 personal, 2 merchant, 3 company, 4 public) for the user, in the store. */
    public static Map<String, Object> card(Map<String, Object> u, String type, String name) {
        synchronized (StubServer.store) {
            StubServer.store.delete("cards", "uid", u.get("uid"));
            return StubServer.store.insert("cards", Store.row("uid", u.get("uid"), "type", type, "truename", name,
                    "mobile", u.get("mobile"), "tel", "", "position", "经理", "company_cname", name + "公司", "duty", "销售",
                    "address", "北京市", "detailed_address", "1号", "industry", "111", "lat", "39.9", "lng", "116.4", "is_move", "0",
                    "link_cateid", 1, "link_url", "", "link_text", "", "style", "default", "welcome", "", "share_title", "",
                    "share_pic", "", "photos", new ArrayList<String>(), "views", 0, "shares", 0));
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types the pay password into the GridPasswordView under root, which pays. */
    public static void payPassword(View root, String pwd) {
        GridPasswordView g = find(root, GridPasswordView.class);
        ((EditText) g.getChildAt(g.getChildCount() - 1)).setText(pwd);
    }

    /** The TextView under v showing exactly text. */
    public static android.widget.TextView findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return (android.widget.TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static <V extends View> V find(View v, Class<V> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Lets a screen share a file of its external cache through the FileProvider: external storage
     * here is the test's own folder around that cache (as on a device), and the provider forgets
     * the folders of earlier tests.
     */
    public static void files() throws Exception {
        java.io.File cache = org.robolectric.RuntimeEnvironment.getApplication().getExternalCacheDir();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(cache.getParentFile().toPath());
        java.lang.reflect.Field f = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /** Answers the image picker the activity started with the given picture file. */
    public static void pickImage(Activity a, java.io.File picture) {
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(r.intent.getAction()));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
    }

    /** Clicks row i of a list (laid out first so its rows exist). */
    public static void clickRow(android.support.v7.widget.RecyclerView rv, int i) {
        layout(rv);
        rv.scrollToPosition(i);
        layout(rv);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Lays a view out so its rows exist. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
