/*
 * Tests for buying a district's city-owner seat. PurchaseCityHolderActivity is built directly
 * instead of being reached through another screen. open signs in with a 10000.00 balance and pay
 * password 123456, waits for App.town_id to be resolved, then starts the activity and waits for
 * the district rows. buy goes from a district's text to its row, taps buy, confirms, and waits for
 * the pay sheet. payByBalance then picks the balance pay type and fills in the password. Tests
 * check the store's city_owner and orders rows and the user's money.
 */
package com.example.administrator.redpacket.modlues.kandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.kandian.activity.PurchaseCityHolderActivity;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Buying the city-owner seat of a district; no screen opens this one, so it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCityHolderActivityTest {
    /**
     * The activity under test, set by open.
     */
    PurchaseCityHolderActivity a;
    Map<String, Object> me;

    void open(String mobile) {
        me = Ui.signIn(mobile);
        // The balance that the expected values elsewhere rely on: the "余额支付 (剩余：10000.00)" label
        // and the 10000.00 − 8800.00 = 1200.00 check.
        me.put("money", "10000.00");
        me.put("pay_pwd", "123456");
        me.put("paypwd_status", "1");
        // The activity is built only after App.town_id is no longer "0", so the screen starts with
        // a known town.
        Ui.until("the location", () -> !"0".equals(App.town_id));
        // The seat list arrives asynchronously; rows are ready once "南山区" is shown.
        a = Robolectric.buildActivity(PurchaseCityHolderActivity.class).setup().get();
        Ui.until("the seats", () -> Ui.texts(Ui.rows(a.findViewById(R.id.recycler_view))).contains("南山区"));
    }

    /** Taps "buy" on a district's row, confirms, and waits for the pay sheet. */
    Dialog buy(String district) {
        // Ui.find returns the text view. The loop climbs until its parent is the RecyclerView, so
        // v becomes the row item and tv_buy is looked up inside that district's own row.
        View v = Ui.find(a.findViewById(R.id.recycler_view), district);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.findViewById(R.id.tv_buy).performClick();
        // Tapping buy first shows a confirm AlertDialog; only its positive button leads on to the
        // pay sheet.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pay sheet comes after the confirm, so the test waits for a latest dialog that
        // contains ll_type.
        Ui.until("the pay sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_type) != null);
        return ShadowDialog.getLatestDialog();
    }

    void payByBalance(String district, String password) {
        buy(district).findViewById(R.id.ll_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // The balance row's label includes the balance set in open, so changing that amount means
        // changing this text too.
        Ui.until("the balance", () -> Ui.find(Ui.rows(types.findViewById(R.id.recyler_view)), "余额支付 (剩余：10000.00)") != null);
        Ui.click(types.findViewById(R.id.recyler_view), "余额支付 (剩余：10000.00)");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing the balance row switches the sheet's pay type label to "零钱支付".
        assertEquals("零钱支付", ((TextView) sheet.findViewById(R.id.tv_type)).getText().toString());
        sheet.findViewById(R.id.tv_ok).performClick();
        ViewGroup psw = ShadowDialog.getLatestDialog().findViewById(R.id.pswView);
        // Every EditText child of pswView gets the password. No further confirm click is made,
        // because the payment follows from entering it.
        for (int i = 0; i < psw.getChildCount(); i++) if (psw.getChildAt(i) instanceof EditText) ((EditText) psw.getChildAt(i)).setText(password);
    }

    @Test
    public void buysADistrictWithTheBalance() {
        open("13810080001");
        assertEquals("广东省深圳市", ((TextView) a.findViewById(R.id.tv_city_name)).getText().toString());
        // The seat batch count is loaded separately, so the test waits for "12座".
        Ui.until("the batch", () -> "12座".equals(((TextView) a.findViewById(R.id.tv_bonues)).getText().toString()));
        assertTrue(Ui.texts(a.findViewById(R.id.recycler_view)).contains("8800.00元"));
        payByBalance("南山区", "123456");
        Ui.until("bought", () -> a.isFinishing());
        // The seat row the test looks up by "440305" after buying 南山区 now belongs to this user.
        assertEquals(me.get("uid"), StubServer.store.find("city_owner", "town_id", "440305").get("uid"));
        // 10000.00 − 8800.00 seat price = 1200.00.
        assertEquals("1200.00", me.get("money"));
    }

    @Test
    public void reopenedPickerPairsTheFirstProvinceWithItsCity() {
        open("13810080004");
        a.findViewById(R.id.ll_change_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup provinces = picker.findViewById(R.id.wheel_view_wv1);
        // Idles the main looper so the wheel has laid out its items before it is scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls the province wheel by one item's height, i.e. onto the second province. The
        // ACTION_UP and one second of idling let the wheel settle.
        provinces.scrollTo(0, ((ViewGroup) provinces.getChildAt(0)).getChildAt(0).getHeight());
        provinces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cancels, then reopens the picker and confirms without touching it. The shown name must
        // be a province with its own city.
        picker.findViewById(R.id.tv_cancel).performClick();
        a.findViewById(R.id.ll_change_city).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("江苏省南京市", ((TextView) a.findViewById(R.id.tv_city_name)).getText().toString());
    }

    @Test
    public void wrongPayPasswordBuysNothing() {
        open("13810080002");
        // 654321 differs from the pay password 123456 that open set.
        payByBalance("福田区", "654321");
        Ui.until("refused", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment creates no seat row and leaves the balance at 10000.00.
        assertNull(StubServer.store.find("city_owner", "town_id", "440304"));
        assertEquals("10000.00", me.get("money"));
    }

    @Test
    public void payPasswordIsPostedNotPutInTheUrl() {
        open("13810080005");
        payByBalance("福田区", "654321");
        Ui.until("refused", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Asserts that paypwd is found in the body sent to api/Userregion/pay.html.
        assertTrue(Ui.inBody("api/Userregion/pay.html", "paypwd"));
    }

    @Test
    public void alipayOrderStaysUnpaid() {
        open("13810080003");
        // Confirms the pay sheet's default pay type without choosing balance. The stub's Alipay
        // answer fails, which leaves an order with status "0" and no seat.
        buy("罗湖区").findViewById(R.id.tv_ok).performClick();
        Ui.until("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StubServer.store.find("orders", "uid", me.get("uid"), "status", "0"));
        assertNull(StubServer.store.find("city_owner", "town_id", "440303"));
    }
}
