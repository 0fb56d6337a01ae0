/*
 * Checks that the Home tab shows the weather for the resolved location and that tapping it opens
 * WeatherActivity with a page for that city. The location is reset and started again before
 * MainActivity is built, so the weather request follows the location result.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The local weather on the Home tab and its detail page. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    @Test
    public void homeShowsTheLocalWeatherAndOpensItsPage() {
        Ui.signOut();
        App.mLatitude = App.mLongitude = "0"; // the app starts anew, with no position yet
        ((App) RuntimeEnvironment.getApplication()).startLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.quiet();
        assertTrue(Ui.texts(main).toString(), Ui.texts(main).contains("26°")); // the first request for the weather had the position
        assertTrue(Ui.texts(main).contains("晴"));
        assertTrue(Ui.texts(main).contains("福田区"));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Activities started during startup were drained just above, so the next one read is the
        // weather page.
        main.findViewById(R.id.rl_weather).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());

        // Only create() runs here, so the URL that onCreate loads can be checked before start and
        // resume.
        ActivityController<WeatherActivity> page = Robolectric.buildActivity(WeatherActivity.class, next).create();
        WebView web = page.get().findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("api/Page/Weather.html?cityid=440300"));
        // The shadow WebView does not finish loads by itself, so the test fires onPageFinished;
        // after that the latest dialog must no longer be showing.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        page.start().resume().visible();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
