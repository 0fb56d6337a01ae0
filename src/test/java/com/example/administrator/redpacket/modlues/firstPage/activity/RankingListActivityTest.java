/*
 * Checks the red-packet ranking reached from the Find tab. Senders and receivers are inserted
 * straight into StubServer.store, the ranking activity is built from the intent the Find tab
 * starts, and its podium and list are read. Clicking first place opens that user's card when
 * signed in and LoginActivity when not. The receiver podium is checked after switching to the
 * rb_receive tab.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.find.Find1Fragment;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The red-packet ranking: senders ("推广") and receivers ("领取"), top three on the podium. */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {
    /**
     * Creates a user with password "123456" and sets a nickname on the returned map; the podium
     * assertions match users by these nicknames.
     */
    static Map<String, Object> user(String mobile, String nickname) {
        Map<String, Object> u = Ui.user(mobile, "123456");
        u.put("nickname", nickname);
        return u;
    }

    /**
     * Inserts one sent packet with nums 1 and state "1"; the test below expects several packets of
     * one user to count as their sum.
     */
    static void sent(Map<String, Object> u, String amount) {
        StubServer.store.insert("redpaper", Store.row("uid", u.get("uid"), "amount", amount, "nums", 1, "state", "1", "dateline", "0"));
    }

    /**
     * Inserts one received share, with rpid "0", for the user.
     */
    static void got(Map<String, Object> u, String money) {
        StubServer.store.insert("redpaper_receive", Store.row("rpid", "0", "uid", u.get("uid"), "money", money));
    }

    /**
     * Switches MainActivity to the Find tab with home_rb_recommend, waits for Find1Fragment to be
     * attached, drains the started-activity queue, then clicks m_left in that fragment; the intent
     * this starts must target RankingListActivity and is used to build it.
     */
    RankingListActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_rb_recommend).performClick();
        Ui.until("the Find tab", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Find1Fragment));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Find1Fragment) f.getView().findViewById(R.id.m_left).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RankingListActivity.class, next).setup().get();
    }

    static String text(RankingListActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sendersAndReceiversRankedAndOpened() {
        Map<String, Object> a = user("13810050001", "榜一"), b = user("13810050002", "榜二");
        Map<String, Object> c = user("13810050003", "榜三"), d = user("13810050004", "榜四");
        // 榜一 sends 60000.00 and 39999.00, summing to 99999.00, which beats 榜二's single 88888.00,
        // so the order 榜一, 榜二, 榜三 only holds if packets are totalled per user.
        sent(a, "60000.00");
        sent(a, "39999.00");
        sent(b, "88888.00");
        sent(c, "77777.00");
        sent(d, "66666.00");
        got(user("13810050005", "领一"), "55555.00");
        Ui.signIn("13810050006");
        RankingListActivity rank = open();
        Ui.until("the senders", () -> "榜一".equals(text(rank, R.id.tv_name_1)));
        assertEquals("99999.00", text(rank, R.id.tv_money_1));
        assertEquals("榜二", text(rank, R.id.tv_name_2));
        assertEquals("榜三", text(rank, R.id.tv_name_3));
        RecyclerView rv = rank.findViewById(R.id.recycler_view);
        // 榜四 is below the podium, so it should appear as a row of the list under it.
        assertTrue(Ui.texts(Ui.rows(rv)).contains("榜四"));
        rank.findViewById(R.id.ll_rank_1).performClick();
        Intent card = shadowOf(rank).getNextStartedActivity();
        assertEquals(PostCard3Activity.class.getName(), card.getComponent().getClassName());
        // The card intent carries the ranked user's uid.
        assertEquals(a.get("uid"), card.getStringExtra("uid"));

        // The receiver data loads separately; waiting for mList4 first keeps the tab switch from
        // showing an empty podium.
        Ui.until("the receivers", () -> !rank.mList4.isEmpty());
        rank.findViewById(R.id.rb_receive).performClick();
        assertEquals("领一", text(rank, R.id.tv_name_1));
        assertEquals("55555.00", text(rank, R.id.tv_money_1));
    }

    @Test
    public void openingACardNeedsLogin() {
        sent(user("13810050007", "榜五"), "0.01");
        Ui.signOut();
        // Built with no intent, unlike open(), since only the signed-out click path is checked.
        RankingListActivity rank = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        Ui.until("the senders", () -> !text(rank, R.id.tv_name_1).isEmpty());
        rank.findViewById(R.id.ll_rank_1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
    }
}
