/*
 * Robolectric tests of PostCard3Activity, the card page, against StubServer. Each test seeds
 * users, cards and table rows through Ui, Cards and StubServer.store, signs in as a viewer or as
 * the owner, and opens the card by owner uid and card type. It waits for the card name, then
 * clicks and checks toasts, started intents and store rows. The tree walkers list() and span()
 * find the owner's post list and the clickable comment text, because those views have no fixed id.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.find.FindAdapter;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** View a card (and its web tab), like/follow/collect, comment on the owner's posts, share, contact, merchant coupons, company staff. */
@RunWith(RobolectricTestRunner.class)
public class PostCard3Test {
    /**
     * Passes the uid as a string even though the seeded map may hold a number. It returns only
     * after the given name appears in the activity's texts, so callers can click at once.
     */
    private PostCard3Activity view(Map<String, Object> owner, String type, String name) {
        PostCard3Activity a = Cards.start(PostCard3Activity.class, new Intent().putExtra("uid", String.valueOf(owner.get("uid"))).putExtra("type", type));
        Ui.until("the card", () -> Ui.texts(a).contains(name));
        return a;
    }

    @Test
    public void viewsACardThenLikesFollowsAndCollectsIt() {
        Map<String, Object> owner = Ui.user("13816800001", "1");
        Map<String, Object> card = Cards.card(owner, "1", "卫一");
        Map<String, Object> me = Ui.signIn("13816800002");
        PostCard3Activity a = view(owner, "1", "卫一");
        // Checked right after the card shows: just opening it must record a footmark for this
        // viewer and owner.
        assertNotNull(StubServer.store.find("footmarks", "uid", me.get("uid"), "cuid", owner.get("uid")));
        a.findViewById(R.id.tv_greet_1).performClick();
        // Each action waits for its own toast before the next click, so the latest toast always
        // belongs to the action just made.
        Ui.until("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.tv_focus_1).performClick();
        Ui.until("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.tv_collect_1).performClick();
        Ui.until("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(StubServer.store.find("card_likes", "uid", me.get("uid"), "card_id", card.get("id")));
        assertNotNull(StubServer.store.find("follows", "uid", me.get("uid"), "fuid", owner.get("uid")));
        assertNotNull(StubServer.store.find("card_collects", "uid", me.get("uid"), "card_id", card.get("id")));
    }

    @Test
    public void commentsOnTheOwnersPostAndDeletesTheComment() {
        Map<String, Object> owner = Ui.user("13816800003", "1");
        Cards.card(owner, "1", "卫三");
        // The post is seeded straight into the redpaper table with a seconds dateline and no
        // pictures.
        Map<String, Object> post = StubServer.store.insert("redpaper", "uid", owner.get("uid"), "state", "1", "title", "开业大吉",
                "content", "欢迎光临", "pics", Arrays.asList(), "amount", "10.00", "nums", 10, "dateline", "1714521600");
        Ui.signIn("13816800004");
        PostCard3Activity a = view(owner, "1", "卫三");
        // ll_find switches the card to the owner's posts tab.
        a.findViewById(R.id.ll_find).performClick();
        RecyclerView posts = list(a.getWindow().getDecorView());
        // Waits for exactly the one seeded post, not just a non-empty adapter.
        Ui.until("the owner's posts", () -> posts.getAdapter().getItemCount() > 0 && ((FindAdapter) posts.getAdapter()).getData().size() == 1);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out its
        // rows, hence the layout first.
        Cards.layout(posts);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_find_more).performClick();
        // The more button opens a popup window, whose tv_comment item opens the comment input.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_comment).performClick();
        a.findViewById(R.id.iv_send).performClick();
        // An empty comment is refused locally, so the toast is checked without waiting.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_content)).setText("恭喜");
        a.findViewById(R.id.iv_send).performClick();
        Ui.until("commented", () -> StubServer.store.find("discovery_reply", "rpid", post.get("id")) != null);
        // Layout is rerun inside the wait so the row holding the new comment gets bound.
        Ui.until("the comment shown", () -> { Cards.layout(posts); return span(posts, "恭喜") != null; });
        // Clicking the viewer's own comment opens a popup whose tv_remove deletes it from the
        // store.
        span(posts, "恭喜").onClick(posts);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remove).performClick();
        Ui.until("deleted", () -> StubServer.store.find("discovery_reply", "rpid", post.get("id")) == null);
    }

    @Test
    public void repliesToACommentOnTheOwnersPost() {
        Map<String, Object> owner = Ui.user("13816800019", "1");
        Cards.card(owner, "1", "卫十九");
        Map<String, Object> post = StubServer.store.insert("redpaper", "uid", owner.get("uid"), "state", "1", "title", "新店开张",
                "content", "欢迎光临", "pics", Arrays.asList(), "amount", "10.00", "nums", 10, "dateline", "1714521600");
        // An empty pid marks a top-level comment; the reply typed below must be stored with pid
        // equal to this comment's id.
        Map<String, Object> comment = StubServer.store.insert("discovery_reply", "rpid", post.get("id"), "uid", owner.get("uid"),
                "content", "多谢捧场", "pid", "", "dateline", "1714521700");
        Ui.signIn("13816800020");
        PostCard3Activity a = view(owner, "1", "卫十九");
        a.findViewById(R.id.ll_find).performClick();
        RecyclerView posts = list(a.getWindow().getDecorView());
        Ui.until("the owner's comment", () -> { Cards.layout(posts); return span(posts, "多谢捧场") != null; });
        // Clicking another user's comment targets the reply at it instead of opening a delete
        // popup.
        span(posts, "多谢捧场").onClick(posts);
        ((TextView) a.findViewById(R.id.et_content)).setText("一定常来");
        a.findViewById(R.id.iv_send).performClick();
        Ui.until("the reply shown", () -> { Cards.layout(posts); return span(posts, "一定常来") != null; });
        assertNotNull(StubServer.store.find("discovery_reply", "pid", comment.get("id"), "content", "一定常来"));
    }

    /**
     * Depth-first, pre-order search from v for the first RecyclerView whose adapter is a
     * FindAdapter. It returns null if the tree holds none.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof FindAdapter) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text contains the string and is Spanned. It
     * returns the last ClickableSpan in it; a match with no spans yields null and the search goes
     * on with the next sibling.
     */
    private static ClickableSpan span(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && ((TextView) v).getText() instanceof Spanned) {
            ClickableSpan[] s = ((Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), ClickableSpan.class);
            return s.length == 0 ? null : s[s.length - 1];
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ClickableSpan s = span(((ViewGroup) v).getChildAt(i), text);
            if (s != null) return s;
        }
        return null;
    }

