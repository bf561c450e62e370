package com.lorlezo.it.skytelburtgel.Networking;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the server. Parameters go in the query string of a GET and in the form body of any
 * other method. The reply becomes a JSONObject, a JSONArray, or its text when it is neither.
 */
public class NetworkRequest extends Request<com.lorlezo.it.skytelburtgel.Networking.NetworkResponse> {
    private final Response.Listener<com.lorlezo.it.skytelburtgel.Networking.NetworkResponse> listener;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final String requestBody;

    /**
     * A POST whose form fields are params; requestBody is the same fields as text, for logging.
     */
    public NetworkRequest(String url, String requestBody, Response.Listener<com.lorlezo.it.skytelburtgel.Networking.NetworkResponse> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
        this.params.putAll(params);
    }

    public NetworkRequest(int method, String url, String requestBody, Response.Listener<com.lorlezo.it.skytelburtgel.Networking.NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    public void addParameter(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getUrl() {
        if (getMethod() != Method.GET || params.isEmpty()) {
            return super.getUrl();
        }
        Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Map<String, String> getParams() {
        if (getMethod() == Method.GET) {
            return null;
        }
        // Volley's form encoding refuses null values, so a null goes out as an empty field.
        Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return form;
    }

    @Override
    protected Response<com.lorlezo.it.skytelburtgel.Networking.NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            com.lorlezo.it.skytelburtgel.Networking.NetworkResponse result = new com.lorlezo.it.skytelburtgel.Networking.NetworkResponse();
            result.setResult(parseBody(text));
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    private static Object parseBody(String text) {
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (Exception e) {
            // not JSON: the text itself is the result
        }
        return text;
    }

    @Override
    protected void deliverResponse(com.lorlezo.it.skytelburtgel.Networking.NetworkResponse response) {
        listener.onResponse(response);
    }

    @Override
    public String toString() {
        return (getMethod() == Method.GET ? "GET " : "POST ") + getUrl() + " " + params + (requestBody == null ? "" : " " + requestBody);
    }
}
