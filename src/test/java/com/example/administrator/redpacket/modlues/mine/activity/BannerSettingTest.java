/*
 * Tests for banner photos, card styles and the card management overview, built on the Cards
 * helpers. Cards.card puts a published card in the store. open starts BannerSettingActivity and
 * waits until the style list and five banner pages are ready. Uploads go through Cards.files and
 * Cards.pickImage; paid styles go through payByBalance. Tests then check store rows, the user's
 * money and the card's style.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Banner photos, card styles (free, bought by balance on the card page and the styles screen), the management overview. */
@RunWith(RobolectricTestRunner.class)
public class BannerSettingTest {
    private BannerSettingActivity open(Intent i) {
        BannerSettingActivity a = Cards.start(BannerSettingActivity.class, i);
        // The screen is ready only when the style list result has arrived and the banner adapter
        // holds 5 pages. The same count is expected again after an upload.
        Ui.until("the banners and styles", () -> a.getCardStyleListResult != null && a.bannerSettingAdapter.getCount() == 5);
        return a;
    }

    @Test
    public void uploadsAndDeletesABannerPhoto() throws Exception {
        Map<String, Object> u = Ui.signIn("13816100001");
        Cards.card(u, "1", "赵一");
        // Entering through the Mine tab's entry gives the Intent a real navigation would carry.
        Intent i = Cards.mineTab(R.id.ll_card_style);
        BannerSettingActivity a = open(i);
        // Must run before the album click so the FileProvider can share a file from this test's
        // external cache.
        Cards.files();
        a.findViewById(R.id.tv_album).performClick();
        File png = File.createTempFile("banner", ".png");
        // Three bytes are enough content; the test only checks that a card_banners row appears.
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        Cards.pickImage(a, png);
        Ui.until("uploaded", () -> !StubServer.store.where("card_banners", "uid", u.get("uid")).isEmpty());
        // The sort value is parsed as a double so a stored number or string both compare equal to
        // 1.
        assertEquals(1.0, Double.parseDouble(String.valueOf(StubServer.store.where("card_banners", "uid", u.get("uid")).get(0).get("sort"))), 0);
        Ui.until("the photo shown", () -> a.bannerSettingAdapter.getCount() == 5 && tvDel(a.vp_banner) != null);
        tvDel(a.vp_banner).performClick();
        Ui.until("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.store.where("card_banners", "uid", u.get("uid")).isEmpty());
    }

    private static View tvDel(ViewGroup pager) {
        // Lays the pager out so its pages exist. Only a tv_del that has a click listener is
        // returned, and null means none is ready yet.
        Cards.layout(pager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            View d = pager.getChildAt(k).findViewById(R.id.tv_del);
            if (d != null && d.hasOnClickListeners()) return d;
        }
        return null;
    }

    @Test
    public void withoutACardTheScreenCloses() {
        Ui.signIn("13816100002");
        BannerSettingActivity a = Cards.start(BannerSettingActivity.class, new Intent());
        // A user without a card sees "用户尚未认证" and the screen closes.
        Ui.until("closed", a::isFinishing);
        assertEquals("用户尚未认证", ShadowToast.getTextOfLatestToast());
    }

    /** Pays the open style purchase with balance (the default 12 months). */
    private static void payByBalance() {
        Cards.dialog().findViewById(R.id.ll_type).performClick();
        // Row 2 of the pay type list is the one used here for balance payment.
        Cards.clickRow((RecyclerView) Cards.dialog().findViewById(R.id.recyler_view), 2);
        Cards.dialog().findViewById(R.id.tv_ok).performClick();
        // Entering the password in the pay dialog's GridPasswordView submits the payment.
        Cards.payPassword(Cards.dialog().getWindow().getDecorView(), "123456");
        Ui.until("paid", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so later waits for "支付成功" or "设置成功" cannot match this one.
        ShadowToast.reset();
    }

    @Test
    public void appliesAFreeStyleAndBuysPaidOnesWithBalance() {
        Map<String, Object> u = Ui.user("13816100003", "1");
        u.put("money", "300.00");
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        Ui.signIn("13816100003");
        Map<String, Object> card = Cards.card(u, "1", "赵三");
        BannerSettingActivity b = open(new Intent());
        ((View) b.cardManagementCardAdapter.instantiateItem(b.vp_card, 1)).performClick();
        Cards.dialog().findViewById(R.id.tv_use).performClick();
        payByBalance();
        // This purchase takes 300.00 − 182.00 = 118.00 from the balance.
        assertEquals("182.00", u.get("money"));
        b.findViewById(R.id.tv_show_all).performClick();
        BusinessCardStylesActivity a = Cards.start(BusinessCardStylesActivity.class, shadowOf(b).getNextStartedActivity());
        // The styles screen loads both lists asynchronously: 3 paid and 1 free.
        Ui.until("the styles", () -> a.businessCardChargeAdapter.getData().size() == 3 && a.businessCardFreeAdapter.getData().size() == 1);
        Cards.clickRow((RecyclerView) a.findViewById(R.id.recycler_charge), 0);
        TextView use = Cards.dialog().findViewById(R.id.tv_use);
        assertEquals("立即使用(¥9.90/月)", use.getText().toString());
        use.performClick();
        payByBalance();
        // The second purchase takes 182.00 − 94.00 = 88.00.
        assertEquals("94.00", u.get("money"));
        // Clicking the now-bought style again applies it without a pay dialog and sets the card's
        // style to "fresh_buy".
        Cards.clickRow((RecyclerView) a.findViewById(R.id.recycler_charge), 0);
        Cards.dialog().findViewById(R.id.tv_use).performClick();
        Ui.until("applied", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fresh_buy", card.get("style"));
        // Reset so the wait for the free style cannot match the previous "设置成功".
        ShadowToast.reset();
        Cards.clickRow((RecyclerView) a.findViewById(R.id.recycler_free), 0);
        Cards.dialog().findViewById(R.id.tv_use).performClick();
        Ui.until("the free style applied", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("default", card.get("style"));
    }

    @Test
    public void aStyleIsBoughtWithThePayPasswordPosted() {
        Map<String, Object> u = Ui.user("13816100006", "1");
        u.put("money", "300.00");
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        Ui.signIn("13816100006");
        Cards.card(u, "1", "赵六");
        BannerSettingActivity b = open(new Intent());
        ((View) b.cardManagementCardAdapter.instantiateItem(b.vp_card, 1)).performClick();
        Cards.dialog().findViewById(R.id.tv_use).performClick();
        payByBalance();
        // Asserts that paypwd is found in the body sent to v_1_0_1/CardStyle/pay.html.
        assertTrue(Ui.inBody("v_1_0_1/CardStyle/pay.html", "paypwd"));
    }

    @Test
    public void theOverviewShowsMyCardAndBanners() {
        Map<String, Object> u = Ui.signIn("13816100005");
        Cards.card(u, "1", "赵五");
        // One banner row for this user, so the banner adapter is expected to hold exactly 1 page.
        StubServer.store.insert("card_banners", "uid", u.get("uid"), "sort", 2, "pic", "https://upload.example/files/1.png");
        BusinessCardManagementActivity a = Cards.start(BusinessCardManagementActivity.class, new Intent());
        Ui.until("the card and banners", () -> a.cardManagementCardAdapter != null && a.cardManagementBannerAdapter != null);
        assertEquals(1, a.cardManagementBannerAdapter.getCount());
        a.findViewById(R.id.tv_show_all).performClick();
        // The "show all" Intent carries the card as the GetUserPostCard extra, which contains the
        // card's name.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("GetUserPostCard").contains("赵五"));
    }
}