    @Test
    public void sharesAndContactsTheOwner() {
        Map<String, Object> owner = Ui.user("13816800005", "1");
        Map<String, Object> card = Cards.card(owner, "1", "卫五");
        Ui.signIn("13816800006");
        PostCard3Activity a = view(owner, "1", "卫五");
        a.findViewById(R.id.m_right).performClick();
        Cards.dialog().findViewById(R.id.iv_weixin).performClick();
        // String.valueOf lets the count compare equal whether the store keeps it as a number or a
        // string.
        Ui.until("shared", () -> "1".equals(String.valueOf(card.get("shares"))));
        a.findViewById(R.id.tv_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        // The chat intent must carry the owner's uid under ChatActivity.TOUID.
        assertEquals(String.valueOf(owner.get("uid")), chat.getStringExtra(ChatActivity.TOUID));
        a.findViewById(R.id.tv_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void showsWhereAMovingCardIsNow() {
        Map<String, Object> owner = Ui.user("13816800015", "1");
        // is_move goes on the card, while the position goes on the owner's user map; 555M is the
        // distance the page is expected to show for it.
        Cards.card(owner, "1", "卫十五").put("is_move", "1");
        owner.put("lat", "22.554");
        owner.put("lng", "114.064");
        Ui.signIn("13816800016");
        PostCard3Activity a = view(owner, "1", "卫十五");
        Ui.until("the distance to the owner", () -> Ui.texts(a).contains("555M"));
    }

    @Test
    public void leavingAMovingCardStopsFollowingIt() {
        Map<String, Object> owner = Ui.user("13816800022", "1");
        Cards.card(owner, "1", "卫二十二").put("is_move", "1");
        owner.put("lat", "22.554");
        owner.put("lng", "114.064");
        Ui.signIn("13816800023");
        // Built through a controller instead of view() so the test can drive pause, stop and
        // destroy itself.
        ActivityController<PostCard3Activity> c = Robolectric.buildActivity(PostCard3Activity.class,
                new Intent().putExtra("uid", String.valueOf(owner.get("uid"))).putExtra("type", "1")).setup();
        PostCard3Activity a = c.get();
        View map = a.findViewById(R.id.map_view);
        Ui.until("the distance to the owner", () -> Ui.texts(map).contains("555M"));
        c.pause().stop().destroy();
        // The owner moves 0.01 degrees of latitude only after the page is destroyed.
        owner.put("lat", "22.564");
        // Idling the main looper three minutes runs every task posted for that span. The text
        // staying at 555M shows that no refresh touched the map after destroy.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        Ui.quiet();
        assertTrue(Ui.texts(map).contains("555M"));
    }

    @Test
    public void opensTheCardsWebTab() {
        Map<String, Object> owner = Ui.user("13816800017", "1");
        Map<String, Object> card = Cards.card(owner, "1", "卫十七");
        card.put("link_url", "https://shop.example/weishiqi");
        card.put("link_cateid", 3);
        card.put("link_text", "我的店");
        Ui.signIn("13816800018");
        PostCard3Activity a = view(owner, "1", "卫十七");
        Ui.until("the web tab", () -> Ui.texts(a).contains("我的店"));
        a.findViewById(R.id.ll_web).performClick();
        // Lets the pager finish its page change before the current item is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The web tab is page index 2, and its WebView must have loaded the card's link_url.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("https://shop.example/weishiqi", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void showsAPublicCard() {
        Map<String, Object> owner = Ui.user("13816800013", "1");
        // Card type "4" is the public card; the test passes once the name appears.
        Cards.card(owner, "4", "卫十三");
        Ui.signIn("13816800014");
        view(owner, "4", "卫十三");
    }

    @Test
    public void iCannotChatWithMyself() {
        Map<String, Object> me = Ui.signIn("13816800007");
        Cards.card(me, "1", "卫七");
        PostCard3Activity a = view(me, "1", "卫七");
        a.findViewById(R.id.tv_chat).performClick();
        // Chatting with oneself is refused locally, so the toast is read at once.
        assertEquals("自己不能和自己聊天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claimsAMerchantsCoupon() {
        Map<String, Object> shop = Ui.user("13816800008", "1");
        Cards.card(shop, "2", "卫八");
        // A 10-off coupon above 100 with 5 in total. The page is expected to render its condition
        // as 满100元使用.
        Map<String, Object> coupon = StubServer.store.insert("coupons", "uid", shop.get("uid"), "title", "满100减10", "discount", "10",
                "full", "100", "total", 5, "start_time", "2024-01-01", "end_time", "2030-01-01", "remark", "");
        Map<String, Object> me = Ui.signIn("13816800009");
        PostCard3Activity a = view(shop, "2", "卫八");
        Ui.until("the coupon", () -> Ui.texts(a).contains("满100元使用"));
        TextView cond = Cards.findText(a.getWindow().getDecorView(), "满100元使用");
        ((View) cond.getParent()).performClick();
        Ui.until("claimed", () -> StubServer.store.find("user_coupons", "uid", me.get("uid"), "coupon_id", coupon.get("id")) != null);
    }

    @Test
    public void opensACompanysStaff() {
        Map<String, Object> boss = Ui.user("13816800010", "1");
        Cards.card(boss, "3", "卫十");
        Map<String, Object> staff = Ui.user("13816800011", "1");
        Cards.card(staff, "1", "卫十一");
        // Departments and employees are keyed by the company owner's uid as cid; the employee row
        // links the staff user to the department.
        Map<String, Object> d = StubServer.store.insert("departments", "cid", boss.get("uid"), "name", "销售部");
        StubServer.store.insert("employees", "cid", boss.get("uid"), "uid", staff.get("uid"), "depart_id", d.get("id"));
        Ui.signIn("13816800012");
        PostCard3Activity a = view(boss, "3", "卫十");
        Ui.until("the staff", () -> Ui.texts(a).contains("卫十一"));
        a.findViewById(R.id.tv_more_employee).performClick();
        MoreCampanyEmployeeActivity m = Cards.start(MoreCampanyEmployeeActivity.class, shadowOf(a).getNextStartedActivity());
        Ui.until("the departments and staff", () -> Ui.texts(m).contains("销售部") && Ui.texts(m).contains("卫十一"));
        Cards.clickRow((RecyclerView) m.findViewById(R.id.rv_content), 0);
        // Clicking the first row must open that staff member's card, carrying the staff uid.
        assertEquals(String.valueOf(staff.get("uid")), shadowOf(m).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void followingMyOwnCardIsRefusedAndItsButtonStays() {
        Map<String, Object> me = Ui.signIn("13816800021");
        Cards.card(me, "1", "卫二一");
        PostCard3Activity a = view(me, "1", "卫二一");
        // Pending work is let settle before reading the colour, so the baseline is the loaded
        // state.
        Ui.quiet();
        TextView focus = a.findViewById(R.id.tv_focus_1);
        int before = focus.getCurrentTextColor();
        focus.performClick();
        Ui.until("refused", () -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        Ui.quiet();
        // The follow button's colour must stay as it was when the server refuses self-follow.
        assertEquals(before, focus.getCurrentTextColor());
    }
}
