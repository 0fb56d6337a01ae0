/*
 * Drives the festival SMS push screen under Robolectric against the store. Each test signs in a
 * merchant with a 10.00 balance and a pay password, registers two customers of types "1" and "2",
 * then opens the activity and lets it load the recipients. compose narrows the recipients to one
 * type, picks a festival and a template, and submits, which leads into the pay dialog. One test
 * pays from the balance and checks the stored SMS and the debit, one checks the price against the
 * recipient count, and one checks the empty-text refusal and an unpaid Alipay ending.
 */
package com.example.administrator.redpacket.modlues.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The paid festival-greeting SMS to a merchant's customers (from My customers' push menu). */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {
    /**
     * Static, so it survives JUnit's new instance per test: each test signs in with a different
     * mobile, keeping users and customers in the shared store apart.
     */
    private static int users;
    private Map<String, Object> me, c1;
    private MessagePushActivity a;

    @Before
    public void open() {
        // For example, the first test gets the prefix plus "0" and the second the prefix plus "1".
        String mobile = "1391400000" + users++;
        Map<String, Object> u = Ui.user(mobile, "x");
        u.put("money", "10.00");
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        me = Ui.signIn(mobile);
        // Swapping the prefix derives the customer numbers from the merchant's, so they are just
        // as unique per test; c1 is the type "1" customer that compose's filter is expected to
        // keep.
        c1 = Posts.customer(me, mobile.replace("13914", "13924"), "1", "1");
        Posts.customer(me, mobile.replace("13914", "13934"), "2", "1");
        a = Robolectric.buildActivity(MessagePushActivity.class).setup().get();
        // The label counts both customers, so the screen has loaded them before any test acts.
        Ui.until("the recipients", () -> tv(R.id.tv_customer_type).equals("全部-全部(2)"));
    }

    private String tv(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row through a view that Posts.row creates and binds for that position, but only
     * once the adapter holds more than position items, so the click reaches the adapter's own row
     * handler.
     */
    private void tap(int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        Ui.until("the list " + listId, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        Posts.row((BaseQuickAdapter) rv.getAdapter(), rv, position).performClick();
    }

    /** Picks the customers of type 潜在客户, the spring festival and its first template. */
    private void compose() {
        a.findViewById(R.id.ll_customer_type).performClick();
        // Position 1 of the type list narrows the count to one, the type "1" customer.
        tap(R.id.rv_choose_customer_type_2, 1);
        Ui.until("the count", () -> tv(R.id.tv_customer_type).equals("全部-潜在客户(1)"));
        a.findViewById(R.id.ll_festival_type).performClick();
        tap(R.id.rv_festival_type, 0);
        assertEquals("春节", tv(R.id.tv_festival_title));
        tap(R.id.rv_message_type, 0);
        assertEquals("新春快乐，万事如意！感谢您一年来的支持。", ((EditText) a.findViewById(R.id.et_content)).getText().toString());
        a.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void sendPaidByBalance() {
        compose();
        Dialog pay = Posts.dialogWith(R.id.ll_type);
        // One recipient at 0.1 each.
        assertEquals("0.1", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        pay.findViewById(R.id.ll_type).performClick();
        RecyclerView rv = Posts.dialogWith(R.id.recyler_view).findViewById(R.id.recyler_view);
        // The pay-type list is used only after the balance is known; row 2 is then picked as the
        // balance payment.
        Ui.until("my balance", () -> a.initPayType);
        Posts.row((BaseQuickAdapter) rv.getAdapter(), rv, 2).performClick();
        Posts.dialogWith(R.id.ll_type).findViewById(R.id.tv_ok).performClick();
        Posts.password(Posts.dialogWith(R.id.pswView), "123456");
        Ui.until("sent", a::isFinishing);
        // Only c1 is among the stored mobiles, and the balance drops from 10.00 to 9.90 by the
        // 0.10 charged.
        List<Map<String, Object>> sent = StubServer.store.where("client_sms", "uid", me.get("uid"));
        assertEquals(Arrays.asList(c1.get("mobile")), sent.get(0).get("mobiles"));
        assertEquals("9.90", me.get("money"));
    }

    @Test
    public void theAmountIsCountTimesPrice() {
        // A third customer under the default all-types filter makes three recipients, so 3 × 0.1
        // gives 0.3; typing the text directly skips the template choice.
        Posts.customer(me, "1394400000" + users, "1", "1");
        ((EditText) a.findViewById(R.id.et_content)).setText("新年好");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("0.3", ((TextView) Posts.dialogWith(R.id.ll_type).findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void emptyTextIsRefusedAndAlipayEndsUnpaid() {
        ((EditText) a.findViewById(R.id.et_content)).setText("");
        // Submitting with no text must stop before any pay dialog opens.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());
        compose();
        // Confirming without choosing a type goes to Alipay, which here answers with the failure
        // toast; no SMS row is stored and the balance stays 10.00.
        Posts.dialogWith(R.id.ll_type).findViewById(R.id.tv_ok).performClick();
        Ui.until("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.store.where("client_sms", "uid", me.get("uid")).isEmpty());
        assertEquals("10.00", me.get("money"));
    }
}
