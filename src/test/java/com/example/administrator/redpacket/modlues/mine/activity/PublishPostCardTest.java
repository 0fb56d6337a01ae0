/*
 * Exercises the card publish screen against the stub server: publishing a new card, editing an
 * existing one, validating the name, and the VIP gate. Every test opens the form through open(),
 * which waits for the loading dialog to close. It then fills every field through fill(), which
 * runs the job-detail screen for real and answers the industry and address pickers with hand-built
 * result intents. The payment tests pick a VIP plan in the dialog and pay with the balance or
 * WeChat. They then check the user record, the stored card or the recorded requests.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Publish / edit my card (job detail step), buy VIP to publish. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostCardTest {
    private PublishPostCardActivity open(Intent i) {
        PublishPostCardActivity a = Cards.start(PublishPostCardActivity.class, i);
        // The form is only usable once the loading dialog that mDialog shows while the card is
        // fetched has closed.
        Ui.until("the card form", () -> !a.mDialog.isShowing());
        return a;
    }

    /** Answers the screen a click started for result with data. */
    private void answer(Activity a, int view, Intent data) {
        // The click may start the picker asynchronously, so the helper waits until a for-result
        // start is queued before taking it.
        a.findViewById(view).performClick();
        Ui.until("the picker", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Returning RESULT_OK with the given data imitates the picker finishing, without running
        // the picker screen itself.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
    }

    private void fill(PublishPostCardActivity a) {
        ((TextView) a.findViewById(R.id.et_name)).setText("李四");
        ((TextView) a.findViewById(R.id.et_phone)).setText("13816000009");
        ((TextView) a.findViewById(R.id.et_job)).setText("经理");
        ((TextView) a.findViewById(R.id.et_company)).setText("四海公司");
        a.findViewById(R.id.ll_job_detail).performClick();
        ShadowActivity.IntentForResult jd = shadowOf(a).getNextStartedActivityForResult();
        // The job-detail step runs as a real activity. Its own result code and intent are
        // forwarded, so the form gets exactly what that screen produces.
        JobDetailActivity j = Cards.start(JobDetailActivity.class, jd.intent);
        ((TextView) j.findViewById(R.id.et_title)).setText("负责销售");
        j.findViewById(R.id.m_right).performClick();
        shadowOf(a).receiveResult(jd.intent, shadowOf(j).getResultCode(), shadowOf(j).getResultIntent());
        // The industry and address pickers are answered directly with the extras the form reads,
        // including the "attress" key as it stands.
        answer(a, R.id.et_indutry, new Intent().putExtra("id", "111").putExtra("type", "软件开发"));
        answer(a, R.id.ll_address, new Intent().putExtra("attress", "北京市海淀区").putExtra("latitude", "39.98").putExtra("longitude", "116.30"));
    }

    @Test
    public void publishesMyCardFromTheMineTab() {
        Map<String, Object> u = Ui.vip(Ui.user("13816000001", "1"));
        Ui.signIn("13816000001");
        Intent i = Cards.mineTab(R.id.ll_post_card);
        // The mine tab's card row must target the publish screen; the same intent is then used to
        // open it.
        assertEquals(PublishPostCardActivity.class.getName(), i.getComponent().getClassName());
        PublishPostCardActivity a = open(i);
        fill(a);
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, a.isFinishing());
        Map<String, Object> c = StubServer.store.find("cards", "uid", u.get("uid"));
        // Joins four stored columns into one string, so a single assertion shows the name, the
        // duty from the job-detail step, the industry id and the longitude.
        assertEquals("李四 负责销售 111 116.30", c.get("truename") + " " + c.get("duty") + " " + c.get("industry") + " " + c.get("lng"));
        // Publishing also sets the user's hpcard flag to "1".
        assertEquals("1", u.get("hpcard"));
    }

    @Test
    public void editsMyCard() {
        Map<String, Object> u = Ui.vip(Ui.signIn("13816000002"));
        Cards.card(u, "1", "王五");
        PublishPostCardActivity a = open(new Intent());
        // An existing card switches the submit label to edit mode and pre-fills the form from the
        // stored row.
        assertEquals("编辑", ((TextView) a.findViewById(R.id.tv_submit)).getText().toString());
        assertEquals("王五", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
        ((TextView) a.findViewById(R.id.et_name)).setText("王六");
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("saved", a::isFinishing);
        assertEquals("王六", StubServer.store.find("cards", "uid", u.get("uid")).get("truename"));
    }

    @Test
    public void needsAName() {
        Ui.signIn("13816000003");
        PublishPostCardActivity a = open(new Intent());
        a.findViewById(R.id.tv_submit).performClick();
        // With an empty form, the name is the first field checked, so its toast is the latest.
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buysVipWithBalanceThenPublishes() {
        Map<String, Object> u = Ui.user("13816000004", "1");
        u.put("money", "300.00");
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        Ui.signIn("13816000004");
        PublishPostCardActivity a = open(new Intent());
        fill(a);
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("the VIP plans", () -> Cards.dialog() != null && Cards.dialog().findViewById(R.id.gv_pay) != null);
        Dialog plans = Cards.dialog();
        ((GridView) plans.findViewById(R.id.gv_pay)).performItemClick(null, 2, 0);
        plans.findViewById(R.id.tv_pay).performClick();
        Cards.payPassword(Cards.dialog().getWindow().getDecorView(), "123456");
        // Paying with the password both makes the user VIP and lets the pending publish finish, so
        // the screen closes.
        Ui.until("paid and published", a::isFinishing);
        assertEquals("1", u.get("is_vip"));
        assertEquals("102.00", u.get("money"));
        assertEquals("李四", StubServer.store.find("cards", "uid", u.get("uid")).get("truename"));
    }

    @Test
    public void vipIsBoughtWithThePayPasswordPosted() {
        Map<String, Object> u = Ui.user("13816000006", "1");
        u.put("money", "300.00");
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        Ui.signIn("13816000006");
        PublishPostCardActivity a = open(new Intent());
        fill(a);
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("the VIP plans", () -> Cards.dialog() != null && Cards.dialog().findViewById(R.id.gv_pay) != null);
        Dialog plans = Cards.dialog();
        ((GridView) plans.findViewById(R.id.gv_pay)).performItemClick(null, 2, 0);
        plans.findViewById(R.id.tv_pay).performClick();
        Cards.payPassword(Cards.dialog().getWindow().getDecorView(), "123456");
        Ui.until("paid and published", a::isFinishing);
        // Runs the same balance purchase as the test above, but asserts that the request to
        // Api/Vip/pay.html carried a paypwd field.
        assertTrue(Ui.inBody("Api/Vip/pay.html", "paypwd"));
    }

    @Test
    public void withoutVipNothingIsPublished() {
        Map<String, Object> u = Ui.signIn("13816000005");
        PublishPostCardActivity a = open(new Intent());
        fill(a);
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("the VIP plans", () -> Cards.dialog() != null && Cards.dialog().findViewById(R.id.gv_pay) != null);
        // The plans dialog appearing means the submit stopped at the VIP gate, and no card row
        // exists for the user.
        assertNull(StubServer.store.find("cards", "uid", u.get("uid")));
    }

    @Test
    public void anUnpaidWechatOrderIsCheckedOnlyWhileTheScreenIsOpen() {
        Ui.signIn("13816000007");
        // Keeps the last recorded addCard request so the end of the test can prove no new one was
        // sent.
        Object published = StubServer.last("api/Business_card/addCard.html");
        // Builds the activity through a controller instead of open(), so the test can drive pause,
        // resume and destroy itself.
        ActivityController<PublishPostCardActivity> c = Robolectric.buildActivity(PublishPostCardActivity.class, new Intent()).setup();
        PublishPostCardActivity a = c.get();
        Ui.until("the card form", () -> !a.mDialog.isShowing());
        fill(a);
        a.findViewById(R.id.tv_submit).performClick();
        Ui.until("the VIP plans", () -> Cards.dialog() != null && Cards.dialog().findViewById(R.id.gv_pay) != null);
        Cards.dialog().findViewById(R.id.tv_pay).performClick(); // WeChat, the default
        // out_trade_no is set once the WeChat order exists; it is the key used below to mark the
        // order paid.
        Ui.until("the WeChat order", () -> a.out_trade_no != null);
        c.pause().resume(); // back from WeChat unpaid
        Ui.quiet();
        c.pause().stop().destroy();
        // The order turns paid only after the screen is destroyed, so any status check that is
        // still scheduled would now see it paid.
        StubServer.store.find("orders", "order_sn", a.out_trade_no).put("status", "1"); // paid later, elsewhere
        // Advancing the main looper five seconds runs any delayed order polling that was left
        // behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Ui.quiet();
        // assertSame compares identity: the last addCard request is still the same object, so
        // nothing was published after the screen closed.
        assertSame(published, StubServer.last("api/Business_card/addCard.html"));
    }
}
