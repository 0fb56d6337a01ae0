/*
 * Signs in, starts MainActivity and checks that it asks for MessageService. While connected, a
 * friend request from another user must turn the red dot on. Logging the same account in again
 * must lead to SocketQuitActivity showing the socket_quit text.
 */
package com.example.administrator.redpacket.modlues.chat.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.activity.SocketQuitActivity;
import com.example.administrator.redpacket.server.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** Staying online over the message socket, system notices pushed in real time, and being logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receivesMessagesAndIsKickedOutWhenLoggedInElsewhere() {
        Map<String, Object> u = Ui.signIn("13109200001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service request is recorded on the application, not on the activity.
        Ui.until("service asked for", () -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The socket step is given the signed-in uid before the notice is sent.
        Ui.socket(u.get("uid"));

        View dot = main.findViewById(R.id.tv_red_point);
        // No notice has arrived yet, so the dot starts hidden.
        assertEquals(View.GONE, dot.getVisibility());
        Ui.call(Ui.user("13109200002", "1"), "Api/Friend/Request.html?greet=你好&fuid=" + u.get("uid")); // a system notice
        Ui.until("red dot", () -> dot.getVisibility() == View.VISIBLE);

        UserApi.login(u); // the same account logs in on another device
        // Advances the main looper's clock by 30 seconds, so work posted there with a delay up to
        // that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Ui.until("told to quit", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The quit screen's intent is read from the application shadow, not from MainActivity.
        Intent quit = shadowOf(app).getNextStartedActivity();
        assertEquals(SocketQuitActivity.class.getName(), quit.getComponent().getClassName());
        SocketQuitActivity screen = Robolectric.buildActivity(SocketQuitActivity.class, quit).setup().get();
        assertEquals(app.getString(R.string.socket_quit), Ui.texts(screen).get(0));
    }
}
