/*
 * Keeps a chat WebSocket open to the URL in StringHolder.selected and links it to the rest of the
 * app through broadcasts. Incoming text frames go out as user_cmd_receive broadcasts with cmd
 * "message", and connection events use the same action with cmd "connect" or "reconnect". Other
 * components send user_cmd_send broadcasts, which CommandReceiver turns into sends, connect
 * attempts or a close. httpClient and webSocket are shared between the OkHttp listener callbacks,
 * the receiver and the background connect task, and the code treats a null in either as a reason
 * to connect again. A second receiver opens an API test screen when it gets RetrofitAPITesting
 * broadcasts.
 */
package com.obnomex.slide.userapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.obnomex.slide.userapp.api.StringHolder;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.AppUtils.LoadTask;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.fenroren.util.log.helper.LogWriter;
import com.fenroren.util.log.model.BeanLogAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import pasca.common.lib.helper.retrofitapitesting.RetrofitAPITesting;

public class UserMessageService extends Service {
    private OkHttpClient httpClient;
    private WebSocket webSocket;
    private LoadTask connectTask;
    /**
     * The background connect task runs on this executor.
     */
    private ExecutorService executor = AppUtils.createExecutor();
    /**
     * This flag stops more than one delayed reconnect notice from being queued: it is set when one
     * is posted and cleared when it runs. onDestroy sets it so that late close or failure
     * callbacks schedule nothing.
     */
    private boolean reconnecting = false;
    private CommandReceiver commandReceiver;
    private ApiTestReceiver apiTestReceiver;

    @Override
    public void onCreate() {
        // The first connection opens here without the stored-token check that startConnectTask
        // performs.
        connectWebSocket();
        super.onCreate();
    }

