/*
 * Robolectric tests for the company employee list and the ad red packet history screens, run
 * against rows put straight into StubServer's store. Each test seeds users, cards, departments or
 * red packets, signs in and starts the screen. It then waits with Ui.until for the asynchronous
 * load before checking the shown texts, the adapter's state or the intent the screen started.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.find.PublishFindActivity;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.modlues.mine.been.GetAdRedPacketContent;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** My company's employees by department with their card stats; my ad red packets and publishing one again. */
@RunWith(RobolectricTestRunner.class)
public class CompanyEmployeeTest {
    @Test
    public void listsMyEmployeesWithTheirCardStats() {
        Map<String, Object> staff = Ui.user("13816900001", "1");
        // The employee gets a card named 蒋一 with one like on it, so a count of 1 is expected among
        // the shown texts.
        Object card = Cards.card(staff, "1", "蒋一").get("id");
        StubServer.store.insert("card_likes", "uid", "1", "card_id", card);
        Map<String, Object> me = Ui.signIn("13816900002");
        // The department and the employee row both carry my uid as cid, which ties the staff
        // member to the signed-in company.
        Map<String, Object> d = StubServer.store.insert("departments", "cid", me.get("uid"), "name", "市场部");
        StubServer.store.insert("employees", "cid", me.get("uid"), "uid", staff.get("uid"), "depart_id", d.get("id"));
        CompanyEmployeeActivity a = Cards.start(CompanyEmployeeActivity.class, new Intent());
        Ui.until("the departments and employees", () -> Ui.texts(a).contains("市场部") && Ui.texts(a).contains("蒋一"));
        assertEquals(true, Ui.texts(a).contains("1"));
    }

    @Test
    public void listsMyAdRedPacketsAndPublishesOneAgain() {
        Map<String, Object> me = Ui.signIn("13816900003");
        Map<String, Object> p = StubServer.store.insert("redpaper", "uid", me.get("uid"), "state", "1", "title", "新店开张", "content", "全场八折",
                "pics", Arrays.asList(), "amount", "20.00", "nums", 10, "dateline", "1714521600");
        // Three receivers, each a new user (13816900010 to 13816900012), set against nums 10 give
        // the 3/10 progress checked below.
        for (int i = 0; i < 3; i++) StubServer.store.insert("redpaper_receive", "rpid", p.get("id"), "uid", Ui.user("1381690001" + i, "1").get("uid"), "money", "1.00", "dateline", "1714521600");
        AdHistoryRedPacket1Activity a = Cards.start(AdHistoryRedPacket1Activity.class, Cards.mineTab(R.id.ll_red_packet));
        Ui.until("my red packets", () -> Ui.texts(a).contains("新店开张"));
        assertEquals(true, Ui.texts(a).contains("3/10"));
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // Lays the list out so findViewHolderForAdapterPosition(0) finds a bound holder instead of
        // returning null.
        Cards.layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_again).performClick();
        // getNextStartedActivity takes the intent off the queue, so a second call would return the
        // following one.
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishFindActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(p.get("id"), again.getStringExtra("id"));
    }

    @Test
    public void theFullTextToggleWorksOnAPacketScrolledBackTo() {
        Map<String, Object> me = Ui.signIn("13816900021");
        // Ten packets give a list to scroll through, and five <br>-separated lines give each text
        // enough lines to be collapsed.
        for (int i = 0; i < 10; i++) StubServer.store.insert("redpaper", "uid", me.get("uid"), "state", "1", "title", "第" + i + "期",
                "content", "一<br>二<br>三<br>四<br>五", "pics", Arrays.asList(), "amount", "20.00", "nums", 10, "dateline", "1714521600");
        AdHistoryRedPacket1Activity a = Cards.start(AdHistoryRedPacket1Activity.class, Cards.mineTab(R.id.ll_red_packet));
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        Ui.until("my red packets", () -> a.mAdapter.getData().size() == 10);
        Ui.row(rv, 0);
        // The collapsed state is only known once the row's text has been measured, so the test
        // waits for it before scrolling away.
        Ui.until("measured", () -> a.mAdapter.getItem(0).getText_state() == GetAdRedPacketContent.AdRedPacketContent.STATE_COLLAPSED);
        for (int i = 1; i < 10; i++) Ui.row(rv, i); // down the list and back, so row 0 is bound again
        TextView toggle = Ui.row(rv, 0).findViewById(R.id.tv_close);
        // On the rebound row the click must still switch the label to 收起 and move the item's state
        // to STATE_EXPANDED.
        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        assertEquals(GetAdRedPacketContent.AdRedPacketContent.STATE_EXPANDED, a.mAdapter.getItem(0).getText_state());
    }
}
