/*
 * Robolectric tests for the group chat screen, run against the stub server and its socket hub.
 * arrange signs in me, creates a second member and a group holding both, and calls
 * Groups.chatReady; chat does the same and then opens the screen. Messages from the other member
 * are injected as plain HTTP calls to the stub send endpoint, using a token from
 * UserApi.login(other). The test then waits for them to reach the adapter over the socket.
 * Outcomes are read back from db: qun_chat rows, the member's read_id and qun_voice_read rows.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static com.example.administrator.redpacket.modlues.chat.activity.Groups.db;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.activity.PostCard3Activity;
import com.example.administrator.redpacket.modlues.mine.activity.UpdataPhotoActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.server.SocketHub;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.widget.MediaManager;
import com.example.administrator.redpacket.server.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The group chat: history, live messages, read mark, profiles; photos and voice; the red-packet gate; the mini-game. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
    /**
     * Set by arrange and read by both the helpers and the tests, so arrange must run before any of
     * them is used.
     */
    Map<String, Object> me, other;
    String qid;

    void arrange(String mobile) {
        me = Ui.signIn(mobile);
        // Appending "9" keeps the second member's number distinct from mine and unique per test,
        // since every test passes its own mobile.
        other = Ui.user(mobile + "9", "x");
        qid = Groups.group("聊天群", other, me);
        Groups.chatReady();
    }

    GroupChatActivity chat(String mobile) {
        arrange(mobile);
        return Groups.open(GroupChatActivity.class, "group_id", qid, "group_name", "聊天群");
    }

    @Test
    public void historyLiveMessagesReadMarkAndProfile() throws Exception {
        arrange("1392000001");
        // Inserted before the screen opens, so it can only arrive through the history load, not
        // through the socket.
        db.insert("qun_chat", "qid", qid, "uid", other.get("uid"), "type", "text", "text", "大家好", "stime", "1700000000");
        GroupChatActivity chat = Groups.open(GroupChatActivity.class, "group_id", qid, "group_name", "聊天群");
        RecyclerView rv = chat.findViewById(R.id.recycler_view);
        Ui.until("the history", () -> rv.getAdapter().getItemCount() == 1);
        assertTrue(Ui.texts(Groups.row(rv, 0)).contains("大家好"));
        // The live message below is sent only once my socket is online, so it is pushed to the
        // open screen.
        Ui.until("my socket", () -> SocketHub.online(me.get("uid")));
        new OkHttpClient().newCall(new Request.Builder().url("https://api.redpacket.example/api/qun_Chat/send.html?type=text&message=在吗&qid="
                + qid + "&token=" + UserApi.login(other)).build()).execute().close();
        Ui.until("the live message", () -> rv.getAdapter().getItemCount() == 2);
        assertTrue(Ui.texts(Groups.row(rv, 1)).contains("在吗"));
        Object last = db.find("qun_chat", "qid", qid, "text", "在吗").get("id");
        // Once the live message is shown, my membership row's read_id must advance to that
        // message's id.
        Ui.until("the read mark", () -> last.equals(Groups.member(qid, me).get("read_id")));
        // Row 0 is the other member's message, so its avatar opens that member's card.
        Groups.row(rv, 0).findViewById(R.id.iv_head).performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(PostCard3Activity.class.getName(), card.getComponent().getClassName());
        assertEquals(other.get("uid"), card.getStringExtra("uid"));
    }

    @Test
    public void sendAPhotoAndAVoiceAndPlayAReceivedVoice() throws Exception {
        arrange("1392000004");
        Ui.storage(Manifest.permission.CAMERA);
        GroupChatActivity chat = Groups.open(GroupChatActivity.class, "group_id", qid, "group_name", "聊天群");
        Ui.quiet();
        new OkHttpClient().newCall(new Request.Builder().url("https://api.redpacket.example/api/qun_Chat/send.html").post(new FormBody.Builder()
                .add("token", UserApi.login(other)).add("qid", qid).add("type", "voice").add("voiceLength", "2").add("message", "AQID").build()).build()).execute().close();
        // Read right after the send call returns, so the voice row and its voice_file URL already
        // exist.
        Map<String, Object> voice = db.find("qun_chat", "qid", qid, "type", "voice");
        RecyclerView rv = chat.findViewById(R.id.recycler_view);
        Ui.until("the voice received", () -> rv.getAdapter().getItemCount() == 1);
        Groups.row(rv, 0).findViewById(R.id.ll_voice).performClick();
        String url = (String) voice.get("voice_file");
        // The local name is the cache directory plus "/recorder_audios" followed directly by the
        // last segment of the voice URL.
        File f = new File(chat.getExternalCacheDir() + "/recorder_audios" + url.substring(url.lastIndexOf('/') + 1));
        Ui.until("the voice downloaded and played", () -> {
            // MediaManager keeps its player in a static field; playback is confirmed when that
            // player's data source is the downloaded file.
            MediaPlayer player = ReflectionHelpers.getStaticField(MediaManager.class, "mMediaPlayer");
            return player != null && DataSource.toDataSource(f.getPath()).equals(shadowOf(player).getDataSource());
        });
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(f.toPath()));
        // Playing marks the voice as heard twice over: a qun_voice_read row for me, and the row's
        // unread marker hidden.
        Ui.until("the voice marked read", () -> db.find("qun_voice_read", "vid", voice.get("id"), "uid", me.get("uid")) != null
                && Groups.row(rv, 0).findViewById(R.id.tv_readed).getVisibility() == View.GONE);
        chat.findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        // The camera Intent names its output file in EXTRA_OUTPUT; the test writes a 20×20 PNG
        // under sevenBo/ with that file's last segment, standing in for the camera.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "sevenBo/"
                + ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()))) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the activity has to read the photo from the file it named
        // itself.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Ui.until("the photo sent", () -> db.find("qun_chat", "qid", qid, "uid", me.get("uid"), "type", "image") != null);
        // The sent image must point at the upload host, which shows the photo was uploaded before
        // the message was stored.
        assertTrue(((String) db.find("qun_chat", "qid", qid, "uid", me.get("uid"), "type", "image").get("image")).startsWith("https://upload.example/files/"));
        chat.findViewById(R.id.btn_voice_chat).performClick();
        View rec = chat.findViewById(R.id.id_recorder_button);
        // Both touch events share one down time t, so they form a single press.
        long t = SystemClock.uptimeMillis();
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The button is held for 1.2 s of real time, so the stored voiceLength is expected to
        // reach at least 1.
        Thread.sleep(1200);
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        Ui.until("the voice sent", () -> db.find("qun_chat", "qid", qid, "uid", me.get("uid"), "type", "voice") != null);
        assertTrue(Store.num(db.find("qun_chat", "qid", qid, "uid", me.get("uid"), "type", "voice").get("voiceLength")) >= 1);
    }

    @Test
    public void onlyAVerifiedUserWithAPayPasswordSendsARedPacket() {
        GroupChatActivity chat = chat("1392000002");
        chat.findViewById(R.id.tv_red_packet).performClick();
        // The check runs asynchronously, so the test polls with peek until an activity has been
        // started.
        Ui.until("the verification check", () -> shadowOf(chat).peekNextStartedActivity() != null);
        // Without real-name verification, the red-packet button leads to the photo upload screen
        // instead.
        assertEquals(UpdataPhotoActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Marks me as verified and gives me a pay password, the two conditions under which the
        // send screen opens.
        me.put("realname_verify", "2");
        NewUserInfo.getInstance().setPaypwd_status("1");
        chat.findViewById(R.id.tv_red_packet).performClick();
        Ui.until("the verification check", () -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent send = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupRedPacketActivity.class.getName(), send.getComponent().getClassName());
        // The send screen receives the group id under "qid".
        assertEquals(qid, send.getStringExtra("qid"));
    }

    @Test
    public void theMiniGameOpens() {
        GroupChatActivity chat = chat("1392000003");
        chat.findViewById(R.id.iv_game).performClick();
        // Tapping the game icon first shows the toast "game", then starts the game screen.
        assertEquals("game", ShadowToast.getTextOfLatestToast());
        WebGameActivity game = Groups.open(WebGameActivity.class, shadowOf(chat).getNextStartedActivity());
        String url = shadowOf((WebView) game.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The game page URL carries my token as its query parameter.
        assertTrue(url, url.endsWith("api/Game/index.html?token=" + me.get("token")));
    }
}
