/*
 * Tests the collected-cards, following, recommended-follows and footprint screens. Each is started
 * through Cards.start, usually with the mine-tab intent for its entry row. Fixture users come from
 * someone(), which gives each one a card. Relations are inserted straight into StubServer.store
 * tables before the screen loads. Deletions go through edit mode on m_right, a delete button and
 * an AlertDialog confirmed by confirm(), and are checked both in the screen's data and in the
 * store.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** My collected cards, whom I follow, follow recommended people, my footprints. */
@RunWith(RobolectricTestRunner.class)
public class CollectFollowFootmarkTest {
    /**
     * Gives the new user a card of type "1" with the given name, but returns only the user, not
     * the card.
     */
    private static Map<String, Object> someone(String mobile, String name) {
        Map<String, Object> u = Ui.user(mobile, "1");
        Cards.card(u, "1", name);
        return u;
    }

    /**
     * Clicks the positive button of the most recent AlertDialog, so a dialog must already be
     * showing.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsSearchesAndRemovesCollectedCards() {
        // The collected ids are those of the cards made here, not the ones made inside someone().
        Object zhang = Cards.card(someone("13816700001", "张三"), "1", "张三").get("id");
        Object alice = Cards.card(someone("13816700002", "Alice"), "2", "Alice").get("id");
        Map<String, Object> me = Ui.signIn("13816700003");
        StubServer.store.insert("card_collects", "uid", me.get("uid"), "card_id", zhang);
        StubServer.store.insert("card_collects", "uid", me.get("uid"), "card_id", alice);
        CollectPostCardActivity a = Cards.start(CollectPostCardActivity.class, Cards.mineTab(R.id.ll_collect_postcard));
        Ui.until("my collected cards", () -> a.mCardAdapter.getData().size() == 2);
        // The list is ordered by index key: the Latin name, keyed A, comes before the Chinese
        // name, keyed Z.
        assertEquals("A Alice", a.mCardAdapter.getData().get(0).getKey() + " " + a.mCardAdapter.getData().get(0).getTruename());
        assertEquals("Z", a.mCardAdapter.getData().get(1).getKey());
        ((TextView) a.findViewById(R.id.et_content)).setText("张");
        Ui.until("the search", () -> a.mCardAdapter.getData().size() == 1);
        a.findViewById(R.id.m_right).performClick();
        // Delete with nothing selected, once confirmed, asks the user to choose a record.
        a.findViewById(R.id.tv_delete).performClick();
        confirm();
        Ui.until("asked to choose", () -> "请选择记录".equals(ShadowToast.getTextOfLatestToast()));
        Cards.clickRow((RecyclerView) a.findViewById(R.id.recycler_view), 0);
        a.findViewById(R.id.tv_delete).performClick();
        confirm();
        Ui.until("removed", () -> a.mCardAdapter.getData().isEmpty());
        // Only the card left after the search was removed; the other collect row is still in the
        // store.
        assertNull(StubServer.store.find("card_collects", "uid", me.get("uid"), "card_id", zhang));
        assertNotNull(StubServer.store.find("card_collects", "uid", me.get("uid"), "card_id", alice));
    }

    @Test
    public void unfollowsSomeoneIFollow() {
        Map<String, Object> b = someone("13816700004", "郑四");
        Map<String, Object> me = Ui.signIn("13816700005");
        StubServer.store.insert("follows", "uid", me.get("uid"), "fuid", b.get("uid"));
        MyFocusActivity a = Cards.start(MyFocusActivity.class, Cards.mineTab(R.id.ll_focus));
        Ui.until("whom I follow", () -> a.list.size() == 1);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        Cards.layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_focus).performClick();
        Ui.until("unfollowed", () -> a.list.isEmpty());
        assertNull(StubServer.store.find("follows", "uid", me.get("uid")));
    }

    @Test
    public void unfollowingOneOfAFullPageKeepsTheNextInTheList() {
        Map<String, Object> me = Ui.signIn("13816700100");
        Object last = null;
        // Follows eleven users while the first page holds ten, so the last one inserted starts
        // outside the page.
        for (int i = 11; i <= 21; i++) {
            last = someone("138167001" + i, "关注" + i).get("uid");
            StubServer.store.insert("follows", "uid", me.get("uid"), "fuid", last);
        }
        // Copied into an effectively final local so the lambda below can read it.
        Object eleventh = last;
        MyFocusActivity a = Cards.start(MyFocusActivity.class, Cards.mineTab(R.id.ll_focus));
        Ui.until("the first page", () -> a.list.size() == 10);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Measures and lays out the list at 1080 by 300 so the first row has a view holder to
        // click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_focus).performClick();
        // After the first person is unfollowed, the page stays at ten and the eleventh fills the
        // last slot, so the screen pulled in the next entry.
        Ui.until("the eleventh moved up", () -> a.list.size() == 10 && String.valueOf(eleventh).equals(String.valueOf(a.list.get(9).getUid())));
    }

    @Test
    public void followsAllRecommendedPeople() {
        Map<String, Object> b = someone("13816700006", "冯五");
        Map<String, Object> me = Ui.signIn("13816700007");
        RecommendFocusActivity a = Cards.start(RecommendFocusActivity.class, new android.content.Intent());
        Ui.until("the recommendations", () -> a.getRecommendFocus != null);
        // tv_focus follows the recommendations, checked by a follows row pointing at b.
        a.findViewById(R.id.tv_focus).performClick();
        Ui.until("followed", () -> StubServer.store.find("follows", "uid", me.get("uid"), "fuid", b.get("uid")) != null);
    }

    @Test
    public void listsAndDeletesMyFootprints() {
        Map<String, Object> b = someone("13816700008", "陈六");
        Map<String, Object> me = Ui.signIn("13816700009");
        StubServer.store.insert("footmarks", "uid", me.get("uid"), "cuid", b.get("uid"), "day", "2024-05-01");
        MyFootmarkActivity a = Cards.start(MyFootmarkActivity.class, Cards.mineTab(R.id.ll_footmark));
        Ui.until("my footprints", () -> a.list.size() == 1);
        // getName holds the footprint's day and getTruename the card's name.
        assertEquals("2024-05-01 陈六", a.list.get(0).getName() + " " + a.list.get(0).getTruename());
        a.findViewById(R.id.m_right).performClick();
        // tv_all selects every entry so the delete clears the whole list and the store.
        a.findViewById(R.id.tv_all).performClick();
        a.findViewById(R.id.tv_delete).performClick();
        confirm();
        Ui.until("deleted", () -> a.list.isEmpty());
        assertNull(StubServer.store.find("footmarks", "uid", me.get("uid")));
    }
}
