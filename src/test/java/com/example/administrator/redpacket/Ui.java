package com.example.administrator.redpacket;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.server.MemberApi;
import com.example.administrator.redpacket.server.UserApi;
import com.example.administrator.redpacket.server.StubServer;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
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

    /** Forgets the signed-in user (the app keeps it in a static between tests). */
    public static void signOut() {
        StubServer.start();
        NewUserInfo.setInstance(null);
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

    /** The view of a RecyclerView's row (laid out first), e.g. to click it. */
    public static View row(android.support.v7.widget.RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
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
