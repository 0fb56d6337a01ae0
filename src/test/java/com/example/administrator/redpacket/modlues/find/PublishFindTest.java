/*
 * Exercises the red-packet post publishing screen under Robolectric. Each test signs in a user
 * with 1000.00 and a pay password, as VIP unless it signs in again, and sets the App's position
 * and street so a post can be placed. Tests fill the form, open the amount dialog through the
 * publish button and follow the pay dialog to a balance payment or an Alipay failure, then read
 * the stored redpaper rows and the user's balance. Others drive the picture and video pickers, the
 * draft kept on back, the address and city pickers, loading a past post by id, and buying VIP
 * before publishing.
 */
package com.example.administrator.redpacket.modlues.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;
import com.ypx.imagepicker.PickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Publishing a red-packet ad post: the form, paying for it, the draft, re-publishing and buying VIP. */
@RunWith(RobolectricTestRunner.class)
public class PublishFindTest {
    /**
     * Static, so each test, on its own instance, takes a fresh mobile; the VIP tests advance it
     * too, so their second sign-in does not repeat a number.
     */
    private static int users;
    private Map<String, Object> me;

    private void signIn(String mobile, boolean vip) {
        Map<String, Object> u = Ui.user(mobile, "x");
        u.put("money", "1000.00");
        u.put("pay_pwd", "123456");
        u.put("paypwd_status", "1");
        // Non-VIP users get the VIP purchase dialog from the publish button instead of the amount
        // dialog, as the two VIP tests show.
        if (vip) Ui.vip(u);
        me = Ui.signIn(mobile);
        // The publish form takes its position and street from these App statics; the stored post's
        // address is checked against this street.
        App.mLatitude = "22.549";
        App.mLongitude = "114.064";
        App.street = "福中三路";
    }

    @Before
    public void arrange() {
        signIn("1391300000" + users++, true);
    }

    private PublishFindActivity open(Intent extras) {
        // setClass keeps the caller's extras on the starting intent: isFindPublish opens a new
        // post, while id loads an existing one.
        return Robolectric.buildActivity(PublishFindActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), PublishFindActivity.class)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps publish and fills the amount dialog. */
    private void amount(PublishFindActivity a, String money, String nums) {
        // The publish button, which for a VIP user opens the amount dialog waited for next.
        a.findViewById(R.id.m_right).performClick();
        Dialog d = Posts.dialogWith(R.id.et_money);
        ((EditText) d.findViewById(R.id.et_money)).setText(money);
        ((EditText) d.findViewById(R.id.et_nums)).setText(nums);
        // Each call taps publish again, so the validation test can call this repeatedly and read
        // the toast left by the latest try.
        d.findViewById(R.id.tv_ok).performClick();
    }

    private List<Map<String, Object>> myPosts() {
        return StubServer.store.where("redpaper", "uid", me.get("uid"));
    }

    @Test
    public void publishAndPayByBalance() {
        // The user's only coupon, so the red-packet option list holds exactly one, and its id ends
        // up in the post's coupon field as a string.
        Map<String, Object> coupon = StubServer.store.insert("coupons", "uid", me.get("uid"), "title", "满50减5", "discount", "5", "full", "50",
                "total", 10, "start_time", "2020-01-01", "end_time", "2099-12-31", "remark", "", "state", "1");
        PublishFindActivity a = open(new Intent().putExtra("isFindPublish", true));
        type(a, R.id.et_title, "周年庆");
        type(a, R.id.et_content, "到店有礼");
        a.findViewById(R.id.iv_link).performClick();
        // Confirming an empty link is refused with a toast before the real link is typed.
        a.findViewById(R.id.tv_link_ok).performClick();
        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_link, "shop.example");
        a.findViewById(R.id.tv_link_ok).performClick();
        Ui.until("the link's title", () -> "shop.example".equals(((TextView) a.findViewById(R.id.tv_link_name)).getText().toString()));
        a.findViewById(R.id.iv_condition).performClick();
        Ui.until("the target options", () -> a.genderlist.size() == 3);
        // Row 2 of the three target options is what the stored gender "2" checks.
        Posts.row(a.genderAdapter, a.rv_condition, 2).performClick();
        a.findViewById(R.id.tv_condition_ok).performClick();
        // This reach choice is what the stored scope 3 checks.
        a.findViewById(R.id.tv_town).performClick();
        a.findViewById(R.id.iv_red_packet).performClick();
        Ui.until("my coupons", () -> a.RedPacketlist.size() == 1);
        a.findViewById(R.id.tv_red_packet_ok).performClick();

