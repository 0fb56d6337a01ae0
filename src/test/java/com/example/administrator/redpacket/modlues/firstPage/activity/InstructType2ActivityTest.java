/*
 * Exercises the three-level trade picker by giving it the trade tree held in StubServer.store, in
 * the shape the app's own response parsing produces, then clicking down the levels and reading the
 * activity result. A second case starts the picker with extras that lack "data" and expects only
 * an error toast.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.server.Api;
import com.example.administrator.redpacket.server.StubServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking the 3-level trade of a business card: the card form (PublishPostCardActivity) or
 * the merchant verification passes the trade tree of v_1_0_1/Trade/lists.html as "data".
 */
@RunWith(RobolectricTestRunner.class)
public class InstructType2ActivityTest {
    @Test
    public void picksATradeForTheCard() {
        Gson gson = new Gson();
        Bundle tree = new Bundle();
        // The tree goes through a Gson round trip: Api.ok wraps the stored trades into a response
        // body, which is parsed back as GetNewTrade, so the "data" extra carries the same object
        // type the picker receives in the app.
        tree.putSerializable("data", gson.fromJson(gson.toJson(Api.ok(StubServer.store.data.get("trades"))), GetNewTrade.class).getData());
        InstructType2Activity pick = Robolectric.buildActivity(InstructType2Activity.class, new Intent().putExtras(tree)).setup().get();
        // Ui.click finds a row by its visible text; the first level must be picked first, since
        // rv2 lists the children of the level chosen in rv1.
        Ui.click(pick.findViewById(R.id.rv1), "生活服务");
        Ui.click(pick.findViewById(R.id.rv2), "保洁");
        // m_right must be visible after the leaf is picked, because the result is returned by
        // clicking it.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.m_right).getVisibility());
        pick.findViewById(R.id.m_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("221", picked.getStringExtra("id"));
        assertEquals("保洁", picked.getStringExtra("type"));
        assertEquals("3", picked.getStringExtra("service"));
    }

    @Test
    public void noTreeNoPicker() {
        // The bundle is not empty but has no "data" key, so the picker gets extras yet no tree.
        Bundle empty = new Bundle();
        empty.putString("from", "test");
        Robolectric.buildActivity(InstructType2Activity.class, new Intent().putExtras(empty)).setup();
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
    }
}
