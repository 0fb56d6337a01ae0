package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.Cards;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J18 my introduction as ordered items, J19 my description as plain text. */
@RunWith(RobolectricTestRunner.class)
public class InstructManagerTest {
    private Map<String, Object> userWithIntro(String mobile) {
        Map<String, Object> u = Ui.signIn(mobile);
        Cards.card(u, "1", "孙一");
        StubServer.store.insert("card_intro", "uid", u.get("uid"), "type", "image", "content", "https://upload.example/files/7.png", "duration", 0);
        StubServer.store.insert("card_intro", "uid", u.get("uid"), "type", "text", "content", "你好", "duration", 0);
        return u;
    }

    @Test
    public void addsATextItemAfterTheSavedOnes() {
        Map<String, Object> u = userWithIntro("13816200001");
        InstructManagerActivity a = Cards.start(InstructManagerActivity.class, Cards.mineTab(R.id.ll_my_instructment));
        Ui.until("my introduction", () -> a.instructList.size() == 2);
        a.findViewById(R.id.rl_text).performClick();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.scrollToPosition(2);
        Cards.layout(rv);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_btn).performClick();
        Cards.layout(rv);
        ((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_content)).setText("擅长销售");
        a.findViewById(R.id.m_right).performClick();
        Ui.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> items = StubServer.store.where("card_intro", "uid", u.get("uid"));
        assertEquals("image 你好 擅长销售", items.get(0).get("type") + " " + items.get(1).get("content") + " " + items.get(2).get("content"));
    }

    @Test
    public void editsTheDescriptionText() {
        Map<String, Object> u = userWithIntro("13816200002");
        InstructTextActivity a = Cards.start(InstructTextActivity.class, new Intent());
        TextView text = a.findViewById(R.id.et_title);
        Ui.until("the description", () -> "你好".equals(text.getText().toString()));
        text.setText("");
        a.findViewById(R.id.m_right).performClick();
        assertEquals("欢迎语不能为空", ShadowToast.getTextOfLatestToast());
        text.setText("专业团队");
        a.findViewById(R.id.m_right).performClick();
        Ui.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> items = StubServer.store.where("card_intro", "uid", u.get("uid"));
        assertEquals("image 专业团队", items.get(0).get("type") + " " + items.get(1).get("content"));
    }
}
