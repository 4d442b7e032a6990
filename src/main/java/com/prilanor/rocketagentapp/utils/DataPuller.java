package com.prilanor.rocketagentapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

/**
 * Runs one service call off the main thread and hands its result to the callback on the main
 * thread, as a Message with arg1 = the request code and obj = the result.
 */
public class DataPuller {

    public DataPuller(Context context) {
    }

    // The raw reply text
    public void executeTask(int code, Handler.Callback callback, final String url, final Object body) {
        execute(code, callback, new Task() {
            @Override
            public Object call() {
                return HTTPUtil.postUrl(url, body);
            }
        });
    }

    // The reply read as typeToken's class, or as models.Error
    public void executeTask(int code, Handler.Callback callback, final String url, final Object body, final TypeToken typeToken) {
        execute(code, callback, new Task() {
            @Override
            public Object call() {
                return HTTPUtil.fetchAndSerializeToList(url, body, typeToken);
            }
        });
    }

    // The URL's query posted as a form, the reply read as typeToken's class, or as models.Error
    public void executeFormPost(int code, Handler.Callback callback, final String url, final TypeToken typeToken) {
        execute(code, callback, new Task() {
            @Override
            public Object call() {
                return HTTPUtil.fetchAndSerialize(url, typeToken);
            }
        });
    }

    private interface Task {
        Object call();
    }

    private void execute(final int code, Handler.Callback callback, final Task task) {
        final Handler handler = new Handler(Looper.getMainLooper(), callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(code, code, 0, task.call()).sendToTarget();
            }
        }).start();
    }
}
