package a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in (see a.m): one request of a service method. a(callback) sends it on OkHttp's threads and
 * hands the converted answer (or the failure) to the callback on the main thread.
 */
public class b_2<T> {
    private final OkHttpClient client;
    private final Request request;
    private final Type type;
    private final a.a.a.a_2 converter;
    private volatile Call call;
    private volatile boolean canceled;

    b_2(OkHttpClient client, Request request, Type type, a.a.a.a_2 converter) {
        this.client = client;
        this.request = request;
        this.type = type;
        this.converter = converter;
    }

    public void a(final d<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        call = client.newCall(request);
        if (canceled) {
            call.cancel();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(b_2.this, e);
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call c, Response response) {
                T body = null;
                Throwable error = null;
                try {
                    String text = response.body().string();
                    if (response.isSuccessful() && type != Object.class) {
                        body = (T) converter.convert(type, text);
                    } else if (response.isSuccessful()) {
                        body = (T) text;
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                final Throwable failure = error;
                final l<T> answer = new l<T>(response.code(), body);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(b_2.this, failure);
                        } else {
                            callback.onResponse(b_2.this, answer);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        Call c = call;
        return canceled || (c != null && c.isCanceled());
    }

    public Request request() {
        return request;
    }
}