        // 10 yuan over 5 packets meets both minimums, 5 packets and 5.0 yuan, which the next test
        // checks.
        amount(a, "10", "5");
        Dialog pay = Posts.dialogWith(R.id.ll_type);
        pay.findViewById(R.id.ll_type).performClick();
        Dialog types = Posts.dialogWith(R.id.recyler_view);
        Ui.until("my balance", () -> a.initPayType);
        RecyclerView rv = types.findViewById(R.id.recyler_view);
        // Row 2 of the pay-type list is the balance entry, confirmed by the type label read next.
        Posts.row((BaseQuickAdapter) rv.getAdapter(), rv, 2).performClick();
        pay = Posts.dialogWith(R.id.ll_type);
        assertEquals("余额支付", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
        pay.findViewById(R.id.tv_ok).performClick();
        Posts.password(Posts.dialogWith(R.id.pswView), "123456");
        Ui.until("published", a::isFinishing);
        // One post carries every field from the form, and the balance drops from 1000.00 by the
        // 10.00 amount to 990.00.
        Map<String, Object> p = myPosts().get(0);
        assertEquals(Arrays.asList("周年庆", "到店有礼", "10.00", 5, 3, "2", "http://shop.example", "福中三路", String.valueOf(coupon.get("id"))),
                Arrays.asList(p.get("title"), p.get("content"), p.get("amount"), p.get("nums"), p.get("scope"), p.get("gender"), p.get("link_url"), p.get("address"), p.get("coupon")));
        assertEquals("990.00", me.get("money"));
        StubServer.store.delete("redpaper", "id", p.get("id")); // left, it would be received by whoever logs in here next
    }

