package com.lorlezo.it.skytelburtgel.Networking;

/**
 * A parsed server reply: a JSONObject, a JSONArray, or the body text when it is neither.
 */
public class NetworkResponse {
    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
