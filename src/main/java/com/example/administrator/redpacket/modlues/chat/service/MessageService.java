/*
 * Keeps one OkHttp WebSocket open to a server whose host and port are read from App. On open it
 * logs in with the user token, and it then sends an "online" heartbeat every 30 s. Incoming
 * messages play a short beep and are re-broadcast inside the app package. The flags isCreateing,
 * isConnect and isClose are shared by every path that reconnects: onStartCommand, the network
 * receiver, send and missed heartbeats. commadList holds sends made while the link is down and is
 * flushed on the next open. A server "quit" or "login_fail" stops the service and opens
 * SocketQuitActivity.
 */
package com.example.administrator.redpacket.modlues.chat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.SocketQuitActivity;
import com.example.administrator.redpacket.modlues.chat.bean.SocketDataBean;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
    String WEB_URL = "203.0.113.10";
    String WEB_PORT = "9505";

    public static final int HEARTTIAM = 1000 * 30;
    CountDownTimer countDownTimer;
    NetWorkChangReceiver netReceiver;
    private OkHttpClient mClient;
    private WebSocket mWebSocketClient;
    boolean isCreateing = false;
    boolean isConnect, isClose;
    List<String> commadList = new ArrayList<>();
    private static final float BEEP_VOLUME = 0.10f;
    private boolean playBeep;
    private MediaPlayer mediaPlayer;
    int heartFail = 0;
    int connectCount = 0;
    public static long lastToastTime = 0;
    public static String receive_message = "";
    public static String BROADDCAST = "com.broadcast.set.broadcast";
    public static String MESSAGE = "MESSAGE";
    /**
     * What 1 rebuilds the socket. What 2 sends one heartbeat, schedules the next one HEARTTIAM (30
     * 000 ms) later and starts a 28 s miss timer.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( msg.what == 1 ){
                connectWebSocket();
            } else if( msg.what == 2 ){
                // Returning here without rescheduling ends the heartbeat chain until a login reply
                // starts it again.
                if (TextUtils.isEmpty(NewUserInfo.getInstance().getToken()))
                {
                    ToastUtil.showToast(MessageService.this,"token 为空");
                    return;
                }
                Log.i("tag","heart message");
                Log.i("tag","{\"action\":\"online\",\"data\":{\"token\":\"***\"}}");
                send("{\"action\":\"online\",\"data\":{\"token\":\""+NewUserInfo.getInstance().getToken()+"\"}}");
                // The chain keeps re-posting itself until something removes message 2.
                handler.sendEmptyMessageDelayed(2, HEARTTIAM);
                // counts a missed heartbeat; after three misses the socket is rebuilt
                countDownTimer = new CountDownTimer(1000*28, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The timer is not cancelled when a reply arrives. Any incoming message
                        // resets heartFail to 0, though, so the count reaches 3 only when three
                        // timers expire with no message in between.
                        heartFail++;
                        if (heartFail == 3 ) {
                            // Clearing the link flags first stops connectWebSocket from taking its
                            // "already connected" early return.
                            isClose = true;
                            isConnect = false;
                            connectWebSocket();
                        }
                    }
                };
                countDownTimer.start();
            }

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 开启websocket，方法为connectWebSocket()
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {//服务开启，开始连接websocket
        // Only starts a connection when there is no socket or the flags show it as closed or not
        // connected.
        if( mWebSocketClient == null || isClose || !isConnect){
            connectWebSocket();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private MyBinder binder = new MyBinder();
    public class MyBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }

    /**
     * isCreateing blocks overlapping builds. It is cleared only by the "already connected" return,
     * by onOpen, onClosed and onFailure, so a build whose callbacks never fire blocks every later
     * call.
     */
    private synchronized void connectWebSocket() {
        Log.i("tag","connectWebSocket");
        Log.i("tag","heartFail:" + heartFail);
        if (isCreateing) return;
        isCreateing = true;
        if ( mWebSocketClient != null && !isClose && isConnect ) {
            isCreateing = false;
            return;
        }
        // connectCount counts attempts since the last successful open. Counts 1 to 4 pass through,
        // the fifth call sees 4 > 3, and the counter is reset to 0 and then incremented to 1. The
        // toast shows at most once per 600 000 ms, and lastToastTime is static, so that limit
        // holds across service instances.
        if( connectCount > 3 ){
            if( System.currentTimeMillis() - lastToastTime > 60000 * 10 ){
                lastToastTime = System.currentTimeMillis();
                ToastUtil.showToast(this, "大街小巷服务开小差了，请检查网络，退出应用重新登录");
            }
            connectCount = 0;
        }
        connectCount++;
        // Stops the heartbeat chain; the server's "login" reply starts it again on the new socket.
        handler.removeMessages(2);
        heartFail = 0;
            // A fresh client is built for every attempt, and onDestroy shuts down only the last
            // one's dispatcher.
            mClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();

            // The old socket is closed with code 1001 and then cancelled, so its frames are
            // dropped instead of lingering.
            if( mWebSocketClient != null ) {
                mWebSocketClient.close(1001,"bye");
                mWebSocketClient.cancel();
                mWebSocketClient = null;
            }
        // Opens the socket after a 3000 ms delay. Host and port are read only when this runs, so
        // values set on App before then are the ones used.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WEB_PORT = App.server_port;
                WEB_URL = App.server_host;
                Log.i("tag","wss://" + WEB_URL + ":" + WEB_PORT);
                String url = "wss://" + WEB_URL + ":" + WEB_PORT;
                Request request = new Request.Builder().url(url).build();
                // OkHttp calls these listener methods on its own thread, not on the handler's
                // thread.
                mWebSocketClient = mClient.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        // With no token, no login is sent and isConnect stays false. The socket
                        // stays open, but send will keep queuing and retrying.
                        if (TextUtils.isEmpty(NewUserInfo.getInstance().getToken())) {
                            isCreateing = false;
                            return;
                        }
                        Log.e("WebSocket", "Opened");
                        Log.e("WebSocket", "{\"action\":\"login\",\"data\":{\"token\":\"***\" ,\"device\":\"***\"}}");
                    mWebSocketClient.send("{\"action\":\"login\",\"data\":{\"token\":\""+NewUserInfo.getInstance().getToken()+"\",\"device\":\""+ App.deviceToken+"\"}}");
                    // isClose is derived from isConnect, so both now mark the link as up.
                    isConnect = true;
                    isClose = !isConnect;
                        isCreateing = false;
                        heartFail = 0;
                        connectCount = 0;
                        // Queued commands go out after the login frame, under the same lock send
                        // uses to add to the list.
                        synchronized (commadList) {
                            for (String command : commadList) {
                                webSocket.send(command);
                            }
                            commadList.clear();
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        try {
                            Log.i("WebSocket", "message:" + text);
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            String action = jsonObject.getString("action");
                            if( action.equals("login") ){
                                // The heartbeat chain starts only after the server confirms the
                                // login.
                                handler.sendEmptyMessageDelayed(2, HEARTTIAM);
                                heartFail = 0;
                                return;
                            } else if( action.equals("quit") ){
                                webSocket.close(1001,"bye");
                                mWebSocketClient = null;
                                handler.removeMessages(1);
                                handler.removeMessages(2);
                                handler.removeCallbacksAndMessages(null);
                                if( countDownTimer != null )
                                    countDownTimer.cancel();
                                Intent intent = new Intent( getBaseContext() ,
                                        SocketQuitActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                                startActivity(intent);
                                stopSelf();
                                return;
                            } else if( action.equals("login_fail") ){
                                webSocket.close(1001,"bye");
                                mWebSocketClient = null;
                                handler.removeMessages(1);
                                handler.removeMessages(2);
                                handler.removeCallbacksAndMessages(null);
                                if( countDownTimer != null )
                                    countDownTimer.cancel();
                                Intent intent = new Intent( getBaseContext() ,
                                        SocketQuitActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                                intent.putExtra("type","0");
                                startActivity(intent);
                                stopSelf();
                                return;
                            }
                            heartFail = 0;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SocketDataBean bean = new Gson().fromJson(text, SocketDataBean.class);
                        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                        // The beep is on by default when the preference was never saved.
                        playBeep = sharedPreferences.getBoolean("OPEN_VOICE_NOTICE", true);
                        if (!bean.getAction().equals("online") && !bean.getAction().equals("login")) {
                            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                            // Any ringer mode other than normal, such as silent or vibrate,
                            // suppresses the beep for this message.
                            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                                playBeep = false;
                            }
                            // The player is created once and reused. Each play rewinds through
                            // beepListener when it completes.
                            initBeepSound();
                            playBeepSound();
                        }
                        // setPackage keeps the broadcast inside this app, and the MESSAGE extra
                        // carries the raw frame text. "login" frames have already returned above,
                        // so in practice only "online" is filtered out here.
                        if (!bean.getAction().equals("online") && !bean.getAction().equals("login")) {
                            Intent intent = new Intent(BROADDCAST);
                            intent.setPackage(getPackageName());
                            intent.putExtra(MESSAGE, text);
                            sendBroadcast(intent,null);
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        Log.e("WebSocket", "onClosed " + code + ":" + reason);
                        isCreateing = false;
                        isClose = true;
                        isConnect = false;
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        // removeCallbacksAndMessages(null) also drops any pending delayed connect
                        // runnable, so a closed socket does not reconnect by itself.
                        handler.removeCallbacksAndMessages(null);
                        if( countDownTimer != null )
                            countDownTimer.cancel();
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        // No reconnect is scheduled here and message 2 is not removed. A heartbeat
                        // still pending will call send, which sees isConnect false, queues its
                        // text and reconnects.
                        isCreateing = false;
                        isConnect = false;
                        Log.e("WebSocket", "onFailure ");
                        t.printStackTrace();
                    }
                });
            }
        },3000);

    }

    private void initBeepSound() {
        // Runs only when beeps are wanted and no player exists yet. After an IOException the
        // player is null again, so the next message retries the setup.
        if (playBeep && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays at 10% volume on the music stream.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSound() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

/**
     * 外部调用发送消息api
     * @param text
     */

    public void send(String text) {
        // While the link is down, the text is kept and sent on the next onOpen that has a
        // non-empty token. Each call also starts a rebuild, which isCreateing turns into a no-op
        // if one is already under way.
        if (mWebSocketClient == null || isClose || !isConnect) {
            synchronized (commadList) {
                commadList.add(text);
            }
            connectWebSocket();
        } else {
            Log.i("tag","send");
            mWebSocketClient.send(text);
        }
    }

    /**
     * 断开连接
     */

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so a network event cannot start a new connection
        // during teardown.
        if( netReceiver != null ){
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        if( countDownTimer != null )
            countDownTimer.cancel();
        if( mWebSocketClient != null ) {
            mWebSocketClient.close(1001,"bye");
            mWebSocketClient.cancel();
            mWebSocketClient = null;
        }
        if( mClient != null ){
            // Shuts down the thread pool behind the client's dispatcher so its threads do not
            // outlive the service.
            mClient.dispatcher().executorService().shutdown();
        }
        if( mediaPlayer != null ){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        LogUtil.i("tag","message service onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered for the life of the service and unregistered in onDestroy.
        netReceiver = new NetWorkChangReceiver();
        initReceiver();
    }


    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        // Ethernet, connectivity and Wi-Fi actions are all registered, but onReceive acts only on
        // CONNECTIVITY_ACTION.
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, filter);
    }

    public class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo netWorkInfo = intent.getParcelableExtra(
                        ConnectivityManager.EXTRA_NETWORK_INFO);
                if (netWorkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == netWorkInfo.getState() && netWorkInfo.isAvailable()) {
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI || netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.i("TAG", getConnectionType(netWorkInfo.getType()) + "连上");
                        }
                        // Reconnects for every connected network type, not just Wi-Fi or mobile.
                        // connectWebSocket returns early when the socket is already up.
                        connectWebSocket();
                        LogUtil.i("tag", "网络连接着");
                    } else {
                        LogUtil.i("tag", "网络断开了");
                        // Only isConnect is cleared here; isClose is set later, when onClosed
                        // fires for this close.
                        if( mWebSocketClient != null ) {
                            mWebSocketClient.close(1001,"bye");
                            isConnect = false;
                        }
                        Log.i("TAG", getConnectionType(netWorkInfo.getType()) + "断开");
                    }
                }
            }
        }

        /**
         * Returns an empty label for types other than mobile and Wi-Fi.
         */
        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI网络";
            }
            return connType;
        }
    }
}
