/*
 * Checks that a system notice written into StubServer.store appears in the notice list. Tapping it
 * opens a content page whose web view shows the notice's text, and the notice is then marked read
 * in the store.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.server.NotifyApi;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** System notifications: listed, and one opens as a page and is then read. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {
    @Test
    public void readMySystemNotifications() {
        Map<String, Object> me = Ui.signIn("13913220001");
        String text = "你的红包6.00元已过期，钱已退回余额";
        // The write happens under the store's lock, the same lock the other tests take around
        // store writes.
        synchronized (StubServer.store) {
            NotifyApi.notice(StubServer.store, me.get("uid"), text);
        }
        SystemMessage2Activity list = Robolectric.buildActivity(SystemMessage2Activity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Ui.until("my notices", () -> rv.getAdapter().getItemCount() >= 1 && Ui.texts(Ui.row(rv, 0)).contains(text));
        Ui.row(rv, 0).performClick();
        SystemMessageContentActivity page = Robolectric.buildActivity(SystemMessageContentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Ui.until("the notice", () -> Ui.texts(page).contains("系统消息"));
        // The page loads the notice into its web view as data, and the shadow records that last
        // call.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains(text));
        // Opening the notice set is_read to "1" on its row.
        assertEquals("1", StubServer.store.find("notices", "uid", me.get("uid")).get("is_read"));
    }
}
