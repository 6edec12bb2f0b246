// Stand-in for the Facebook SDK's Graph request (com.facebook). Facebook's servers can't be had:
// requests are answered by LocalGraph on a background thread, and the callback runs on the main
// thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Request {
    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.method = method;
        this.callback = callback;
    }

    public void executeAsync() {
        executeBatchAsync(this);
    }

    /**
     * Answers each request on its own, in order, and returns nothing; the SDK sends them as one
     * batch and returns the RequestAsyncTask that runs it.
     */
    public static void executeBatchAsync(final Request... requests) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                for (final Request request : requests) {
                    final Response response = LocalGraph.answer(request.session, request.method, request.graphPath, request.parameters);
                    if (request.callback != null) {
                        main.post(new Runnable() {
                            public void run() {
                                request.callback.onCompleted(response);
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
