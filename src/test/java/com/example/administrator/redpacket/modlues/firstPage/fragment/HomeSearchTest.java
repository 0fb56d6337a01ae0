/*
 * Checks searching cards on the Home tab through Home1Fragment's fields: keyword search via the
 * IME action, hot words, search history, and the card-type, trade and area filter panels. The
 * @Before method signs in and builds MainActivity after the location is known, and each test
 * inserts its own cards into StubServer.store. Several tests set the static App.province_id to "0"
 * to check the screens without a region.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching cards on the Home tab: keyword, hot words, history and the filters. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    /**
     * Replaced in regionPanelWorksWhenTheRegionComesAfterTheTab, which builds a second
     * MainActivity.
     */
    Home1Fragment home;

    /**
     * Creates a user and a card of the given type and industry at the given coordinates; position
     * is "经理" and the other text fields are empty.
     */
    static void card(String mobile, String name, String type, String industry, double lat, double lng) {
        Object uid = Ui.user(mobile, "123456").get("uid");
        StubServer.store.insert("cards", Store.row("uid", uid, "type", type, "truename", name, "position", "经理",
                "company_cname", "", "duty", "", "industry", industry, "lat", lat, "lng", lng));
    }

    @Before
    public void start() {
        // Runs before each test, so every test starts signed in, with a resolved App.town_id and
        // home pointing at a fresh Home1Fragment.
        Ui.signIn("13810020001");
        Ui.until("the location", () -> !"0".equals(App.town_id));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof Home1Fragment) home = (Home1Fragment) f;
    }

    void search(String keyword) {
        // Setting the text alone does not search; firing IME_ACTION_SEARCH on et_search runs it.
        home.et_search.setText(keyword);
        home.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    void shows(String name) {
        // Checks the adapter first, since rows can only be read once one is set.
        Ui.until(name, () -> home.rv_near.getAdapter() != null && Ui.texts(Ui.rows(home.rv_near)).contains(name));
    }

    /** Searches the keyword by 筛选 (both cards listed), then opens a filter panel by its button. */
    void filter(String keyword, String both, int button, View panel) {
        // both names a card that the filter will drop, so shows(both) proves the unfiltered list
        // is loaded before a panel opens.
        home.et_search.setText(keyword);
        home.tv_more_select.performClick();
        shows(both);
        home.getView().findViewById(button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    void showsOnly(String name, String not) {
        // Waits for the excluded card to disappear rather than for the kept one, which was already
        // listed before the filter applied.
        Ui.until(name + " alone", () -> !Ui.texts(Ui.rows(home.rv_near)).contains(not));
        assertTrue(Ui.texts(home.rv_near).contains(name));
    }

    @Test
    public void keywordFindsCardsAndIsKeptInHistory() {
        card("13810020002", "吴氏川菜", "2", "111", 22.549, 114.064);
        card("13810020003", "郑氏美甲", "2", "212", 22.549, 114.064);
        search("吴氏");
        shows("吴氏川菜");
        assertFalse(Ui.texts(home.rv_near).contains("郑氏美甲"));
        // The keyword itself, not the card name, is stored in historyList.
        assertTrue(home.historyList.contains("吴氏"));
    }

    @Test
    public void hotWordSearchesItsTrade() {
        card("13810020004", "冯氏发型", "2", "211", 22.549, 114.064);
        // The hot words load after startup, so the test waits for 美发 before clicking it; the card
        // with industry "211" is the one expected in the result.
        Ui.until("the hot words", () -> Ui.find(home.ll_hot_word, "美发") != null);
        Ui.click(home.ll_hot_word, "美发");
        shows("冯氏发型");
    }

    @Test
    public void cardTypeFilter() {
        // Both cards share industry "411" and coordinates; only the type differs, "1" against "2".
        card("13810020005", "陈个人", "1", "411", 22.549, 114.064);
        card("13810020006", "陈商家", "2", "411", 22.549, 114.064);
        filter("陈", "陈商家", R.id.ll_card, home.ll_card_type);
        Ui.click(home.rv_card_type, "个人名片");
        // The confirm button's label counts the chosen options, 完成(已选1) for one.
        assertEquals("完成(已选1)", home.tv_card_ok.getText().toString());
        home.tv_card_ok.performClick();
        showsOnly("陈个人", "陈商家");
    }

    @Test
    public void tradeFilter() {
        card("13810020007", "褚粤菜", "2", "112", 22.549, 114.064);
        card("13810020008", "褚川菜", "2", "111", 22.549, 114.064);
        home.et_search.setText("褚");
        // The trade panel is opened directly, without the filter helper, so the list is never
        // shown unfiltered first; rv_trad_type_2 gets its adapter once the trades load.
        home.getView().findViewById(com.example.administrator.redpacket.R.id.ll_type).performClick();
        Ui.until("the trades", () -> home.rv_trad_type_2.getAdapter() != null);
        Ui.click(home.rv_trad_type_2, "粤菜");
        assertEquals("完成(已选1)", home.tv_trade_ok.getText().toString());
        home.tv_trade_ok.performClick();
        shows("褚粤菜");
        assertFalse(Ui.texts(home.rv_near).contains("褚川菜"));
    }

    @Test
    public void areaFilter() {
        card("13810020009", "卫福田", "2", "321", 22.549, 114.064);
        // 卫南山 lies at 22.53, 113.93, away from 卫福田 at 22.549, 114.064, so choosing 深圳市 then 福田区
        // should keep only 卫福田.
        card("13810020010", "卫南山", "2", "321", 22.53, 113.93);
        filter("卫", "卫南山", R.id.ll_zone, home.ll_zone_type);
        Ui.click(home.rv_zone_1, "深圳市");
        Ui.click(home.rv_zone_2, "福田区");
        assertEquals("完成(已选1)", home.tv_zone_ok.getText().toString());
        home.tv_zone_ok.performClick();
        showsOnly("卫福田", "卫南山");
    }

    @Test
    public void nearbyProvinceFilter() {
        card("13810020011", "沈深圳", "2", "321", 22.549, 114.064);
        card("13810020012", "沈杭州", "2", "321", 30.26, 120.13);
        filter("沈", "沈深圳", R.id.ll_zone, home.ll_zone_type);
        home.ll_province.performClick();
        Ui.quiet();
        // After Ui.quiet the province list in rv_hot_word is loaded; picking 浙江省 should keep only
        // the card at 30.26, 120.13.
        Ui.click(home.rv_hot_word, "浙江省");
        assertEquals("完成(已选1)", home.tv_zone_ok.getText().toString());
        home.tv_zone_ok.performClick();
        showsOnly("沈杭州", "沈深圳");
    }

    @Test
    public void regionPanelWorksWhenTheRegionComesAfterTheTab() {
        Ui.quiet();
        // province_id is cleared and the toasts reset before a new MainActivity is built, so the
        // tab exists before any region arrives; startLocation then supplies it.
        App.province_id = "0";
        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof Home1Fragment) home = (Home1Fragment) f;
        ((App) RuntimeEnvironment.getApplication()).startLocation();
        Ui.until("the region", () -> !"0".equals(App.province_id));
        home.getView().findViewById(R.id.ll_zone).performClick();
        // The zone panel lists the cities of the resolved region, and ll_nation switches it to
        // provinces.
        assertTrue(Ui.texts(Ui.rows(home.rv_zone_1)).contains("深圳市"));
        home.ll_nation.performClick();
        assertTrue(Ui.texts(Ui.rows(home.rv_zone_1)).contains("广东省"));
        // No GPS warning may have been shown at any point, since the region did arrive.
        assertFalse(ShadowToast.showedToast("获取不到位置信息，请检查Gps"));
    }

    @Test
    public void nationwideWithoutTheLocationKeepsTheScreen() {
        String here = App.province_id;
        // App.province_id is static and shared by every test, so it is put back right after the
        // click, before the assertion can fail.
        App.province_id = "0";
        home.getView().findViewById(R.id.ll_zone).performClick();
        home.ll_nation.performClick();
        App.province_id = here;
        assertEquals("获取不到位置信息，请检查Gps", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyProvincesNeedTheLocation() {
        String here = App.province_id;
        // Same save and restore as above; this path shows a different toast text.
        App.province_id = "0";
        home.ll_province.performClick();
        App.province_id = here;
        assertEquals("无法获取位置请打开Gps", ShadowToast.getTextOfLatestToast());
    }
}
