/*
 * Queues analytics events and sends them over HTTP. On its first call in a non-debuggable build,
 * logEvent fills the static package, version code and user id fields and starts an EventSender
 * thread; each event then goes onto the static eventQueue. sendEvents issues one GET per event
 * from those same static fields, so it relies on logEvent's setup having run first.
 */
package com.allanor.igp.camera.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ActionLogger {

    private static volatile String appPackage;
    private static volatile Integer appVersionCode;
    private static volatile String userId;
    private static EventSender sender;

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * Unbounded queue shared with the sender thread, so put never waits for space; being static,
     * it outlives any one sender.
     */
    static final BlockingQueue<ActionEvent> eventQueue = new LinkedBlockingQueue<ActionEvent>();

    public static void logEvent(Context context, String event) {
        if (event == null) {
            return;
        }
        // Any Exception during setup or enqueueing is logged and swallowed, so logEvent never
        // throws to its caller.
        try {
            // Events are only logged for non-debuggable builds
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return;
            }

            // appPackage doubles as the setup flag: the fields below are filled only while it is
            // null.
            if (appPackage == null) {
                appPackage = getAppPackage(context);
                appVersionCode = ActionLogger.getVersionCode(context);
                // The user id is read from Preferences under this key; when absent, a random UUID
                // is created and stored so later calls reuse it.
                userId = Preferences.getString("ANALYTICS_USER_ID", (String) null);
                if (userId == null) {
                    userId = UUID.randomUUID().toString();
                    Preferences.putString("ANALYTICS_USER_ID", userId);
                }
                sender = new EventSender();
                new Thread(sender).start();
            }
            // A sender that reports finished is replaced by a fresh one on a new thread before the
            // event is queued.
            if (sender.finished) {
                sender = new EventSender();
                new Thread(sender).start();
            }

            if (LogConfig.isLoggable(Log.INFO)) {
                Log.i(ActionLogger.class.getSimpleName(), "adding event to queue " + eventQueue.size());
            }
            // The timestamp is taken now, in epoch milliseconds, and is later sent as the time
            // parameter.
            eventQueue.put(new ActionEvent(event, System.currentTimeMillis()));

        } catch (Exception e) {
            if (LogConfig.isLoggable(Log.ERROR)) {
                Log.e(ActionLogger.class.getSimpleName(), e.toString(), e);
            }
        }
    }

    public static Integer getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getAppPackage(context),
                0);
        return packageInfo.versionCode;
    }

    /**
     * One GET per event on a single client; an IOException from a request stops the loop, leaves
     * later events unsent, and reaches the caller after the client is shut down.
     */
    static void sendEvents(List<ActionEvent> events) throws IOException {
        HttpClient client = new DefaultHttpClient();
        try {
            for (ActionEvent event: events) {
                List<NameValuePair> params = new LinkedList<NameValuePair>();

                params.add(new BasicNameValuePair("app", appPackage));
                // Needs logEvent's setup to have filled appVersionCode, since toString is called
                // on it.
                params.add(new BasicNameValuePair("appVersion", appVersionCode.toString()));
                params.add(new BasicNameValuePair("user", userId));
                params.add(new BasicNameValuePair("action", event.getAction()));
                params.add(new BasicNameValuePair("time", event.getTime().toString()));

                String paramString = URLEncodedUtils.format(params, "utf-8");
                HttpGet request =
                        new HttpGet(
                                "http://analytics.example:10080/uap/rest/actionlog?" + paramString);
                HttpResponse response = client.execute(request);
                // Consuming the body releases the connection so the same client can run the next
                // request.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                if (LogConfig.isLoggable(Log.INFO)) {
                    Log.i(ActionLogger.class.getSimpleName(), "requestLine: " + request.getRequestLine());
                    Log.i(ActionLogger.class.getSimpleName(), "requestURI: " + request.getURI());
                }
            }
        } finally {
            // Each batch has a client of its own, whose connections close with the batch.
            client.getConnectionManager().shutdown();
        }
    }

}