    /**
     * This does not reconnect by itself. Five seconds after a close or failure, it sends a
     * user_cmd_receive reconnect notice and clears the guard; this service acts on user_cmd_send,
     * not on that notice.
     */
    Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            broadcastCommand("reconnect", "Connect to server failed");
            reconnecting = false;
        }
    };

    /**
     * The service creates this on the main thread, so reconnectRunnable runs there, while socket
     * callbacks arrive on OkHttp threads.
     */
    Handler handler = new Handler();

    private void connectWebSocket() {
        try {
            // A read timeout of 0 disables it, so an idle socket is not dropped. Every connection
            // attempt builds a new client.
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder().url(StringHolder.selected)
                    .build();
            // The returned socket is not stored; webSocket is set only in onOpen, so nothing can
            // be sent until the handshake succeeds.
            httpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    LogWriter.logChat(UserMessageService.this, "CHAT", "payload : " + text);
                    broadcastCommand("message", text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    // Clearing both fields here makes the next command or connect task build a new
                    // client.
                    UserMessageService.this.webSocket = null;
                    httpClient = null;
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    UserMessageService.this.webSocket = null;
                    httpClient = null;
                    LogWriter.logChat(UserMessageService.this, "CHAT", "Code : " + String.valueOf(code) + "; Reason : " + reason);
                    AppUtils.log(UserMessageService.this, "chat: onClose Code : " + String.valueOf(code) + "; Reason : " + reason);
                    // httpClient has just been set to null, so only the reconnecting flag decides
                    // whether a notice is scheduled, 5000 ms later.
                    if (httpClient == null && !reconnecting) {
                        reconnecting = true;
                        handler.postDelayed(reconnectRunnable, 5000);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    UserMessageService.this.webSocket = null;
                    httpClient = null;
                    try {
                        AppUtils.log(UserMessageService.this, "chat: 1 Exception : " + t + "; " + response);
                        LogWriter.logChat(UserMessageService.this, "CHAT", "Connect to server failed" + response);
                    } catch (Exception e) {
                        AppUtils.logException(UserMessageService.this, e);
                    }
                    // The same guard applies after a failure, so a failure followed by a close
                    // queues only one notice.
                    if (!reconnecting) {
                        reconnecting = true;
                        handler.postDelayed(reconnectRunnable, 5000);
                    }
                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    UserMessageService.this.webSocket = webSocket;
                    AppUtils.log(UserMessageService.this, "chat: onOpen  CONNECT_SUCCESSFULLY ");
                    LogWriter.logChat(UserMessageService.this, "CHAT", "Connect to server successfully");
                    broadcastCommand("connect", "Connect to server successfully");
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // onStartCommand can run many times; the receiver object is reused. On TIRAMISU and
            // later it is registered as not exported, so only this app's broadcasts reach it.
            if (commandReceiver == null) {
                commandReceiver = new CommandReceiver();
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("user_cmd_send");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(commandReceiver, filter);
            }

            try {
                // The test receiver is created and registered once, and any error here is logged
                // without skipping the connect step below.
                if (apiTestReceiver == null) {
                    apiTestReceiver = new ApiTestReceiver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(apiTestReceiver, new IntentFilter("RetrofitAPITesting"), Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(apiTestReceiver, new IntentFilter("RetrofitAPITesting"));
                    }
                }
            } catch (Exception ex) {
                AppUtils.logException(this, ex);
            }
            // A start command starts a connection only when no socket is open.
            if (webSocket == null) {
                startConnectTask();
            }
        } catch (Exception e) {
            AppUtils.logException(this.getApplicationContext(), e);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each call replaces connectTask, so onDestroy can cancel only the most recent task.
     */
    private void startConnectTask() {
        connectTask = new LoadTask(this);
        connectTask.setCallback(new LoadTask.LoaderCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                try {
                    // Without a stored token, no connection is attempted.
                    if (UserPrefs.getInstance(connectTask.getContext()).getToken() != null) {
                        if (httpClient == null) {
                            connectWebSocket();
                        }
                        // Shutting down the dispatcher's executor lets calls already queued finish
                        // but refuses new ones on this client. If httpClient is still null, for
                        // example because building it threw inside connectWebSocket, the exception
                        // is logged below.
                        httpClient.dispatcher().executorService().shutdown();
                    }
                } catch (Exception e) {
                    AppUtils.logException(UserMessageService.this.getApplicationContext(), e);
                    AppUtils.log(connectTask.getContext(), "2 Exception : " + e.toString());
                }
            }

            @Override
            public void onPostExecute() {
            }
        });

        connectTask.executeOnExecutor(executor);
    }

    /**
     * Every event goes out as a user_cmd_receive broadcast carrying cmd and content extras.
     */
    private void broadcastCommand(String cmd, String content) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("cmd", cmd);
        intent.setAction("user_cmd_receive");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Receives chat commands and forwards them to the web socket.
     */
    private class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String cmd = intent.getStringExtra("cmd");
                String content = intent.getStringExtra("content");

                // A missing client is replaced by a fresh connection attempt before the command is
                // examined, whatever the command is.
                if (httpClient == null) {
                    connectWebSocket();
                }

                // A null cmd makes the string switch throw NullPointerException, which is caught
                // and logged below.
                switch (cmd) {
                    case "reconnect":
                        if (webSocket == null) {
                            startConnectTask();
                        }
                        break;
                    case "disconnect":
                        if (webSocket != null) {
                            // 1000 is the WebSocket normal-closure code. The fields are cleared at
                            // once instead of waiting for onClosed.
                            webSocket.close(1000, "close");
                            webSocket = null;
                            httpClient = null;
                        }
                        break;
                    // Any other cmd sends content as a text frame. If the handshake has not
                    // finished, a connect task starts instead, and that content is not sent later.
                    default:
                        if (httpClient != null) {
                            if (webSocket != null) {
                                webSocket.send(content);
                            } else {
                                startConnectTask();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                LogWriter.logChat(UserMessageService.this, "CHAT", "CommandReceiver Exception:" + e.getMessage());
                AppUtils.logException(UserMessageService.this.getApplicationContext(), e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Setting reconnecting first stops the close triggered below from posting another
        // reconnect notice.
        reconnecting = true;
        handler.removeCallbacks(reconnectRunnable);
        if (webSocket != null)
            webSocket.close(1000, "close");
        if (connectTask != null)
            connectTask.cancel(true);
        try {
            // apiTestReceiver may never have been registered, so its unregister call is wrapped in
            // a catch.
            unregisterReceiver(apiTestReceiver);
        } catch (Exception ex) {
            AppUtils.logException(this, ex);
        }
        unregisterReceiver(commandReceiver);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Takes the serialized BeanLogAPI extra, gives the app's OkHttp client to RetrofitAPITesting
     * through its static field and starts that activity. FLAG_ACTIVITY_NEW_TASK is required
     * because a service has no activity task to start into.
     */
    private final class ApiTestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                BeanLogAPI beanJSONLibrary = (BeanLogAPI) intent.getExtras().getSerializable("RetrofitAPITesting");
                RetrofitAPITesting.client = AppUtils.getOkHttpClient(UserMessageService.this);
                Intent myIntent = new Intent(UserMessageService.this, RetrofitAPITesting.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("RetrofitAPITesting", beanJSONLibrary);
                myIntent.putExtras(bundle);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            } catch (Exception ex) {
                AppUtils.logException(UserMessageService.this, ex);
            }
        }
    }

}
