package com.example.administrator.redpacket.modlues.find;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import java.util.ArrayList;
import java.util.Map;

/** For the Find tests: a paid red-packet post of an author in the stand-in's store, and a list's row. */
final class Posts {
    private Posts() {
    }

    /** A post 1 km off the stand-in's position with a 0 km reach: no one logging in there receives its packet. */
    static Map<String, Object> publish(Map<String, Object> author, String title, int nums, String amount) {
        synchronized (StubServer.store) {
            return StubServer.store.insert("redpaper", Store.row("uid", author.get("uid"), "title", title,
                    "content", "<p>" + title + "的内容</p>", "pics", new ArrayList<String>(), "video_path", "", "link_url", "",
                    "amount", amount, "nums", nums, "scope", 3, "nearby", "0",
                    "address", "福中三路", "lng", "114.0640", "lat", "22.5590", "gender", "0", "marry", "0", "age", "0",
                    "revenue", "0", "trade", "", "coupon", "", "cateid", "1", "state", "1", "dateline", String.valueOf(System.currentTimeMillis() / 1000)));
        }
    }

    /** The view of a list's row at an adapter position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static View row(BaseQuickAdapter a, ViewGroup list, int position) {
        BaseViewHolder h = (BaseViewHolder) a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** Types the pay password into the GridPasswordView of a dialog. */
    static void password(android.app.Dialog d, String pwd) {
        android.view.ViewGroup v = d.findViewById(com.example.administrator.redpacket.R.id.pswView);
        ((android.widget.EditText) v.getChildAt(v.getChildCount() - 1)).setText(pwd);
    }

    /** Waits for a dialog showing the given view, and answers it. */
    static android.app.Dialog dialogWith(int viewId) {
        com.example.administrator.redpacket.Ui.until("a dialog with " + viewId, () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** A customer of a merchant ("client_user"), of a customer type and a data type. */
    static Map<String, Object> customer(Map<String, Object> merchant, String mobile, String type, String dataType) {
        Map<String, Object> c = com.example.administrator.redpacket.Ui.user(mobile, "x");
        StubServer.store.insert("client_user", "sh_uid", merchant.get("uid"), "uid", c.get("uid"), "type", type, "data_type", dataType);
        return c;
    }

    /** A file in the app's cache dir, as a picker hands it over. */
    static android.net.Uri file(String name) throws java.io.IOException {
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(f.toPath(), name.getBytes());
        return android.net.Uri.fromFile(f);
    }
}
