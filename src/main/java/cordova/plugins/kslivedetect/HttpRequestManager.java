/*
 * Builds a multipart POST from a live-detection result, sends it asynchronously through one
 * OkHttpClient held by a single shared instance, and passes the outcome to an HttpRequestCallBack
 * on the main thread of the given context. Before sending, the sdk.server system property can
 * redirect the request. OkHttp runs the Callback on its own threads, so every branch copies what
 * it needs into final locals and posts a Runnable to the main-looper Handler. Each call gives the
 * callback exactly one answer: onSuccess or onFailure.
 */
package cordova.plugins.kslivedetect;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the live-detection result to the face-verification server.
 */
public class HttpRequestManager {

    /**
     * Created eagerly when the class loads, and getInstance always returns it, so every verify
     * call shares the same client.
     */
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends sign, sign_version, biz_token and the detection data (file field meglive_data) as a
     * multipart form to url (with -Dsdk.server=HOST:PORT, README, to that server, keeping its path). The answer comes on the main thread: the body on HTTP 2xx, otherwise
     * the HTTP code with the body, or -1 with the error text when no answer came.
     */
    public void verify(Context context, String url, String sign, String signVersion, String bizToken,
                       byte[] megliveData, final HttpRequestCallBack callBack) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sign", sign)
                .addFormDataPart("sign_version", signVersion)
                .addFormDataPart("biz_token", bizToken)
                .addFormDataPart("meglive_data", "meglive_data",
                        RequestBody.create(MediaType.parse("application/octet-stream"), megliveData))
                .build();
        // Built before enqueue from the context's main looper so that answers from OkHttp's
        // threads can be reposted there.
        final Handler mainHandler = new Handler(context.getMainLooper());
        String server = System.getProperty("sdk.server");
        if (server != null) {
            // Only the scheme and the host part up to the first slash are replaced, and the result
            // always uses plain http plus the property value, so the path and query stay; a url
            // that does not start with http or https is left unchanged.
            url = url.replaceFirst("^https?://[^/]+", "http://" + server);
        }
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // throwing.
                final byte[] message = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(-1, message);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The code and the success flag are read before the response is closed, because
                // the main-thread Runnable uses them afterwards.
                final int code = response.code();
                final boolean successful = response.isSuccessful();
                final byte[] data;
                try {
                    // If reading the body fails partway, the response is closed and the failure
                    // path reports -1 with the error text, so no second answer follows.
                    data = response.body().bytes();
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The body is decoded as UTF-8 only on success; on a non-2xx code the raw
                        // bytes go to onFailure unchanged.
                        if (successful) {
                            callBack.onSuccess(new String(data, StandardCharsets.UTF_8));
                        } else {
                            callBack.onFailure(code, data);
                        }
                    }
                });
            }
        });
    }
}
