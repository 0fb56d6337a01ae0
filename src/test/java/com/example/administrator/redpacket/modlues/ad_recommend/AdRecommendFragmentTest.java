/*
 * Tests the same-city ad list in two places: the "同城" page among the Home tab's child fragments,
 * and the standalone AdRecommendActivity. Both tests wait until a location is known (town_id other
 * than "0") before building screens, since the ads are rows keyed by city_id. One test appends
 * nine ads to the shared store to force a second page, and removes them in finally so the other
 * test still sees two.
 */
package com.example.administrator.redpacket.modlues.ad_recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.firstPage.fragment.Home1Fragment;
import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Same-city ads: the Home tab's "同城" page, its own screen, opening an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdRecommendFragmentTest {
    @Test
    @SuppressWarnings("unchecked")
    public void loadMoreShowsTheNextPage() {
        // The stub's city_ads list is changed only while holding the store's monitor.
        List<Object> ads = (List<Object>) StubServer.store.data.get("city_ads");
        List<Object> more = new ArrayList<>();
        // Nine more ads for city 440300, with links numbered 10 to 18. Together with the two
        // already stored, the city has 11 ads.
        for (int i = 0; i < 9; i++) more.add(Store.row("city_id", "440300", "pic", "https://api.redpacket.example/static/cityad/sz1.png", "link", "https://api.redpacket.example/page/cityad/" + (10 + i) + ".html"));
        synchronized (StubServer.store) {
            ads.addAll(more);
        }
        try {
            Ui.signOut();
            Ui.until("the location", () -> !"0".equals(App.town_id));
            AdRecommendActivity own = Robolectric.buildActivity(AdRecommendActivity.class).setup().get();
            RecyclerView list = own.findViewById(R.id.recycler_view);
            // Waiting for more than 10 items means the first page is on screen before scrolling.
            Ui.until("the first page", () -> list.getAdapter().getItemCount() > 10);
            // Scrolling to row 10 triggers loading the next page, after which the adapter's data
            // holds all 11 ads.
            Ui.row(list, 10);
            Ui.until("the next page", () -> ((AdRecommendAdapter) list.getAdapter()).getData().size() == 11);
        } finally {
            synchronized (StubServer.store) {
                // The added rows are removed under the same monitor, even if the test fails.
                ads.removeAll(more);
            }
        }
    }

    @Test
    public void cityAdsOfTheCityOpenAndHaveTheirOwnScreen() {
        Ui.signOut();
        Ui.until("the location", () -> !"0".equals(App.town_id));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the "同城" label in the home tab strip makes Home1Fragment add an
        // AdRecommendFragment as a child, which is then found through the child fragment managers.
        Ui.click(main.findViewById(R.id.ll_tab), "同城");
        AdRecommendFragment ads = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Home1Fragment) for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof AdRecommendFragment) ads = (AdRecommendFragment) c;
            }
        }
        RecyclerView rv = ads.getView().findViewById(R.id.recycler_view);
        Ui.until("the ads", () -> rv.getAdapter().getItemCount() >= 2);
        AdRecommendAdapter adapter = (AdRecommendAdapter) rv.getAdapter();
        // The city has exactly two ads, and the first one's picture pins their order.
        assertEquals(2, adapter.getData().size());
        assertEquals("https://api.redpacket.example/static/cityad/sz1.png", adapter.getData().get(0).getPic());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The second row opens Ad2Activity with that ad's link as its url.
        Ui.rows(rv).getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Ad2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://api.redpacket.example/page/cityad/2.html", next.getStringExtra("url"));

        // The more button starts AdRecommendActivity, which is then built from that same intent.
        // Its back button finishes it.
        main.findViewById(R.id.tv_more_select).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdRecommendActivity.class.getName(), next.getComponent().getClassName());
        AdRecommendActivity own = Robolectric.buildActivity(AdRecommendActivity.class, next).setup().get();
        RecyclerView list = own.findViewById(R.id.recycler_view);
        Ui.until("its ads", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        own.findViewById(R.id.m_back).performClick();
        assertTrue(own.isFinishing());
    }
}
