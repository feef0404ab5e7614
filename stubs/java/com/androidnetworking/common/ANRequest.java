// Stand-in for the Fast Android Networking library's POST request and its builder: a form-encoded
// POST through one shared OkHttp client, answered on the main thread. When the system property
// "api.base" is set (e.g. http://127.0.0.1:8765), it replaces each URL's scheme, host and port.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    ANRequest(Request request) {
        this.request = request;
    }

    public static class PostRequestBuilder {
        private final Request.Builder request = new Request.Builder();
        private final FormBody.Builder form = new FormBody.Builder();
        private HttpUrl url;

        public PostRequestBuilder(String url) {
            this.url = HttpUrl.get(url);
            String base = System.getProperty("api.base");
            if (base != null) {
                HttpUrl b = HttpUrl.get(base);
                this.url = this.url.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
            }
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        /** A null value is left out of the form. */
        public PostRequestBuilder addBodyParameter(String name, String value) {
            if (value != null) form.add(name, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            request.tag(tag);
            return this;
        }

        /**
         * The priority is dropped here, while the library uses it to order requests waiting in its
         * queue.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.url(url).post(form.build()).build());
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(false, new Result() {
            public void deliver(Object json, ANError error) {
                if (error != null) listener.onError(error);
                else listener.onResponse((JSONObject) json);
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        send(true, new Result() {
            public void deliver(Object json, ANError error) {
                if (error != null) listener.onError(error);
                else listener.onResponse((JSONArray) json);
            }
        });
    }

    private interface Result {
        void deliver(Object json, ANError error);
    }

    private void send(final boolean array, final Result result) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(result, null, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        post(result, null, new ANError(response, body));
                    } else {
                        post(result, array ? new JSONArray(body) : new JSONObject(body), null);
                    }
                } catch (IOException | JSONException e) {
                    post(result, null, new ANError(e));
                }
            }
        });
    }

    private static void post(final Result result, final Object json, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.deliver(json, error);
            }
        });
    }
}
