package com.example.administrator.redpacket.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The WebSocket side of the backend stand-in (MessageService's socket): "login" with a valid token
 * is answered "login" (else "login_fail"), the "online" heartbeat is answered, a socket whose token
 * is no longer valid (the user logged in elsewhere) gets "quit", and other actions go to the
 * handlers the areas register.
 */
public class SocketHub {
    public interface Action {
        void handle(Map<String, Object> user, JsonObject msg);
    }

    private static final Map<String, Action> actions = new HashMap<>();
    /** The open socket of each user, by uid, with the token it logged in with. */
    private static final Map<String, WebSocket> sockets = new HashMap<>();
    private static final Map<WebSocket, String> tokens = new HashMap<>();

    public static void on(String action, Action a) {
        actions.put(action, a);
    }

    /** Sends a message to the user's open socket; false when the user is not online. */
    public static synchronized boolean push(Object uid, Object message) {
        WebSocket ws = sockets.get(String.valueOf(uid));
        return ws != null && ws.send(StubServer.json(message));
    }

    public static synchronized boolean online(Object uid) {
        return sockets.containsKey(String.valueOf(uid));
    }

    static WebSocketListener listener() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                JsonObject msg = new JsonParser().parse(text).getAsJsonObject();
                String action = msg.has("action") ? msg.get("action").getAsString() : "";
                JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
                String token = data.has("token") ? data.get("token").getAsString() : tokens.get(ws);
                synchronized (StubServer.store) {
                    synchronized (SocketHub.class) {
                        Map<String, Object> user = StubServer.store.user(token);
                        if (user == null) {
                            drop(ws);
                            ws.send("{\"action\":\"" + ("login".equals(action) ? "login_fail" : "quit") + "\",\"data\":{}}");
                            return;
                        }
                        if ("login".equals(action)) {
                            sockets.put(String.valueOf(user.get("uid")), ws);
                            tokens.put(ws, token);
                            ws.send("{\"action\":\"login\",\"data\":{}}");
                        } else if ("online".equals(action)) {
                            ws.send("{\"action\":\"online\",\"data\":{}}");
                        } else if (actions.containsKey(action)) {
                            actions.get(action).handle(user, msg);
                        }
                    }
                }
            }

            /** Answers the app's close frame, as a server does, so that the connection ends. */
            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                drop(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                drop(ws);
            }
        };
    }

    private static synchronized void drop(WebSocket ws) {
        tokens.remove(ws);
        sockets.values().remove(ws);
    }
}
