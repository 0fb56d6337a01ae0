/*
 * Exercises ChatActivity for a private chat between the signed-in user and Bob. Each test makes a
 * new pair of users, arranges incoming messages by delivering them as Bob through SingleChatApi,
 * and checks outgoing messages by querying chat_messages from me to Bob by type. chat() starts the
 * message service before building the activity and waits for an exact history count. The
 * live-message tests rely on the socket pushing Bob's messages while the chat is open, and on the
 * stored row changing as the activity marks it read.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.SocketQuitActivity;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.server.SingleChatApi;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;
import com.example.administrator.redpacket.server.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** A private chat: history, live messages, and sending text, photos, voice, places and cards. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Map<String, Object> me, bob;
    /**
     * Static, so it counts tests across instances; formatted as four digits (1 becomes "0001"), it
     * gives each test phone numbers no earlier test used.
     */
    private static int n;

    @Before
    public void setUp() {
        n++;
        bob = Ui.user("1391301" + String.format("%04d", n), "1");
        me = Ui.signIn("1391302" + String.format("%04d", n));
        // Audio, camera and storage permissions are granted up front so recording and capturing
        // start without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Map<String, Object> fromBob(String type, String message, Object... kv) {
        // Builds a row from key-value pairs plus type and message, and delivers it as Bob to me
        // while holding the store's monitor. The returned map is the stored row, which tests read
        // later for is_read or voice_read changes.
        Map<String, Object> m = Store.row(kv);
        m.put("type", type);
        m.put("message", message);
        synchronized (StubServer.store) {
            return SingleChatApi.deliver(StubServer.store, bob, me.get("uid"), m);
        }
    }

    /** The chat with Bob, once what was arranged is in the store (the socket logs in first). */
    private ChatActivity chat(int rows) {
        Ui.messageService();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.TOUID, (String) bob.get("uid")).putExtra(ChatActivity.NAME, "Bob");
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        // The wait is for an exact row count, so a history longer than expected makes chat() time
        // out.
        Ui.until("the history", () -> list(c).getAdapter().getItemCount() == rows);
        return c;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /** Pulls the list down (the pull gesture's end: the layout's refresh handler runs). */
    private static void pull(PtrFrameLayout ptr) throws Exception {
        // mPtrHandler is a private field, so reflection fetches the handler the activity
        // registered and calls onRefreshBegin on it.
        java.lang.reflect.Field f = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        f.setAccessible(true);
        ((in.srain.cube.views.ptr.PtrHandler) f.get(ptr)).onRefreshBegin(ptr);
    }

    private List<Map<String, Object>> sent(String type) {
        return StubServer.store.where("chat_messages", "from_uid", me.get("uid"), "to_uid", bob.get("uid"), "type", type);
    }

    @Test
    public void historyOlderPagesLiveMessagesAndReadReceipt() throws Exception {
        // Twelve messages with a first page of ten: the newest, m12, is the last row, and the pull
        // loads the other two.
        for (int i = 1; i <= 12; i++) fromBob("text", "m" + i);
        ChatActivity c = chat(10);
        assertTrue(Ui.texts(Ui.row(list(c), 9)).contains("m12"));
        pull(c.findViewById(R.id.ptr_layout));
        Ui.until("older messages", () -> list(c).getAdapter().getItemCount() == 12);
        // A message delivered while the chat is open arrives as the 13th row, and the activity
        // marks its stored row read.
        Map<String, Object> live = fromBob("text", "live");
        Ui.until("the live message", () -> list(c).getAdapter().getItemCount() == 13);
        Ui.until("the read receipt", () -> "1".equals(live.get("is_read")));
        // The avatar of the newest row opens PostCard3Activity.
        Ui.row(list(c), 12).findViewById(R.id.iv_head).performClick();
        assertEquals(PostCard3Activity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLiveMessagesAvatarOpensTheSendersCard() {
        // No history, so the only row is the live one, and its avatar must pass Bob's uid.
        ChatActivity c = chat(0);
        fromBob("text", "live");
        Ui.until("the live message", () -> list(c).getAdapter().getItemCount() == 1);
        Ui.row(list(c), 0).findViewById(R.id.iv_head).performClick();
        assertEquals(bob.get("uid"), shadowOf(c).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void sendTextOnlyWhenTyped() {
        ChatActivity c = chat(0);
        // With empty input, the send button shows the tool panel and sends nothing.
        c.findViewById(R.id.btn_send).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_tool).getVisibility());
        EditText et = c.findViewById(R.id.et_sendmessage);
        et.setText("你好[微笑]");
        c.findViewById(R.id.btn_send).performClick();
        Ui.until("the input cleared", () -> et.getText().length() == 0);
        // The text is stored exactly as typed, bracket code included.
        assertEquals("你好[微笑]", sent("text").get(0).get("message"));
    }

    @Test
    public void sendAPhotoAndViewItFullScreen() throws Exception {
        ChatActivity c = chat(0);
        c.findViewById(R.id.tv_camera).performClick();
        // Without mounted storage, the camera click only shows the SD-card toast.
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        c.findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(c).getNextStartedActivity();
        // The file name comes from the camera intent's output uri, and a 20×20 PNG is written to
        // sevenBo/<name> on external storage as if the camera had saved it.
        String name = ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "sevenBo/" + name))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK makes the activity upload the file and send an image message whose url starts
        // with https.
        shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
        Ui.until("the photo sent", () -> sent("image").size() == 1);
        assertTrue(((String) sent("image").get(0).get("image")).startsWith("https://"));
        Ui.row(list(c), 0).findViewById(R.id.iv_image).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendAVoiceAndPlayAReceivedOne() throws Exception {
        // Bob's voice message, 2 seconds long and unread, is the whole history, so it stays row 0
        // after my voice is sent.
        Map<String, Object> voice = fromBob("voice", "", "voice_file", "https://mp.redpacket.example/upload/chat/none.mp3", "voice_length", "2");
        ChatActivity c = chat(1);
        c.findViewById(R.id.btn_voice_chat).performClick();
        View rec = c.findViewById(R.id.id_recorder_button);
        // Touch down, 1.2 seconds of real time, then touch up on the recorder button records a
        // clip; the sent length must be at least 1.
        long t = SystemClock.uptimeMillis();
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(1200);
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        Ui.until("the voice sent", () -> sent("voice").size() == 1);
        assertTrue(Store.num(sent("voice").get(0).get("voice_length")) >= 1);
        Ui.row(list(c), 0).findViewById(R.id.ll_voice).performClick();
        Ui.until("the voice marked read", () -> "1".equals(voice.get("voice_read")));
    }

    @Test
    public void shareAPlaceAndOpenItOnTheMap() {
        ChatActivity c = chat(0);
        c.findViewById(R.id.tv_location).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
        // The address travels under the extra "attress" and ends up in the row's address field.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "公园")
                .putExtra("attress", "中山路1号").putExtra("latitude", "22.5").putExtra("longitude", "114.1"));
        Ui.until("the place sent", () -> sent("location").size() == 1);
        Map<String, Object> m = sent("location").get(0);
        // The expected string lists the name, the address, then longitude 114.1 before latitude
        // 22.5.
        assertEquals("公园 中山路1号 114.1 22.5", m.get("locname") + " " + m.get("address") + " " + m.get("longitude") + " " + m.get("latitude"));
        // The place row opens RouteActivity with the place's name.
        Ui.row(list(c), 0).findViewById(R.id.ll_map).performClick();
        Intent route = shadowOf(c).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("公园", route.getStringExtra("name"));
    }

    @Test
    public void shareAFriendsCard() {
        // Carl is made my friend in the store; the picker shows three rows, and row 1 is the one
        // expected to be Carl.
        Map<String, Object> carl = Ui.user("1391303" + String.format("%04d", n), "1");
        StubServer.store.insert("friends", "uid", me.get("uid"), "fuid", carl.get("uid"));
        ChatActivity c = chat(0);
        c.findViewById(R.id.tv_card).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        MyFriendActivity f = Robolectric.buildActivity(MyFriendActivity.class, pick).setup().get();
        Ui.until("my friends", () -> list(f).getAdapter() != null && list(f).getAdapter().getItemCount() == 3);
        Ui.row(list(f), 1).performClick();
        // The picker's result code and intent are passed back to the chat, which then sends a card
        // carrying Carl's uid.
        shadowOf(c).receiveResult(pick, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        Ui.until("the card sent", () -> sent("card").size() == 1);
        assertEquals(carl.get("uid"), sent("card").get(0).get("card_uid"));
    }

    @Test
    public void openARedPacketAdPushedIntoTheChat() {
        fromBob("redpush", "", "title", "开业红包", "content", "进店有礼", "rpid", "77", "pic", "");
        ChatActivity c = chat(1);
        View row = Ui.row(list(c), 0);
        assertTrue(Ui.texts(row).contains("开业红包"));
        row.findViewById(R.id.ll_send_red_packet).performClick();
        Intent ad = shadowOf(c).getNextStartedActivity();
        assertEquals(RedPacketContent2Activity.class.getName(), ad.getComponent().getClassName());
        assertEquals("77", ad.getStringExtra(RedPacketContent2Activity.RPID));
    }

    @Test
    public void sendMyPlaceStraightToAFriendOverTheSocket() {
        // Bob must be my friend to appear in the picker that RouteActivity's share button opens.
        StubServer.store.insert("friends", "uid", me.get("uid"), "fuid", bob.get("uid"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("name", "公园")
                .putExtra("attress", "中山路1号").putExtra("latitude", "22.5").putExtra("longitude", "114.1");
        Ui.messageService();
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, i).setup().get();
        route.findViewById(R.id.tv_share).performClick();
        MyFriendActivity f = Robolectric.buildActivity(MyFriendActivity.class, shadowOf(route).getNextStartedActivity()).setup().get();
        Ui.until("my friends", () -> list(f).getAdapter() != null && list(f).getAdapter().getItemCount() == 3);
        Ui.row(list(f), 1).performClick();
        // Confirming the dialog sends the place to Bob over the socket, with no ChatActivity open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Ui.until("the place delivered", () -> sent("location").size() == 1);
        assertEquals("114.1", sent("location").get(0).get("longitude"));
    }

    @Test
    public void loggedOutWhenSignedInElsewhere() {
        Ui.messageService();
        synchronized (StubServer.store) {
            // Logging me in again on the server ends this session's socket login.
            UserApi.login(me);
        }
        Ui.until("the quit screen", () -> {
            // Each poll advances the main looper by 31 seconds and then checks whether the next
            // started activity is SocketQuitActivity.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && SocketQuitActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