    @Test
    public void amountRulesAndAlipayEndsUnpaid() {
        PublishFindActivity a = open(new Intent().putExtra("isFindPublish", true));
        // The same reach choice as the paid test, so only the amount values differ.
        a.findViewById(R.id.tv_town).performClick();
        // The three tries fail in turn on an empty amount, a count under the minimum of 5, and a
        // total under the minimum of 5.0 yuan; each leaves its toast.
        amount(a, "", "5");
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        amount(a, "10", "2");
        assertEquals("红包个数最低5个", ShadowToast.getTextOfLatestToast());
        amount(a, "1", "5");
        assertEquals("红包总金额最低5.0元", ShadowToast.getTextOfLatestToast());
        // Valid values reach the pay dialog. Confirming without a type goes to Alipay, which ends
        // in the failure toast with no post stored and the balance untouched.
        amount(a, "10", "5");
        Posts.dialogWith(R.id.ll_type).findViewById(R.id.tv_ok).performClick();
        Ui.until("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(myPosts().isEmpty());
        assertEquals("1000.00", me.get("money"));
    }

    @Test
    public void draftWithAPictureIsKeptAndRestored() throws Exception {
        PublishFindActivity a = open(new Intent().putExtra("isFindPublish", true));
        type(a, R.id.et_title, "草稿标题");
        a.findViewById(R.id.tv_album).performClick();
        // The picker is built from the intent the album tap started. It then gets a result for the
        // activity it starts itself, carrying a file from the app cache as the picked picture.
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Posts.file("shop.jpg")));
        // The picked file is uploaded, and the list keeps the returned remote URL rather than the
        // local path.
        Ui.until("the picture uploaded", () -> a.pathList.size() == 1);
        assertTrue(a.pathList.get(0).startsWith("https://upload.example/"));
        // Back on a filled form asks whether to keep a draft; keeping finishes the activity.
        a.onBackPressed();
        Posts.dialogWith(R.id.btn_keep).findViewById(R.id.btn_keep).performClick();
        assertTrue(a.isFinishing());
        // A new instance with the same extra restores the kept title and the uploaded picture
        // list.
        PublishFindActivity again = open(new Intent().putExtra("isFindPublish", true));
        assertEquals("草稿标题", ((EditText) again.findViewById(R.id.et_title)).getText().toString());
        assertEquals(a.pathList, again.pathList);
    }

    @Test
    public void aVideoBlocksPictures() throws Exception {
        // Granting these up front lets the camera tap get past any permission check to the storage
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so the recorder's returned intent can be delivered as a new
        // intent below.
        ActivityController<PublishFindActivity> ctl = Robolectric.buildActivity(PublishFindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishFindActivity.class)).setup();
        PublishFindActivity a = ctl.get();
        // With no SD card mounted the camera tap only shows a toast; mounting it lets the recorder
        // start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        a.findViewById(R.id.tv_camera).performClick();
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.tv_camera).performClick();
        Ui.until("the camera", () -> shadowOf(a).peekNextStartedActivity() != null);
        // The recorder gets a file result for the capture it started, then starts an intent back
        // to the publish screen, which receives it through onNewIntent.
        VideoRecoderActivity cam = Robolectric.buildActivity(VideoRecoderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Posts.file("shop.mp4")));
        ctl.newIntent(shadowOf(cam).getNextStartedActivity());
        Ui.until("the video uploaded", () -> a.video_path.startsWith("https://upload.example/"));
        // Once a video is uploaded, the album tap is refused with a toast.
        a.findViewById(R.id.tv_album).performClick();
        assertEquals("已经选择视频，请删除视频，再重新选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseTheLocationNearby() {
        PublishFindActivity a = open(new Intent().putExtra("isFindPublish", true));
        a.findViewById(R.id.tv_location).performClick();
        // The picker's intent is kept so its result can be handed back to the publish screen by
        // hand.
        Intent pick = shadowOf(a).getNextStartedActivity();
        NewChooseAddressActivity c = Robolectric.buildActivity(NewChooseAddressActivity.class, pick).setup().get();
        // The picker preselects the nearest place to the App's position.
        Ui.until("the nearest place", () -> "福中花园小区".equals(((TextView) c.findViewById(R.id.tv_location)).getText().toString()));
        c.findViewById(R.id.tv_ok).performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("福中花园小区", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
        // The screen's static latitude now differs from the 22.549 that signIn put in App, so it
        // came with the picker's result.
        assertEquals("22.5521", PublishFindActivity.mLatitude);
    }

    @Test
    public void searchAPlaceInACity() {
        PublishFindActivity a = open(new Intent().putExtra("isFindPublish", true));
        a.findViewById(R.id.tv_location).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        NewChooseAddressActivity c = Robolectric.buildActivity(NewChooseAddressActivity.class, pick).setup().get();
        // Tapping the city opens the city list; its first search result is clicked, and its result
        // intent is fed back to the address picker by hand.
        c.findViewById(R.id.tv_city).performClick();
        Intent cities = shadowOf(c).getNextStartedActivity();
        SelectCityActivity s = Robolectric.buildActivity(SelectCityActivity.class, cities).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("深圳");
        ListView found = s.findViewById(R.id.list_view_search);
        found.performItemClick(null, 0, 0);
        shadowOf(c).receiveResult(cities, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("深圳市", ((TextView) c.findViewById(R.id.tv_city)).getText().toString());
        ((EditText) c.findViewById(R.id.et_search)).setText("公园");
        // The keyword search runs in the chosen city, and the first place found becomes the
        // publish screen's location.
        RecyclerView places = c.findViewById(R.id.recycler_view);
        Ui.until("the places", () -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
        Posts.row((BaseQuickAdapter) places.getAdapter(), places, 0).performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("莲花山公园", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void republishAPastPost() {
        // An existing post of this user; pics and link are set on the returned row before the
        // screen opens.
        Map<String, Object> old = Posts.publish(me, "老活动", 5, "20.00");
        old.put("pics", Arrays.asList("https://upload.example/files/1_a.jpg"));
        old.put("link_url", "http://shop.example");
        // Only the id extra, without isFindPublish, so the screen loads that post instead of a
        // blank form or a draft.
        PublishFindActivity a = open(new Intent().putExtra("id", String.valueOf(old.get("id"))));
        Ui.until("the old post", () -> "老活动".equals(((EditText) a.findViewById(R.id.et_title)).getText().toString()));
        assertEquals(old.get("pics"), a.pathList);
        assertEquals("http://shop.example", ((EditText) a.findViewById(R.id.et_link)).getText().toString());
    }

    @Test
    public void buyVipWithBalanceThenPublish() {
        // A second sign-in, as a non-VIP user, replaces the VIP one made before the test.
        signIn("1391300010" + users++, false);
        PublishFindActivity a = open(new Intent().putExtra("isFindPublish", true));
        a.findViewById(R.id.m_right).performClick();
        Dialog vip = Posts.dialogWith(R.id.tv_pay);
        // The agreement toggle starts ticked, so this first tap unticks it and pay is refused with
        // a toast; the second tap ticks it again.
        vip.findViewById(R.id.iv_vip).performClick();
        vip.findViewById(R.id.tv_pay).performClick();
        assertEquals("请同意注册使用协议", ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.iv_vip).performClick();
        // Grid position 2 is selected through performItemClick with a view from the grid's
        // adapter, as a tap would.
        GridView grid = vip.findViewById(R.id.gv_pay);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        vip.findViewById(R.id.tv_pay).performClick();
        Posts.password(Posts.dialogWith(R.id.pswView), "123456");
        // The amount dialog appears, which shows that the purchase went through and publishing
        // went on.
        Posts.dialogWith(R.id.et_money);
        // The expected balance is 1000 minus the first plan's promote price, formatted as money;
        // the user is now VIP with an expiry set.
        Map<?, ?> plan = (Map<?, ?>) ((List<?>) StubServer.store.data.get("vip_prices")).get(0);
        assertEquals("1", me.get("is_vip"));
        assertTrue(Store.num(me.get("expire")) > 0);
        assertEquals(Store.money(1000 - Store.num(plan.get("promote"))), me.get("money"));
    }

    @Test
    public void vipIsBoughtWithThePayPasswordPosted() {
        signIn("1391300020" + users++, false);
        PublishFindActivity a = open(new Intent().putExtra("isFindPublish", true));
        // Unlike the previous test, the agreement is left as it opens, ticked.
        a.findViewById(R.id.m_right).performClick();
        Dialog vip = Posts.dialogWith(R.id.tv_pay);
        GridView grid = vip.findViewById(R.id.gv_pay);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        vip.findViewById(R.id.tv_pay).performClick();
        Posts.password(Posts.dialogWith(R.id.pswView), "123456");
        Posts.dialogWith(R.id.et_money);
        assertTrue(Ui.inBody("Api/Vip/pay.html", "paypwd"));
    }
}
