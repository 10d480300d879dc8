// Stand-in for the upload library the forms use (not served): a multipart/form-data request made
// with HttpURLConnection on a background thread, tried again on an I/O failure as the retry policy
// allows; callbacks and the JSON reply come back on the main thread.
package lib.upload.core.request;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lib.picker.core.model.PickedImage;
import lib.upload.core.policy.UploadRetryPolicy;
import lib.upload.core.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest {

    private final String url;
    private final String boundary = "----upload" + UUID.randomUUID();
    private final List<String[]> params = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String method = "POST";
    private int timeout = 30000;
    private UploadRetryPolicy retryPolicy = new UploadRetryPolicy(0);
    private RequestCallback callback;
    private JsonResponseHandler responseHandler;

    private UploadRequest(String url) {
        this.url = url;
    }

    public static UploadRequest forUrl(String url) {
        return new UploadRequest(url);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUploadRetryPolicy(UploadRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public void addLongParam(String name, long value) {
        addParam(name, String.valueOf(value));
    }

    public void addDoubleParam(String name, double value) {
        addParam(name, String.valueOf(value));
    }

    public void addFile(String name, File file) {
        files.add(new Object[]{name, file});
    }

    public void addImages(String name, List<PickedImage> images) {
        for (PickedImage image : images) {
            addFile(name, new File(image.getPath()));
        }
    }

    public void setRequestListener(RequestListener listener) {
    }

    public void setRequestCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setResponseHandler(JsonResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void execute() {
        if (callback != null) {
            callback.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                for (int attempt = 0; attempt <= retryPolicy.getMaxRetries(); attempt++) {
                    try {
                        final HttpURLConnection connection = send();
                        final int status = connection.getResponseCode();
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        final String body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                        connection.disconnect();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                deliver(status, body);
                            }
                        });
                        return;
                    } catch (IOException e) {
                        failure = e;
                    }
                }
                final IOException error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(error);
                            callback.onFinish();
                        }
                    }
                });
            }
        }).start();
    }

    private HttpURLConnection send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (String[] param : params) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0]
                        + "\"\r\n\r\n" + param[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (Object[] file : files) {
                File f = (File) file[1];
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                        + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(f.toPath()));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void deliver(int status, String body) {
        if (responseHandler != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(body);
                if (status < 400) {
                    responseHandler.onSuccess(json);
                }
            } catch (JSONException e) {
                if (status < 400) {
                    responseHandler.onParseError(e);
                }
            }
            if (status >= 400) {
                responseHandler.onFailureResponse(json);
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
