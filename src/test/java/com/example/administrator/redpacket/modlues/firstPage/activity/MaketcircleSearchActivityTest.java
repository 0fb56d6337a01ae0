/*
 * Checks the business-district list of the Home tab and the merchant search inside one district.
 * Cards with coordinates are inserted into StubServer.store before MainActivity is built,
 * districts() digs the district RecyclerView out of the nested fragments, and clicking a row
 * yields the intent used to build MaketcircleSearchActivity. Opening a district while signed out
 * must lead to LoginActivity instead.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.firstPage.fragment.HomeItem3Fragment;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Business districts on the Home tab and searching merchants inside one. */
@RunWith(RobolectricTestRunner.class)
public class MaketcircleSearchActivityTest {
    /**
     * Kept so the tests can read the activities started from it after a click.
     */
    MainActivity main;

    /**
     * Waits until App.town_id is no longer "0", so the districts are requested for a resolved
     * location, then builds MainActivity and searches the child fragments of each top fragment,
     * since HomeItem3Fragment sits one level down. Throws AssertionError if none is found.
     */
    RecyclerView districts() {
        Ui.until("the location", () -> !"0".equals(App.town_id));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof HomeItem3Fragment) {
                    RecyclerView rv = c.getView().findViewById(R.id.rv_near);
                    // Once the adapter is set, the loop below empties the queue of started
                    // activities, so the next getNextStartedActivity in a test returns the one its
                    // own click started.
                    Ui.until("the districts", () -> rv.getAdapter() != null);
                    while (shadowOf(main).getNextStartedActivity() != null) ;
                    return rv;
                }
            }
        }
        throw new AssertionError("no district page");
    }

    /**
     * Creates a user and a type "2" card at the given coordinates, with empty position, company
     * and duty fields.
     */
    static void card(String mobile, String name, double lat, double lng) {
        Object uid = Ui.user(mobile, "123456").get("uid");
        StubServer.store.insert("cards", Store.row("uid", uid, "type", "2", "truename", name, "position", "",
                "company_cname", "", "duty", "", "industry", "322", "lat", lat, "lng", lng));
    }

    @Test
    public void districtsOfTheCityNearestFirstAndSearchInsideOne() {
        Ui.signIn("13810040001");
        // The two 蒋氏 cards lie 0.001 degrees of longitude apart, while the 韩氏 card sits far off at
        // 23.13, 113.26, so only the first two should fall into the district opened below.
        card("13810040002", "蒋氏数码", 22.546, 114.086);
        card("13810040003", "蒋氏手机", 22.546, 114.087);
        card("13810040004", "韩氏数码", 23.13, 113.26);
        RecyclerView rv = districts();
        Ui.rows(rv);
        // Only children that hold a tv_name are read; the expected order [华强北商圈, 东门商圈] checks that
        // the nearest district comes first.
        assertEquals("[华强北商圈, 东门商圈]", java.util.stream.IntStream.range(0, rv.getChildCount()).mapToObj(k -> rv.getChildAt(k).findViewById(R.id.tv_name))
                .filter(java.util.Objects::nonNull).map(v -> ((TextView) v).getText().toString()).collect(java.util.stream.Collectors.toList()).toString());
        Ui.click(rv, "华强北商圈");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MaketcircleSearchActivity.class.getName(), next.getComponent().getClassName());

        MaketcircleSearchActivity search = Robolectric.buildActivity(MaketcircleSearchActivity.class, next).setup().get();
        RecyclerView merchants = search.findViewById(R.id.rv_near);
        // The far card must stay out of this district's merchant list.
        Ui.until("the merchants", () -> Ui.texts(Ui.rows(merchants)).contains("蒋氏数码"));
        assertFalse(Ui.texts(merchants).contains("韩氏数码"));
        EditText et = search.findViewById(R.id.et_search);
        et.setText("手机");
        // Firing IME_ACTION_SEARCH on the field runs the keyword search; "手机" should keep 蒋氏手机 and
        // drop 蒋氏数码.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.until("the search", () -> !Ui.texts(Ui.rows(merchants)).contains("蒋氏数码"));
        assertTrue(Ui.texts(merchants).contains("蒋氏手机"));
    }

    @Test
    public void openingADistrictNeedsLogin() {
        // Signed out before districts() builds MainActivity, so the click below runs without a
        // session.
        Ui.signOut();
        Ui.click(districts(), "东门商圈");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
