/*
 * Tests the Find tab of MainActivity against posts published into StubServer.store. openFeed signs
 * in, publishes one 10.00 post in 5 shares by another user and fixes a location. It then opens the
 * tab and waits for Find1Fragment, tagged "find", to load a non-empty list. row() and item() give
 * the view and data of the top post, and popupMore() opens that post's menu of like and comment
 * actions. Tests that change the store call find.loadData() and wait for the reloaded list before
 * reading it.
 */
package com.example.administrator.redpacket.modlues.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Find tab: the feed of red-packet posts (sorted by amount), likes, comments and who got a post's red packet. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    /**
     * post is the author's row, used to match likes, comments and receipts in the store.
     */
    private Map<String, Object> me, author, post;
    private MainActivity main;
    private Find1Fragment find;

    @Before
    public void openFeed() {
        me = Ui.signIn("13911000001");
        author = Ui.user("13911000002", "x");
        author.put("nickname", "老王");
        post = Posts.publish(author, "开业大吉", 5, "10.00");
        // The location is fixed in App's static fields before MainActivity is built.
        App.mLatitude = "22.549";
        App.mLongitude = "114.064";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.quiet();
        main.findViewById(R.id.home_rb_recommend).performClick();
        // find is assigned inside the wait, so it is set once the fragment exists and its list
        // holds the post.
        Ui.until("the feed", () -> (find = (Find1Fragment) main.getSupportFragmentManager().findFragmentByTag("find")) != null && !find.mList.isEmpty());
    }

    /** The row of the post arranged above (the newest comes first; the header is at 0). */
    private View row() {
        return Posts.row(find.adapter, find.recycler_view, 1);
    }

    /**
     * Data of the top post, which matches the view row() returns at adapter position 1.
     */
    private GetFindBean.FindBean item() {
        return find.mList.get(0);
    }

    /**
     * Taps the post's more button and returns the content of the newest popup window, which holds
     * the like and comment actions.
     */
    private View popupMore() {
        row().findViewById(R.id.iv_find_more).performClick();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    @Test
    public void feedShowsThePost() {
        assertEquals("开业大吉", item().getAds().getLists().get(0).getTitle());
        java.util.List<String> texts = Ui.texts(row());
        // "已领取0份" shows that none of the 5 shares has been taken.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("老王", "开业大吉", "已领取0份")));
        // The content text is matched as a substring because it sits inside a longer text.
        assertTrue(texts.toString().contains("开业大吉的内容"));
        // The banner list loads separately; two images are expected.
        Ui.until("the banner", () -> find.images.size() == 2);
        find.getView().findViewById(R.id.m_right).performClick();
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishFindActivity.class.getName(), publish.getComponent().getClassName());
        // The publish screen is told it was opened from Find.
        assertTrue(publish.getBooleanExtra("isFindPublish", false));
        // Two more posts, of 99999.00 and 0.10, so sorting by amount must put the 99999.00 post
        // first.
        Posts.publish(author, "大奖", 5, "99999.00");
        Posts.publish(author, "小红包", 5, "0.10");
        find.getView().findViewById(R.id.m_left1).performClick();
        // m_left1 opens the sort dialog, and tv_money picks ordering by amount.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_money).performClick();
        Ui.until("the feed by amount", () -> !find.mList.isEmpty() && "大奖".equals(item().getAds().getLists().get(0).getTitle()));
    }

    @Test
    public void aLongPostShowsThreeLinesAndOpensInFull() {
        // Seven lines split by br tags are more than the three a folded post shows.
        post.put("content", "<p>一<br>二<br>三<br>四<br>五<br>六<br>七</p>");
        find.loadData();
        // Row 1 comes from the layout manager, which returns null until that position is laid out.
        Ui.until("the folded post", () -> {
            View r = find.recycler_view.getLayoutManager().findViewByPosition(1);
            return r != null && r.findViewById(R.id.tv_close).getVisibility() == View.VISIBLE;
        });
        View r = find.recycler_view.getLayoutManager().findViewByPosition(1);
        TextView content = r.findViewById(R.id.tv_content), close = r.findViewById(R.id.tv_close);
        assertEquals(3, content.getMaxLines());
        assertEquals("全文", close.getText().toString());
        close.performClick();
        // Tapping the toggle lifts the line limit and flips its label.
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertEquals("收起", close.getText().toString());
    }

    @Test
    public void likeAndUnlike() {
        popupMore().findViewById(R.id.tv_great).performClick();
        // dolike becomes "1" on the reloaded item, and one like row exists for this post and user.
        Ui.until("liked", () -> "1".equals(item().getDolike()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.store.where("discovery_like", "rpid", post.get("id"), "uid", me.get("uid")).size());
        row();
        TextView great = popupMore().findViewById(R.id.tv_great);
        // Once liked, the same menu entry offers to cancel, and tapping it deletes the like row.
        assertEquals("取消", great.getText().toString());
        great.performClick();
        Ui.until("unliked", () -> "0".equals(item().getDolike()));
        assertEquals(0, StubServer.store.where("discovery_like", "rpid", post.get("id")).size());
    }

    /**
     * The comment box and send button belong to MainActivity, not to the post row.
     */
    private void send(String text) {
        ((EditText) main.findViewById(R.id.et_content)).setText(text);
        main.findViewById(R.id.iv_send).performClick();
    }

    @Test
    public void commentReplyAndDelete() {
        popupMore().findViewById(R.id.tv_comment).performClick();
        // An empty comment is rejected with a toast and adds nothing.
        send("");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send("恭喜");
        Ui.until("my comment", () -> item().getReply().getLists().size() == 1);
        // The author's comment is inserted directly with an empty pid, then the feed is reloaded
        // to show it.
        StubServer.store.insert("discovery_reply", "rpid", post.get("id"), "uid", author.get("uid"), "content", "谢谢", "pid", "", "dateline", "0");
        find.loadData();
        Ui.until("two comments", () -> !find.mList.isEmpty() && item().getReply().getLists().size() == 2);
        // Comment 1 is the author's. Tapping it puts the box in reply mode with the author's name
        // in the hint.
        clickComment(1);
        assertEquals("回复老王:", ((EditText) main.findViewById(R.id.et_content)).getHint().toString());
        send("不客气");
        Ui.until("my reply", () -> item().getReply().getLists().size() == 3);
        // The third comment records the author as the one replied to.
        assertEquals("老王", item().getReply().getLists().get(2).getParent_user());
        // Comment 0 is mine, and its popup offers removal. Afterwards the author's comment and my
        // reply remain: 2 in both the feed and the store.
        clickComment(0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remove).performClick();
        Ui.until("deleted", () -> item().getReply().getLists().size() == 2);
        assertEquals(2, StubServer.store.where("discovery_reply", "rpid", post.get("id")).size());
    }

    /** Taps the text of the i-th comment line of the post (the part after the name). */
    private void clickComment(int i) {
        // Child 2 + i is taken as the comment line, so the first comment is child 2. The last
        // ClickableSpan on that line is the one tapped.
        TextView line = (TextView) ((android.view.ViewGroup) row().findViewById(R.id.ll_commend)).getChildAt(2 + i).findViewById(R.id.tv_comment);
        ClickableSpan[] spans = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(line);
    }

    @Test
    public void grabTheRedPacket() {
        Ui.call(me, "Api/Member/editProfile.html?trade=1"); // a complete profile
        // iv_receive opens the post's details screen, which shows the author's nickname.
        row().findViewById(R.id.iv_receive).performClick();
        RedPacketDetailsActivity d = Robolectric.buildActivity(RedPacketDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Ui.texts(d).contains("老王"));
        d.findViewById(R.id.iv_red_packet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The packet dialog's wish text is filled in after it opens, so waiting for the default
        // greeting shows the dialog is ready.
        Ui.until("the packet", () -> "恭喜发财，大吉大利".equals(((TextView) dialog.findViewById(R.id.tv_red_packet_info)).getText().toString()));
        dialog.findViewById(R.id.iv_open).performClick();
        Ui.until("grabbed", () -> shadowOf(d).peekNextStartedActivity() != null);
        Intent result = shadowOf(d).getNextStartedActivity();
        assertEquals(GroupRedPacketOpenActivity.class.getName(), result.getComponent().getClassName());
        // Store.num parses the grabbed amount, which must be above 0 and no more than the post's
        // 10.00.
        double got = Store.num(result.getStringExtra("money"));
        assertTrue(got > 0 && got <= 10);
        // The balance equals the grabbed amount as formatted by Store.money. Exactly one receipt
        // row exists, and the details screen finishes.
        assertEquals(Store.money(got), me.get("money"));
        assertEquals(1, StubServer.store.where("redpaper_receive", "rpid", post.get("id")).size());
        assertTrue(d.isFinishing());
    }

    @Test
    public void receiversOfThePost() {
        Map<String, Object> grabber = Ui.user("13911000003", "x");
        grabber.put("nickname", "小李");
        // A 2.50 receipt by a second user, inserted directly.
        StubServer.store.insert("redpaper_receive", "rpid", post.get("id"), "uid", grabber.get("uid"), "money", "2.50", "dateline", "0");
        find.loadData();
        // receive_nums "1" confirms that the reload counted that receipt.
        Ui.until("reloaded", () -> !find.mList.isEmpty() && "1".equals(item().getReceive_nums()));
        row().findViewById(R.id.ll_receiver).performClick();
        Ui.until("the result", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupRedPacketOpenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("receive_nums"));
        GroupRedPacketOpenActivity open = Robolectric.buildActivity(GroupRedPacketOpenActivity.class, next).setup().get();
        // The result screen lists who got the packet, by nickname.
        Ui.until("the receivers", () -> Ui.texts(open).contains("小李"));
    }
}
