package com.example.administrator.redpacket;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.modlues.chat.service.MessageService;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.server.SocketHub;
import com.example.administrator.redpacket.server.MemberApi;
import com.example.administrator.redpacket.server.Req;
import com.example.administrator.redpacket.server.UserApi;
import com.example.administrator.redpacket.server.StubServer;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: the backend stand-in, waiting for the server's answers, a
 * signed-in user, and reading the screen.
 */
public final class Ui {
    static {
        StubServer.start();
    }

    private Ui() {
    }

    /** Idles the main looper until cond holds (the server's answer has arrived), or fails. */
    public static void until(String what, BooleanSupplier cond) {
        StubServer.start();
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
                fail("timed out waiting for: " + what + " (requests on the way " + d.runningCalls() + ", queued " + d.queuedCallsCount() + ")");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles until no request of the app is on the way and every answer has been handled. */
    public static void quiet() {
        until("the app's requests", () -> {
            if (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) return false;
            shadowOf(Looper.getMainLooper()).idle();
            return OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
        });
    }

    /**
     * Runs MessageService (the app's startService is only recorded by Robolectric), passes its 3 s
     * start delay and waits until its socket is logged in as the user; the device can play the beep.
     */
    public static MessageService socket(Object uid) {
        MessageService s = messageService();
        until("the socket login", () -> SocketHub.online(uid));
        return s;
    }

    /** A user of the stand-in with a password, logged out. */
    public static Map<String, Object> user(String mobile, String pwd) {
        StubServer.start();
        synchronized (StubServer.store) {
            Map<String, Object> u = StubServer.store.userByMobile(mobile);
            if (u == null) u = MemberApi.newUser(StubServer.store, mobile);
            u.put("pwd", pwd);
            return u;
        }
    }

    /**
     * Signs a user in as the app keeps a session: its token in the "config" prefs and the profile
     * the server's baseInfo gives in NewUserInfo.
     */
    public static Map<String, Object> signIn(String mobile) {
        Map<String, Object> u = user(mobile, "123456");
        String token = UserApi.login(u);
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("TOKEN", token).commit();
        Gson gson = new Gson();
        NewUserInfo info = gson.fromJson(gson.toJson(MemberApi.profile(u)), NewUserInfo.class);
        NewUserInfo.setInstance(info);
        NewUserInfo.getInstance().setStatus("1");
        NewUserInfo.getInstance().setToken(token);
        return u;
    }

    /**
     * Runs MessageService as the app starts it, so its WebSocket logs the signed-in user in, and
     * hands its binder to the screens that bind it. Messages delivered to the user from then on
     * arrive live (so arrange earlier messages before); call it once per signed-in user.
     */
    public static MessageService messageService() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                d -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        MessageService s = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), MessageService.class), s.onBind(null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        String uid = NewUserInfo.getInstance().getUid();
        until("the socket logged in", () -> SocketHub.online(uid));
        return s;
    }

    /** Calls a route of the stand-in as the user's app would, with the user's token (logging in one who has none); answers the body. */
    public static String call(Map<String, Object> u, String route) {
        String token = "".equals(u.get("token")) ? UserApi.login(u) : String.valueOf(u.get("token"));
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://api.redpacket.example/" + route + (route.contains("?") ? "&" : "?") + "token=" + token).build()).execute()) {
            return r.body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A VIP with 30 days left, as a bought month leaves one (the stand-in works is_vip and expire out of vip_end). */
    public static Map<String, Object> vip(Map<String, Object> u) {
        u.put("vip_end", System.currentTimeMillis() / 1000 + 30 * 86400);
        u.put("is_vip", "1");
        u.put("expire", 30);
        return u;
    }

    /** Whether the app's last request to path carried key in its body, not in its URL. */
    public static boolean inBody(String path, String key) {
        Req r = StubServer.last(path);
        return r != null && r.p(key) != null && r.raw.getRequestUrl().queryParameter(key) == null;
    }

    /** Forgets the signed-in user (the app keeps it in a static between tests). */
    public static void signOut() {
        StubServer.start();
        NewUserInfo.setInstance(null);
    }

    /** The row view of an adapter position of a list (laid out on a 1080x1920 screen). */
    public static View row(android.support.v7.widget.RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        try {
            Object g = org.robolectric.util.ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
            List<View> views = org.robolectric.util.ReflectionHelpers.getField(g, "mViews");
            return views.get(views.size() - 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Lays a list out on a tall screen, so that its rows exist as views. */
    public static <T extends View> T rows(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1));
        return list;
    }

    /** The visible view under root that shows this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view showing this text, or its nearest parent that takes taps (e.g. a list row). */
    public static void click(View root, String text) {
        View v = find(root instanceof android.support.v7.widget.RecyclerView ? rows(root) : root, text);
        if (v == null) fail("no view shows: " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * External storage mounted and the permissions granted, for a screen that uses the camera or
     * album; FileProvider forgets the roots it cached for an earlier test's storage directory.
     */
    public static void storage(String... permissions) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
