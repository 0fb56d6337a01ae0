package com.example.administrator.redpacket.modlues.chat.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Arranges groups in the stand-in's store and drives the group screens, for the group tests. */
final class Groups {
    static final Store db = StubServer.store;

    private Groups() {
    }

    /** A group owned by owner, with the given members (role 1). */
    static String group(String qname, Map<String, Object> owner, Map<String, Object>... members) {
        String qid = db.nextId();
        db.insert("qun", "qid", qid, "qname", qname, "uid", owner.get("uid"), "headimg", "", "validate", "1", "cateid", "1",
                "province_id", "320000", "city_id", "320100", "town_id", "320102", "address", "");
        join(qid, owner, 3);
        for (Map<String, Object> m : members) join(qid, m, 1);
        return qid;
    }

    static void join(String qid, Map<String, Object> u, int role) {
        db.insert("qun_members", "qid", qid, "uid", u.get("uid"), "role", role, "nickname", "", "forbid_until", 0, "read_id", "0");
    }

    static Map<String, Object> member(String qid, Map<String, Object> u) {
        return db.find("qun_members", "qid", qid, "uid", u.get("uid"));
    }

    /** What the group chat needs around it: the message service and the permissions it asks for. */
    static void chatReady() {
        Ui.messageService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The row view at a position of a list, laid out. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
