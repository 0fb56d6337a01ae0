package com.example.administrator.redpacket;

import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the launcher, MainActivity, with the backend stand-in up, and prints what its
 * screen shows. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        StubServer.start();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.quiet();
        System.out.println("=== " + app.get().getClass().getSimpleName() + " shows:");
        for (String t : Ui.texts(app.get())) System.out.println("  " + t);
    }
}
