/*
 * Covers the help and feedback screens against the stub server. open() signs a user in, opens the
 * feedback list and waits for the list's adapter. It keeps the activity and its list in fields
 * that each test builds on. The tests open an article and vote it helpful, start a chat with
 * customer service from the header button, and submit feedback with a photo. They check the stored
 * vote, the chat intent's extras and the stored feedback.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Help and feedback: articles, whether one helped, customer service, feedback with a photo. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * The list activity set by open(); tests take the intents it started to build the next screen.
     */
    private FeedBackListActivity list;
    /**
     * The list's recycler_view, null until open() runs.
     */
    private RecyclerView rv;

    private Map<String, Object> open(String mobile) {
        Map<String, Object> u = Ui.signIn(mobile);
        list = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        rv = list.findViewById(R.id.recycler_view);
        // The adapter is set asynchronously, so rows cannot be clicked until this wait passes.
        Ui.until("articles", () -> rv.getAdapter() != null);
        return u;
    }

    @Test
    public void readAnArticleAndSayItHelped() {
        Map<String, Object> u = open("13590000001");
        // Row 1 opens the article that the wait below expects to be titled 如何发红包？.
        Ui.row(rv, 1).performClick();
        // Robolectric does not launch started activities, so the intent the list started is used
        // to build the article screen by hand.
        FeedbackContentActivity a = Robolectric.buildActivity(FeedbackContentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Ui.until("article", () -> "如何发红包？".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
        a.findViewById(R.id.tv_ok).performClick();
        Ui.until("answered", a::isFinishing);
        // The vote row is keyed by uid and article "1"; a state of "1" records the helpful answer
        // from tv_ok.
        assertEquals("1", StubServer.store.find("help_votes", "uid", u.get("uid"), "article", "1").get("state"));
    }

    @Test
    public void chatWithCustomerService() {
        open("13590000002");
        list.findViewById(R.id.m_right).performClick();
        // The chat starts only after an asynchronous step, so the test peeks until an intent
        // appears and then takes it.
        Ui.until("service", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("客服小红", chat.getStringExtra(ChatActivity.NAME));
        // The chat target must be the uid of the service account whose mobile is 4000000000 in the
        // store.
        assertEquals(StubServer.store.userByMobile("4000000000").get("uid"), chat.getStringExtra(ChatActivity.TOUID));
    }

    @Test
    public void sendFeedbackWithAPhoto() throws Exception {
        Map<String, Object> u = open("13590000003");
        ((ViewGroup) Ui.row(rv, 4)).getChildAt(1).performClick();
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        f.findViewById(R.id.tv_submit).performClick();
        // Submitting with no text is refused before any photo is attached.
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        File photo = new File(f.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file holds only the four leading PNG signature bytes, which is enough to stand
            // as the picked image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Ui.storage();
        f.findViewById(R.id.tv_album).performClick();
        // The album request is answered with the file's Uri, as if the user had picked it.
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) f.findViewById(R.id.et_content)).setText("扫码付款时偶尔很慢");
        f.findViewById(R.id.tv_submit).performClick();
        Ui.until("sent", f::isFinishing);
        Map<String, Object> fb = StubServer.store.find("feedbacks", "uid", u.get("uid"));
        assertNotNull(fb);
        assertEquals("扫码付款时偶尔很慢", fb.get("content"));
        // The stored feedback holds exactly one image, the one attached above.
        assertEquals(1, ((List<?>) fb.get("images")).size());
    }
}
