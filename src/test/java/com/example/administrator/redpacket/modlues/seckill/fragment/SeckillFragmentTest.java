/*
 * Exercises the seckill tab of the main screen against the stub server's store. setUp seeds two
 * vouchers, one with a share bonus and one at 0.00, and delivers the first to a buyer who was
 * invited by a named sharer. It then signs in a third user and builds the main activity. Each test
 * opens the tab through tab() and waits on the fragment's fields while its loads fill them.
 * collection() follows a shortcut into the category activity and returns the page that activity
 * shows first.
 */
package com.example.administrator.redpacket.modlues.seckill.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillCategoryActivity;
import com.example.administrator.redpacket.modlues.seckill.activity.SeckillDetailActivity;
import com.example.administrator.redpacket.modlues.seckill.bean.SeckillResult;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.SupplierCouponApi;
import com.example.administrator.redpacket.server.UsedCouponApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The Seckill tab lists vouchers by category, with banner, news flash and the two collections. */
@RunWith(RobolectricTestRunner.class)
public class SeckillFragmentTest {
    /**
     * Built in setUp for every test; leavingBeforeTheCategoriesCome replaces it with an activity
     * whose lifecycle it drives itself.
     */
    MainActivity main;

    /** A merchant's voucher on sale (5 in stock, 20.00 down to skPrice), arranged in the stand-in's store. */
    public static Map<String, Object> voucher(String merchant, String title, String skPrice) {
        // Creation holds the store's monitor, the same lock setUp takes around deliver, so it
        // cannot interleave with other code that synchronizes on the store.
        synchronized (StubServer.store) {
            // Original price, stock, sale window and picture are fixed; only the merchant, title
            // and sale price vary between callers.
            return SupplierCouponApi.create(StubServer.store, Ui.user(merchant, "1"), title, "20.00", skPrice, 5,
                    "2020-01-01 00:00", "2037-12-31 23:59", Collections.singletonList("https://upload.example/p.png"));
        }
    }

    @Before
    public void setUp() {
        Map<String, Object> food = voucher("13520000001", "双人套餐", "9.90");
        food.put("share_price", "1.50"); // the merchant's share bonus
        // A 0.00 voucher, which opensTheFreeCollection expects to find in the free collection.
        voucher("13520000001", "免费试吃", "0.00");
        Map<String, Object> buyer = Ui.user("13520000002", "1"), sharer = Ui.user("13520000005", "1");
        sharer.put("nickname", "分享达人");
        buyer.put("pid", sharer.get("uid")); // the buyer came through the sharer's invite
        synchronized (StubServer.store) {
            // One food voucher goes to the invited buyer; browsesVouchersOfACategory later expects
            // its title, the sharer's nickname and the 1.50 bonus among the news flash texts.
            UsedCouponApi.deliver(StubServer.store, buyer, food, 1, "T1");
        }
        // A fourth number, distinct from the merchant, buyer and sharer, browses the tab.
        Ui.signIn("13520000003");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    SeckillFragment tab() {
        // Switches the bottom bar to the seckill tab, then runs the pending fragment transaction,
        // so the fragment is already in the manager when the loop searches for it.
        main.findViewById(R.id.home_rb_kandian).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof SeckillFragment) return (SeckillFragment) f;
        throw new AssertionError("no seckill tab");
    }

    @Test
    public void browsesVouchersOfACategory() {
        SeckillFragment s = tab();
        // The pager adapter exists only after the categories load, so it is null-checked before
        // its first page is read.
        Ui.until("the first category's list", () -> s.seckillViewPagerAdapter != null
                && ((SeckillItemFragment) s.seckillViewPagerAdapter.getItem(0)).seckillItemAdapter.getData().size() > 0);
        SeckillItemFragment food = (SeckillItemFragment) s.seckillViewPagerAdapter.getItem(0);
        assertEquals("美食", s.titleList.get(0));
        // Walks to the row titled 双人套餐; if no row has that title, get throws and the test fails.
        int i = 0;
        while (!"双人套餐".equals(food.seckillItemAdapter.getData().get(i).getTitle())) i++;
        // Two banner images and at least one flipper child mean that both the banner and the news
        // flash have loaded.
        Ui.until("banner and news flash", () -> s.imgList.size() == 2 && s.viewFlipper.getChildCount() > 0);
        assertTrue(Ui.texts(s.viewFlipper).containsAll(Arrays.asList("双人套餐", "分享达人", "1.50")));
        // Clicking that row must start the detail screen with the same coupon id that the row's
        // data holds.
        Ui.row(food.recyclerView, i).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SeckillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(food.seckillItemAdapter.getData().get(i).getCoupon_id(), next.getStringExtra("SeckillCouponId"));
    }

    @Test
    public void leavingBeforeTheCategoriesCome() {
        // Builds its own controller instead of using setUp's activity, so the test can take it
        // through pause, stop and destroy.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        SeckillFragment s = tab();
        // Tears the activity down at once, before the category reply can arrive.
        c.pause().stop().destroy();
        Ui.quiet();
        // After Ui.quiet, the adapter must still be null: a reply that comes after destroy must
        // not build the pager.
        assertNull(s.seckillViewPagerAdapter);
    }

    /** Opens a collection by its shortcut on the tab; answers the page the collection shows first. */
    SeckillItemFragment collection(SeckillFragment s, View shortcut, String cateId) {
        // Shortcuts open a collection only once the categories are loaded; before that the tab
        // shows a loading toast, as opensTheFreeCollection checks.
        Ui.until("categories", () -> s.categoryResult != null);
        shortcut.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The callers expect CateId "2" for the free shortcut and "1" for the hot one.
        assertEquals(cateId, next.getStringExtra("CateId"));
        // Starts the category activity with the captured intent and takes the fragment on its
        // pager's current page.
        ViewPager vp = Robolectric.buildActivity(SeckillCategoryActivity.class, next).setup().get().findViewById(R.id.view_pager);
        SeckillItemFragment f = (SeckillItemFragment) ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
        Ui.until("the collection", () -> f.seckillItemAdapter.getData().size() > 0);
        return f;
    }

    @Test
    public void opensTheFreeCollection() {
        SeckillFragment s = tab();
        // Clicked before the categories arrive, so only the loading toast appears and no screen
        // starts.
        s.ivFree.performClick();
        assertEquals("数据加载中，请稍等~", ShadowToast.getTextOfLatestToast());
        // The second click goes through collection() after the categories load; the list must
        // contain 免费试吃 and only 0.00 sale prices.
        List<SeckillResult.DataBean> l = collection(s, s.ivFree, "2").seckillItemAdapter.getData();
        assertTrue(l.stream().anyMatch(d -> "免费试吃".equals(d.getTitle())));
        assertTrue(l.stream().allMatch(d -> "0.00".equals(d.getSk_price())));
    }

    @Test
    public void opensTheHotCollectionMostSoldFirst() {
        // Two new vouchers from another merchant; the hit is given 100000 sales after creation, so
        // it must lead the hot collection.
        Map<String, Object> hit = voucher("13520000004", "爆款烤鱼", "39.00");
        voucher("13520000004", "新品上架", "19.00");
        hit.put("buy_nums", 100000);
        SeckillFragment s = tab();
        assertEquals("爆款烤鱼", collection(s, s.ivRecommend, "1").seckillItemAdapter.getData().get(0).getTitle());
    }
}
