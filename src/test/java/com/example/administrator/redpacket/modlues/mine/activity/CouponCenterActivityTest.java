/*
 * Robolectric tests for the coupon center: the seckill ticket and coupon lists, the invalid coupon
 * and ticket pages, a ticket's code dialog, and the review screen opened after the merchant
 * redeems a ticket. setUp gives a freshly numbered user one delivered seckill ticket and two
 * unused coupons from one merchant, one current and one already ended. open builds
 * CouponCenterActivity on first use and returns the loaded list of the wanted fragment, so later
 * calls in the same test reuse that activity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.fragment.MyCouponFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.SpikeTicketFragment;
import com.example.administrator.redpacket.modlues.seckill.fragment.SeckillFragmentTest;
import com.example.administrator.redpacket.server.SocketHub;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.UsedCouponApi;
import com.example.administrator.redpacket.server.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** My coupons and seckill tickets, a ticket's code, the merchant redeeming it. */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterActivityTest {
    /**
     * Set afresh by setUp before each test; a stays null until open first builds the activity.
     */
    Map<String, Object> me, voucher, ticket;
    CouponCenterActivity a;

    /** A merchant's discount coupon (discount off full, 10 of them, one per person) ending on the given day. */
    public static Map<String, Object> coupon(String merchant, String discount, String full, String end) {
        // Holds the store's lock so creating the merchant and inserting the coupon form one step
        // for any other code that locks the store.
        synchronized (StubServer.store) {
            return StubServer.store.insert("coupons", StubServer.store.row("uid", Ui.user(merchant, "1").get("uid"), "title", "",
                    "remark", "", "full", full, "discount", discount, "limit", 1, "total", 10, "prerequisite", 0,
                    "start_time", "2020-01-01", "end_time", end, "state", "1"));
        }
    }

    @Before
    public void setUp() {
        voucher = SeckillFragmentTest.voucher("13550000001", "双人套餐", "9.90");
        // c ends in 2037 and stays valid; old ended on 2020-12-31, so it is the 3.00 coupon
        // expected on the invalid page.
        Map<String, Object> c = coupon("13550000001", "5.00", "50.00", "2037-12-31"), old = coupon("13550000001", "3.00", "30.00", "2020-12-31");
        // Appends a five-digit number from 10000 to 99998, so each run signs in as a new user,
        // e.g. 13550012345.
        me = Ui.signIn("135500" + (10000 + (int) (Math.random() * 89999)));
        synchronized (StubServer.store) {
            UsedCouponApi.deliver(StubServer.store, me, voucher, 1, "T2");
            // The ticket row made by deliver is found by my uid; its code and id are what the
            // dialog and the review intent must carry.
            ticket = StubServer.store.find("seckill_tickets", "uid", me.get("uid"));
            StubServer.store.insert("user_coupons", "uid", me.get("uid"), "coupon_id", c.get("id"), "r_time", "", "is_used", 0);
            StubServer.store.insert("user_coupons", "uid", me.get("uid"), "coupon_id", old.get("id"), "r_time", "", "is_used", 0);
        }
    }

    RecyclerView open(Class<? extends Fragment> page) {
        if (a == null) a = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!page.isInstance(f)) continue;
            RecyclerView rv = f.getView().findViewById(R.id.rv_content);
            // Waits for more than one adapter item, since the fragment fills its list
            // asynchronously.
            Ui.until("the list", () -> rv.getAdapter().getItemCount() > 1);
            return rv;
        }
        // Reached only when no attached fragment is of the requested class; the message names that
        // class.
        throw new AssertionError(page.getSimpleName());
    }

    String text(RecyclerView rv, int id) {
        return ((TextView) Ui.row(rv, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyTicketsAndCoupons() {
        assertEquals("双人套餐", text(open(SpikeTicketFragment.class), R.id.tv_title));
        Ui.until("the counts", () -> "秒杀券(1)".equals(a.tv_spike_ticket_1.getText().toString()));
        // Only one of the two coupons is counted; the ended one turns up on the invalid page
        // checked below.
        assertEquals("优惠券(1)", a.tv_coupon_1.getText().toString());
        // Switches to the coupon tab before open looks for MyCouponFragment.
        a.findViewById(R.id.ll_coupon).performClick();
        Ui.row(open(MyCouponFragment.class), 0).findViewById(R.id.tv_use).performClick();
        Intent use = shadowOf(a).getNextStartedActivity();
        assertEquals(CasherActivity.class.getName(), use.getComponent().getClassName());
        // The extra is a String, so the merchant uid is turned into text before comparing.
        assertEquals("" + voucher.get("uid"), use.getStringExtra("sh_uid"));
        InvalidCardTicketActivity invalid = Robolectric.buildActivity(InvalidCardTicketActivity.class, new Intent().putExtra("type", "0")).setup().get();
        Ui.until("the expired coupon", () -> invalid.disaccountAdapter.getData().size() == 1);
        assertEquals("3.00", invalid.disaccountAdapter.getData().get(0).getDiscount());
    }

    @Test
    public void showsTheCodeAndOpensTheReviewOnceRedeemed() throws Exception {
        RecyclerView tickets = open(SpikeTicketFragment.class);
        // Turns the voice notice off in the config preferences before the message service starts.
        a.getSharedPreferences("config", 0).edit().putBoolean("OPEN_VOICE_NOTICE", false).commit();
        ServiceController<MessageService> socket = Robolectric.buildService(MessageService.class).create().startCommand(0, 0);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The merchant's redemption below is posted only after the hub lists my uid as online.
        Ui.until("my socket", () -> SocketHub.online(me.get("uid")));
        Ui.row(tickets, 0).performClick();
        Ui.until("the code", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ticket.get("code"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_id)).getText().toString());
        Map<String, Object> merchant = StubServer.store.userByMobile("13550000001");
        // The merchant is made a VIP before its login token signs the verification request.
        merchant.put("is_vip", "1");
        new OkHttpClient().newCall(new Request.Builder().url("https://mp.redpacket.example/v_1_0_1/Used_Coupon/verification.html")
                .post(new FormBody.Builder().add("token", UserApi.login(merchant)).add("code", (String) ticket.get("code")).build())
                .build()).execute().close();
        // The review screen opens asynchronously after the verification, so its intent is peeked
        // until present and only then taken.
        Ui.until("the review screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("" + ticket.get("id"), review.getStringExtra("user_coupon_id"));
        // Stops the service so its socket does not carry into the next test.
        socket.destroy();
    }

    @Test
    public void aRedeemedTicketOpensItsReview() {
        // Marked used before open loads the list, so the row shows 立即评价 and a click leads to the
        // review with the voucher's id.
        ticket.put("is_used", 1);
        RecyclerView tickets = open(SpikeTicketFragment.class);
        assertEquals("立即评价", text(tickets, R.id.tv_btn));
        Ui.row(tickets, 0).performClick();
        assertEquals("" + voucher.get("id"), shadowOf(a).getNextStartedActivity().getStringExtra("coupon_id"));
        // Also marked replied, after which the ticket is expected among the invalid ones on
        // TimeOutSpikeTicketActivity.
        ticket.put("is_reply", 1);
        Ui.click(tickets, "查看无效券 >");
        // The started intent is passed on unchanged, so the invalid page gets whatever extras the
        // link set.
        TimeOutSpikeTicketActivity out = Robolectric.buildActivity(TimeOutSpikeTicketActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Ui.until("the invalid ticket", () -> out.spikeTicket2Adapter.getData().size() == 1);
    }
}
