/*
 * Tests the invite and commission screens against the stub server. invitee() creates a user whose
 * pid is the signed-in user's uid, which makes them an invitee. The tests check the invitee count
 * and earnings headline and the rules page. They also bind and unbind a QR sticker code for an
 * invitee, bind a link code from the commission page, and load a second page of invitees in the
 * commission list.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** My invitees and invite earnings, QR stickers for an invitee, the rules, the commission page. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * The new user is tied to me only through pid, set on the returned map; the tests below expect
     * that change to make the user count as my invitee.
     */
    private Map<String, Object> invitee(Map<String, Object> me, String mobile) {
        Map<String, Object> i = Ui.user(mobile, "1");
        i.put("pid", me.get("uid"));
        return i;
    }

    @Test
    public void listsMyInviteesAndEarnings() throws Exception {
        Map<String, Object> me = Ui.signIn("13816400001");
        invitee(me, "13816400002");
        invitee(me, "13816400003");
        // This single +3.00 money_log row is the whole of the 3.00 total expected below.
        StubServer.store.insert("money_log", "uid", me.get("uid"), "money", "+3.00", "type", 34, "title", "邀请奖励");
        InviteAndRewardedActivity a = Cards.start(InviteAndRewardedActivity.class, Cards.mineTab(R.id.ll_invite));
        TextView title = a.findViewById(R.id.tv_title_type);
        // The invitee count appears in parentheses, so two invitees give 我的邀请(2).
        Ui.until("my invitees", () -> "我的邀请(2)".equals(title.getText().toString()));
        Ui.until("my earnings", () -> "3.00".equals(((TextView) a.findViewById(R.id.tv_total_income)).getText().toString()));
        a.findViewById(R.id.iv_help).performClick();
        BonusRuleActivity rules = Cards.start(BonusRuleActivity.class, shadowOf(a).getNextStartedActivity());
        // The rules WebView must load a URL ending in cityHostRules, and the bundled index.html
        // must contain an element with that id.
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.tv_rule)).getLastLoadedUrl().endsWith("cityHostRules"));
        // With \A as the delimiter, the Scanner returns the whole asset as one token.
        assertTrue(new java.util.Scanner(rules.getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next().contains("id=\"cityHostRules\""));
    }

    @Test
    public void bindsAndUnbindsAStickerForMyInvitee() {
        Map<String, Object> me = Ui.signIn("13816400004");
        Map<String, Object> i = invitee(me, "13816400005");
        // Opened with type "invite", the extra this test relies on to show the invitee list.
        InviteAndRewardedActivity list = Cards.start(InviteAndRewardedActivity.class, new Intent().putExtra("type", "invite"));
        Ui.until("my invitee", () -> list.inviteFriendsAdapter.getData().size() == 1);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        Cards.layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_code).performClick();
        BindingQRCodeActivity a = Cards.start(BindingQRCodeActivity.class, shadowOf(list).getNextStartedActivity());
        a.findViewById(R.id.btn_binding).performClick();
        // An empty code is refused with a toast before any binding is stored.
        assertEquals("二维码编号不能为空哦~", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_intput_code)).setText("10001");
        a.findViewById(R.id.btn_binding).performClick();
        Ui.until("bound", () -> a.bindingQRCodeAdapter.getData().size() == 1);
        // The sticker is stored against the invitee's uid, not the signed-in user's.
        assertEquals(i.get("uid"), StubServer.store.find("qr_bindings", "code", "10001").get("uid"));
        RecyclerView codes = a.findViewById(R.id.recycler_code);
        Cards.layout(codes);
        codes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del).performClick();
        // Deleting asks for confirmation in a dialog, and tv_commit confirms it.
        Cards.dialog().findViewById(R.id.tv_commit).performClick();
        Ui.until("unbound", () -> a.bindingQRCodeAdapter.getData().isEmpty());
        assertEquals(null, StubServer.store.find("qr_bindings", "code", "10001"));
    }

    @Test
    public void theCommissionPageBindsALinkCode() {
        Map<String, Object> me = Ui.signIn("13816400006");
        Map<String, Object> i = invitee(me, "13816400007");
        BonusActivity a = Cards.start(BonusActivity.class, new Intent());
        // A user with no earnings shows 0.00 as their commission.
        Ui.until("my commission", () -> "0.00".equals(((TextView) a.findViewById(R.id.tv_bonues)).getText().toString()));
        // The commission list lives in the activity's first attached fragment.
        Fragment f = a.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        Ui.until("my invitee", () -> rv.getAdapter().getItemCount() > 0);
        Cards.layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_code).performClick();
        // The link-code dialog appears asynchronously, so the test waits for both the dialog and
        // its et_id field.
        Ui.until("the link code dialog", () -> Cards.dialog() != null && Cards.dialog().findViewById(R.id.et_id) != null);
        ((TextView) Cards.dialog().findViewById(R.id.et_id)).setText("20001");
        Cards.dialog().findViewById(R.id.iv_ok).performClick();
        Ui.until("bound", () -> StubServer.store.find("qr_bindings", "code", "20001") != null);
        assertEquals(i.get("uid"), StubServer.store.find("qr_bindings", "code", "20001").get("uid"));
    }

    @Test
    public void theCommissionPageListsInviteesPastTheFirstPage() {
        Map<String, Object> me = Ui.signIn("13816400008");
        // k runs from 10 to 21, which gives twelve invitees, 13816400010 to 13816400021.
        for (int k = 10; k < 22; k++) invitee(me, "138164000" + k);
        BonusActivity a = Cards.start(BonusActivity.class, new Intent());
        RecyclerView rv = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // The first page holds 10 of the 12 invitees.
        Ui.until("the first page", () -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 10);
        Ui.quiet();
        // Binding the last row reaches the end of the list, where the adapter's load-more fetches
        // the next page. The remaining 2 invitees bring the data to 12.
        Ui.row(rv, rv.getAdapter().getItemCount() - 1);
        Ui.until("the next page", () -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 12);
    }
}
