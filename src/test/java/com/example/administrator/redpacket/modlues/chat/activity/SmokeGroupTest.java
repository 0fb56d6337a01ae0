package com.example.administrator.redpacket.modlues.chat.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.administrator.redpacket.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeGroupTest {
    void open(Class<? extends Activity> c, String... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            Ui.until("x", () -> true);
            try { Thread.sleep(500); } catch (Exception e) { }
            Ui.until("x", () -> true);
            System.out.println("SMOKE OK " + c.getSimpleName() + " " + Ui.texts(a));
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void all() {
        java.util.Map<String, Object> u = Ui.signIn("13900000001");
        Ui.messageService();
        com.example.administrator.redpacket.server.StubServer.store.insert("qun", "qid", "1", "qname", "G", "uid", u.get("uid"), "headimg", "", "validate", "1", "cateid", "1", "province_id", "320000", "city_id", "320100", "town_id", "320102");
        com.example.administrator.redpacket.server.StubServer.store.insert("qun_members", "qid", "1", "uid", u.get("uid"), "role", 3, "nickname", "", "forbid_until", 0);
        open(GroupActivity.class);
        open(GroupChatActivity.class, "group_id", "1", "group_name", "g");
        open(GroupSettiingActivity.class, "group_id", "1");
        open(GroupMemberActivity.class, "group_id", "1");
        open(EditGroupPersonNameActivity.class, "group_id", "1", "group_person_name", "n");
        open(GroupDataSettingActivity.class, "group_id", "1");
        open(GroupManageActivity.class, "group_id", "1", "role", "3");
        open(AddGroupManagerActivity.class, "group_id", "1");
        open(AddGroupManager1Activity.class, "group_id", "1");
        open(NotSayActivity.class, "group_id", "1");
        open(CreateGroupActivity.class);
        open(GroupRedPacketActivity.class, "qid", "1");
        open(GroupRedPacketOpenActivity.class, "paper_id", "1", "money", "0", "nickname", "a", "receive_nums", "0", "nums", "1");
        open(WebGameActivity.class);
    }
}
