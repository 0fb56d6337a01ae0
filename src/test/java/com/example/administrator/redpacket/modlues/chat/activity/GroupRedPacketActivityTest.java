/*
 * Covers sending a group red packet from GroupRedPacketActivity. The amount, count and wish are
 * typed, submit opens a payment dialog, and a pay type list can switch that payment to the wallet
 * balance before a password grid is filled. Every test builds its sender with open, which seeds
 * the balance and pay password in the user row and makes the sender owner of a fresh two-person
 * group. Later assertions read the stored user map and the group id kept in the fields. Other
 * cases cover a wrong password, a balance too small to pick, the default payment failing, and
 * missing inputs.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static com.example.administrator.redpacket.modlues.chat.activity.Groups.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sending a red packet into a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupRedPacketActivityTest {
    /**
     * The sender's user map; after a send, the assertions read the updated money from this same
     * map.
     */
    Map<String, Object> me;
    String qid;

    /**
     * balance seeds the wallet, while amount and count fill the form; an empty string leaves that
     * field blank for the validation test.
     */
    GroupRedPacketActivity open(String mobile, String balance, String amount, String count) {
        me = Ui.user(mobile, "123456");
        me.put("money", balance);
        // Seeded so the password typed into the grid later has a stored pay password to match.
        me.put("pay_pwd", "123456");
        me.put("paypwd_status", "1");
        Ui.signIn(mobile);
        // The sender owns the group, and a second user, whose mobile is the sender's with 9
        // appended, joins as member.
        qid = Groups.group("红包群", me, Ui.user(mobile + "9", "x"));
        GroupRedPacketActivity a = Groups.open(GroupRedPacketActivity.class, "qid", qid);
        ((EditText) a.findViewById(R.id.et_money)).setText(amount);
        ((EditText) a.findViewById(R.id.et_number)).setText(count);
        ((EditText) a.findViewById(R.id.et_message)).setText("抢红包啦");
        return a;
    }

    /** Opens the pay types and picks the balance once the wallet has loaded. */
    Dialog pickBalance(GroupRedPacketActivity a) {
        // Submit opens the payment dialog, and its type row opens the pay type list as a newer
        // dialog.
        a.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView rv = types.findViewById(R.id.recyler_view);
        BaseQuickAdapter<PayTypeBean, ?> adapter = (BaseQuickAdapter<PayTypeBean, ?>) rv.getAdapter();
        // Row 2 is the balance entry; its name gains the remaining amount once the wallet has
        // loaded, as the expected text in tooLittleBalanceCannotBePicked shows.
        Ui.until("the balance", () -> adapter.getData().get(2).getName().contains("剩余"));
        Groups.row(rv, 2).performClick();
        // If the balance covers the amount, the latest dialog is the payment dialog again; if not,
        // the type list stays the latest, which the short-balance test relies on.
        return ShadowDialog.getLatestDialog();
    }

    void typePassword(String pwd) {
        // The last child of the password grid is taken as the input field, and the whole password
        // is set on it in one step.
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(grid.getChildCount() - 1)).setText(pwd);
    }

    @Test
    public void sendByBalanceWithPayPassword() {
        GroupRedPacketActivity a = open("13930000001", "100.00", "10", "3");
        pickBalance(a).findViewById(R.id.tv_ok).performClick();
        typePassword("123456");
        // The activity finishes after a successful send, so finishing marks completion.
        Ui.until("the packet is sent", a::isFinishing);
        Map<String, Object> paper = db.find("qun_papers", "qid", qid);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent hands back the new packet id, and a chat message of type paper points
        // to the same id.
        assertEquals(paper.get("id"), shadowOf(a).getResultIntent().getStringExtra("paper_id"));
        assertEquals("抢红包啦", paper.get("wish"));
        // Sending 10 from 100.00 leaves 90.00.
        assertEquals("90.00", me.get("money"));
        assertEquals(paper.get("id"), db.find("qun_chat", "qid", qid, "type", "paper").get("paper_id"));
    }

    @Test
    public void aWrongPayPasswordSendsNothing() {
        GroupRedPacketActivity a = open("13930000002", "100.00", "10", "3");
        pickBalance(a).findViewById(R.id.tv_ok).performClick();
        typePassword("654321");
        // A wrong password leaves the balance untouched and creates no packet.
        Ui.until("the answer", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100.00", me.get("money"));
        assertNull(db.find("qun_papers", "qid", qid));
    }

    @Test
    public void tooLittleBalanceCannotBePicked() {
        // A 5.00 balance cannot cover an amount of 10, so picking row 2 leaves the type list open.
        GroupRedPacketActivity a = open("13930000003", "5.00", "10", "3");
        Dialog stillTypes = pickBalance(a);
        assertNotNull(stillTypes.findViewById(R.id.recyler_view));
        assertTrue(Ui.texts(stillTypes.getWindow().getDecorView()).contains("零钱支付 (剩余：5.00)"));
    }

    @Test
    public void alipayEndsUnpaid() {
        // With zero balance and no type picked, OK uses the dialog's default payment, which fails
        // here but leaves an unpaid order (status '0') for the amount.
        GroupRedPacketActivity a = open("13930000004", "0.00", "5", "2");
        a.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Ui.until("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = db.find("orders", "uid", me.get("uid"));
        assertEquals("0", order.get("status"));
        assertEquals("5.00", order.get("money"));
        assertNull(db.find("qun_papers", "qid", qid));
    }

    @Test
    public void closingThePayTypesKeepsAlipay() {
        GroupRedPacketActivity a = open("13930000006", "0.00", "5", "2");
        a.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type).performClick();
        // Closing the type list without a choice leaves the payment dialog on its default, so the
        // same unpaid 5.00 order is recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Ui.until("the payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5.00", db.find("orders", "uid", me.get("uid")).get("money"));
    }

    @Test
    public void amountAndCountAreNeeded() {
        // Validation runs on submit before any dialog opens: a missing amount is reported first,
        // then a missing count.
        GroupRedPacketActivity a = open("13930000005", "100.00", "", "3");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_money)).setText("10");
        ((EditText) a.findViewById(R.id.et_number)).setText("");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
    }
}
