/*
 * Tests for bank cards. user creates an account with pay password 123456 and a given
 * paypwd_status, then signs in. One path goes through MyBankActivity and AddBankActivity and then
 * lists and deletes the card. Another covers AddBankActivity's pay-password gate. The corporate
 * path runs through AddBankCardActivity and AddBankCardCompleteActivity. Each result is checked in
 * the store's bank_cards rows.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Bank cards: add one to the wallet, list and delete; a merchant's settlement card. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * paypwdStatus "1" lets a card be added. "0" makes AddBankActivity close and send the user to
     * SetPayPasswordActivity.
     */
    private static Map<String, Object> user(String mobile, String paypwdStatus) {
        Map<String, Object> u = Ui.user(mobile, "123456");
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", paypwdStatus);
        Ui.signIn(mobile);
        return u;
    }

    @Test
    public void addListAndDeleteACard() {
        Map<String, Object> u = user("13560000001", "1");
        MyBankActivity banks = Robolectric.buildActivity(MyBankActivity.class).setup().get();
        banks.findViewById(R.id.m_right).performClick();
        Intent addIntent = shadowOf(banks).getNextStartedActivity();
        AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class, addIntent).setup().get();
        type(add, R.id.et_holer, "张三");
        type(add, R.id.et_card, "6222021234567890123");
        // A 4-digit password is rejected locally with "密码长度为6位", so no wait is needed; the 6-digit
        // one is then submitted.
        type(add, R.id.edit_password, "1234");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("密码长度为6位", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit_password, "123456");
        add.findViewById(R.id.tv_submit).performClick();
        Ui.until("bound", add::isFinishing);
        // Feeds RESULT_OK for the add Intent back to MyBankActivity before the test waits for the
        // new row.
        shadowOf(banks).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        RecyclerView rv = banks.findViewById(R.id.recycler_view);
        // The adapter can still be null before the list loads, hence the null check.
        Ui.until("listed", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Clicking a row opens a confirm AlertDialog; its positive button deletes the card.
        Ui.row(rv, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(StubServer.store.where("bank_cards", "uid", u.get("uid")).isEmpty());
    }

    @Test
    public void addingACardNeedsAPayPassword() {
        user("13560000002", "0");
        AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        // With paypwd_status "0" the screen finishes already during setup.
        assertTrue(add.isFinishing());
        assertEquals(SetPayPasswordActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void merchantBindsACorporateCardLookedUpByNumber() {
        Map<String, Object> u = user("13560000003", "1");
        AddBankCardActivity a = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        // The switch is toggled before the company name and card number are filled in.
        a.findViewById(R.id.m_switch).performClick();
        type(a, R.id.et_name, "某某公司");
        type(a, R.id.et_id, "1234567890123456");
        a.findViewById(R.id.btn_next).performClick();
        // The stub cannot identify 1234567890123456 and answers with a toast. The next number is
        // one it recognises.
        Ui.until("unknown card", () -> "无法识别该银行卡，请核对卡号".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_id, "6217001234567890");
        a.findViewById(R.id.btn_next).performClick();
        Ui.until("looked up", a::isFinishing);
        // After the lookup, AddBankCardActivity finishes and starts the completion screen, which
        // is built from that Intent.
        AddBankCardCompleteActivity c = Robolectric.buildActivity(AddBankCardCompleteActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        c.findViewById(R.id.btn_add).performClick();
        // An empty reserved mobile is refused locally before any request.
        assertEquals("请输入银行预留手机号~", ShadowToast.getTextOfLatestToast());
        type(c, R.id.et_mobile, "13560000003");
        c.findViewById(R.id.btn_add).performClick();
        Ui.until("bound", c::isFinishing);
        Map<String, Object> card = StubServer.store.find("bank_cards", "uid", u.get("uid"));
        assertNotNull(card);
        assertEquals("中国建设银行", card.get("bank_name"));
        // The stored card carries the bank name from the lookup and cateid 2.
        assertEquals(2, card.get("cateid"));
    }
}
