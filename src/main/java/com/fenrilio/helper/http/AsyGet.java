/*
 * Runs a request object off the main thread. execute reads the URL from the class annotations and
 * snapshots the public fields as parameters on the calling thread. A worker thread then encrypts,
 * sends and decrypts, and a main-looper Handler dismisses the dialog, parses and calls back.
 * SECRET_REQUEST and SECRET_RESPONSE must be set before execute; otherwise the worker fails and
 * only onEnd runs. Every failure along the way is printed and ends as a null result.
 */
package com.fenrilio.helper.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrilio.helper.http.note.HttpInlet;
import com.fenrilio.helper.http.note.HttpSecret;
import com.fenrilio.helper.http.note.HttpServer;
import com.fenrilio.helper.secret.SecretAESDESede;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP GET request. URL = @HttpServer + @HttpInlet; parameters = the public instance fields of
 * the request's own classes (below AsyGet), read at execute. Those not skipped by skipSecret go
 * as one encrypted JSON object in the parameter named by @HttpSecret. The answer is Base64
 * cipher text of a JSON object, handed to parser on the main thread.
 */
public class AsyGet<T> {

    /** Text handed to the callback; parser sets it. */
    public String TOAST;
    /**
     * Encrypts the JSON object of the non-skipped parameters; a null value makes encode throw
     * inside the worker's try.
     */
    public SecretAESDESede SECRET_REQUEST;
    /**
     * Decrypts the trimmed answer body before it is read as a JSONObject.
     */
    public SecretAESDESede SECRET_RESPONSE;

    private final AsyCallBack<T> callBack;
    /** Set by AsyPost. */
    boolean post;

    public AsyGet(AsyCallBack<T> callBack) {
        this.callBack = callBack;
    }

    /** Reads the decrypted answer; null means failure. */
    protected T parser(JSONObject object) {
        return null;
    }

    /** True: the named parameter is sent plain, not encrypted. */
    protected boolean skipSecret(String name) {
        return false;
    }

    public void execute(Context context) {
        execute(context, false, 0);
    }

    public void execute(Context context, boolean showDialog) {
        execute(context, showDialog, 0);
    }

    public void execute(Context context, boolean showDialog, final int type) {
        final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "加载中...") : null;
        final Handler handler = new Handler(Looper.getMainLooper());
        // Read on the calling thread. HttpServer and HttpSecret are @Inherited, so a base request
        // class may carry them. HttpInlet is not, so the runtime class itself must declare it;
        // otherwise getAnnotation returns null and execute throws before any thread starts.
        final String url = getClass().getAnnotation(HttpServer.class).value() + getClass().getAnnotation(HttpInlet.class).value();
        // Field values are copied here, so changing them after execute does not alter this
        // request.
        final Map<String, String> params = params();
        new Thread() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    // One try covers encoding, sending, decrypting and JSON parsing. A timeout, an
                    // error status thrown by getInputStream or bad cipher text all leave answer
                    // null.
                    answer = new JSONObject(SECRET_RESPONSE.decrypt(send(url, encode(params))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject object = answer;
                // Posted to the main looper so the dialog, parser and callback all run on the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        T result = null;
                        try {
                            if (object != null) {
                                // parser runs only with a decoded object; an exception in it
                                // counts the same as a null result, so onSuccess is skipped.
                                result = parser(object);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (result != null) {
                                callBack.onSuccess(TOAST, type, result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Reached even when parser or onSuccess threw, so this is the one
                            // callback that always ends the request.
                            callBack.onEnd(TOAST, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /** Public instance fields of the request classes below AsyGet, by name (null as ""). */
    private Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        // Walks from the runtime class up to, but not including, AsyGet, so TOAST and the two
        // cipher fields are never sent. A name declared in both a subclass and its superclass
        // keeps the superclass value, because that class is read later and its put overwrites.
        for (Class<?> c = getClass(); c != AsyGet.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
                    try {
                        Object value = field.get(this);
                        // null becomes "", so every value can go to URLEncoder and JSONObject.put.
                        params.put(field.getName(), value == null ? "" : value.toString());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return params;
    }

    /** URL-encoded form of the plain parameters plus the encrypted one. */
    private String encode(Map<String, String> params) throws Exception {
        JSONObject secret = new JSONObject();
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (skipSecret(entry.getKey())) {
                // Each plain pair ends with '&' so the secret pair can be appended last. Example:
                // plain a=1 plus secret {"b":"2"} gives "a=1&" followed by the HttpSecret name,
                // '=' and the encoded cipher text.
                plain.append(pair(entry.getKey(), entry.getValue())).append('&');
            } else {
                secret.put(entry.getKey(), entry.getValue());
            }
        }
        String name = getClass().getAnnotation(HttpSecret.class).value();
        // The Base64 cipher text passes through URLEncoder, so its '+', '/' and '=' are escaped.
        return plain.append(pair(name, SECRET_REQUEST.encrypt(secret.toString()))).toString();
    }

    private static String pair(String name, String value) throws Exception {
        return URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
    }

    /** Sends the request; returns the answer's body. */
    private String send(String url, String query) throws Exception {
        // GET carries the query on the URL; POST uses the bare URL and writes the same query as
        // the body.
        HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // trim drops surrounding whitespace and line breaks before the text is Base64-decoded.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        } finally {
            // Disconnects in finally, so the connection is released on failure too.
            connection.disconnect();
        }
    }
}
