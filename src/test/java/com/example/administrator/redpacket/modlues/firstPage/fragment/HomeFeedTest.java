/*
 * Checks the card feeds of Home1Fragment's view pager: listing and opening a nearby card, a
 * category tab showing only its trade, and collecting and uncollecting a card with and without a
 * session. Cards are inserted into StubServer.store, start() builds MainActivity once the location
 * is set, and page() reaches the RecyclerView of any pager page. star() locates the collect icon
 * in a card's row.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Home tab's card feeds, collecting a card. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Set by start(), so both are null until it runs.
     */
    MainActivity main;
    Home1Fragment home;

    /** A business card of a new user, at the location the stand-in reports. */
    static Map<String, Object> card(String mobile, String name, String industry) {
        // The row returned by insert carries "id" and "uid", which the tests compare with intents
        // and collect rows.
        Object uid = Ui.user(mobile, "123456").get("uid");
        return StubServer.store.insert("cards", Store.row("uid", uid, "type", "2", "truename", name, "position", "店长",
                "company_cname", name + "店", "duty", "", "industry", industry, "lat", 22.549, "lng", 114.064, "dateline", "1"));
    }

    /**
     * Waits for App.town_id to leave "0" so the feeds load for a resolved location, then keeps the
     * Home1Fragment found among MainActivity's fragments.
     */
    void start() {
        Ui.until("the location", () -> !"0".equals(App.town_id));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof Home1Fragment) home = (Home1Fragment) f;
    }

    /**
     * Selects the pager item and asks the pager's adapter for the fragment at that position, which
     * gives that page's own rv_near.
     */
    RecyclerView page(int position) {
        home.mViewPager.setCurrentItem(position);
        Fragment f = (Fragment) home.myViewPager.instantiateItem(home.mViewPager, position);
        return f.getView().findViewById(R.id.rv_near);
    }

    /**
     * Returns only once a row with the text is shown on that page.
     */
    RecyclerView showing(int page, String text) {
        RecyclerView rv = page(page);
        Ui.until(text, () -> Ui.texts(Ui.rows(rv)).contains(text));
        return rv;
    }

    @Test
    public void feedShowsNearbyCardsAndOpensOne() {
        Ui.signIn("13810010001");
        Map<String, Object> c = card("13810010002", "王记川菜", "111");
        start();
        RecyclerView rv = showing(0, "王记川菜");
        while (shadowOf(main).getNextStartedActivity() != null) ;
        Ui.click(rv, "王记川菜");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostCard3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(c.get("uid"), next.getStringExtra("uid"));
    }

    @Test
    public void categoryTabShowsItsTradeOnly() {
        Ui.signIn("13810010003");
        card("13810010004", "赵记面馆", "121");
        card("13810010005", "钱氏美发", "211");
        start();
        // All eight category tabs must be built before one is clicked; 美食 maps to pager item 4.
        Ui.until("the category tabs", () -> home.ll_tab.getChildCount() == 8);
        Ui.click(home.ll_tab, "美食");
        assertEquals(4, home.mViewPager.getCurrentItem());
        RecyclerView rv = showing(4, "赵记面馆");
        Ui.quiet();
        // After Ui.quiet the name must appear exactly once, so a reloaded page must not append the
        // same card twice.
        assertEquals(1, java.util.Collections.frequency(Ui.texts(Ui.rows(rv)), "赵记面馆"));
        assertFalse(Ui.texts(rv).contains("钱氏美发"));
    }

    @Test
    public void starCollectsAndUncollectsACard() {
        Map<String, Object> me = Ui.signIn("13810010006");
        Map<String, Object> c = card("13810010007", "孙记粤菜", "112");
        start();
        RecyclerView rv = showing(1, "孙记粤菜");
        // The first click should collect and the second, on refreshed rows, uncollect; each is
        // confirmed by its toast and by the card_collects row for this user and card.
        star(rv, "孙记粤菜").performClick();
        Ui.until("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StubServer.store.find("card_collects", "uid", me.get("uid"), "card_id", c.get("id")));
        star(Ui.rows(rv), "孙记粤菜").performClick();
        Ui.until("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServer.store.find("card_collects", "uid", me.get("uid"), "card_id", c.get("id")));
    }

    @Test
    public void collectingNeedsLogin() {
        Ui.signOut();
        Map<String, Object> c = card("13810010008", "周记烧烤", "122");
        start();
        RecyclerView rv = showing(1, "周记烧烤");
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Signed out, the star click must start LoginActivity, toast 请登录 and leave no collect row
        // for the card.
        star(rv, "周记烧烤").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Ui.quiet();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.store.find("card_collects", "card_id", c.get("id")));
    }

    /**
     * Climbs from the text view found by Ui.find through its parents until it reaches a direct
     * child of rv, which is the card's row, and returns that row's iv_collect. The name must be on
     * screen, as getParent() is called on the result.
     */
    static android.view.View star(RecyclerView rv, String name) {
        android.view.View v = Ui.find(rv, name);
        while (v.getParent() != rv) v = (android.view.View) v.getParent();
        return v.findViewById(R.id.iv_collect);
    }
}
