/*
 * Sends the app's HTTP calls through a single static Volley RequestQueue and hands the parsed
 * replies to caller callbacks. init() builds the queue on first use and dispose() drops it. Each
 * request method reads its endpoint from string resources, builds a NetworkRequest with a success
 * listener and an error listener, turns caching off and then adds the request to the queue. Most
 * listeners cast NetworkResponse.getResult() to a JSONObject or JSONArray, check a status field
 * and convert rows with JSONParse. The outcome reaches a FingerRequestEvent as onSuccess,
 * onSuccessError (the server's refusal text) or onError (a SkyRequestError); Volley delivers both
 * listeners on the main thread.
 */
package com.lorlezo.it.skytelburtgel.Networking;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorlezo.it.skytelburtgel.Model.Aimag;
import com.lorlezo.it.skytelburtgel.Model.ChildInfo;
import com.lorlezo.it.skytelburtgel.Model.FingerResult;
import com.lorlezo.it.skytelburtgel.Model.Khoroo;
import com.lorlezo.it.skytelburtgel.Model.NumberItem;
import com.lorlezo.it.skytelburtgel.Model.NumberSearchResult;
import com.lorlezo.it.skytelburtgel.Model.Prefix;
import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Model.Sum;
import com.lorlezo.it.skytelburtgel.Model.UserModel;
import com.lorlezo.it.skytelburtgel.R;
import com.lorlezo.it.skytelburtgel.util.JSONParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FingerRequest {
    /**
     * The one queue that every request method adds to. It is null until init() runs and becomes
     * null again after dispose(), so each requestQueue.add in this class depends on init() having
     * run first.
     */
    private static RequestQueue requestQueue;
    /**
     * Holds the base1 resource prefix. Each method that uses it assigns it again from resources
     * just before building its URL, so no URL depends on a value left over from an earlier call.
     */
    private static String base;
    private static String login;
    private static String baseUrl;
    /**
     * Set by the first init() call or by setContext(). The request methods build URLs from their
     * own context argument, not from this field.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Replaces only the stored context. The queue, if it exists, stays bound to the context it was
     * created with in init().
     */
    public static void setContext(Context context) {
        FingerRequest.context = context;
    }

    /**
     * The callback contract for every request method. Which of the three methods fires depends on
     * the endpoint's status field, the parse result or a transport failure.
     */
    public interface FingerRequestEvent<T>{
        /**
         * Each call site invokes onSuccess inside a try block, so an exception the caller throws
         * here, declared or not, lands in that block's catch and also produces an onError call.
         */
        void onSuccess(T r) throws PackageManager.NameNotFoundException;
        /**
         * Receives either the generic SkyRequestError.parseError() or an error built from the
         * server's own code and message.
         */
        void onError(SkyRequestError error);

        /**
         * Carries the server's message text when the server answers but refuses, for example a
         * login whose result_code is not "1000".
         */
        void onSuccessError(String data);
    }

    public static void init(Context _context){
        // Only the first call, or the first after dispose(), creates the queue and stores the
        // context. Later calls, even with a different context, keep both unchanged.
        if(requestQueue == null) {
            context = _context;
            requestQueue = Volley.newRequestQueue(_context);
            // Volley.newRequestQueue already returns a started queue. RequestQueue.start() first
            // stops any running dispatchers and then starts fresh ones, so this call restarts them
            // once.
            requestQueue.start();
        }
    }
    /**
     * Stops the dispatchers and drops the queue, so the next init() builds a new one.
     */
    public static void dispose(){
        // The null check makes dispose() safe to call twice. The second call does nothing, and
        // init() must then run before any request can be added again.
        if(requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Wraps cached JSON text in a NetworkResponse and passes it to the same response listener that
     * handles network replies, so one listener serves both paths. The listener is reached only
     * when cachedData parses as a JSON object.
     */
    private static void parseCachedData(String cachedData, Response.Listener<NetworkResponse> listener, FingerRequestEvent<?> failListener){
        try {
            JSONObject jsonObject = new JSONObject(cachedData);
            NetworkResponse networkResponse = new NetworkResponse();
            networkResponse.setResult(jsonObject);
            listener.onResponse(networkResponse);

        }catch (Exception e){

        }
    }
    /**
     * Logs a user in with a username and password and passes the resulting UserModel to the
     * caller.
     */
    public static void Login(final FingerRequestEvent<UserModel> event, final Context context, final String userName, final String password) {
        // The login URL is the whole R.string.login resource, with no base1 prefix, unlike the
        // number-list calls further on.
        String url = context.getResources().getString(R.string.login);
        // init() must run before the queue is used at the end of this method. On a fresh start it
        // creates the queue here.
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("login resultObject: " + resultObject.toString());
                    // getString turns a numeric 1000 into the text "1000", so this check accepts
                    // the code whether the server sends it as a number or as a string. Any other
                    // value takes the refusal branch.
                    if (resultObject.getString("result_code").equals("1000")) {
                        JSONParse jsonParse = new JSONParse();
                        // The whole reply object, not a nested field, goes to the converter, which
                        // builds the UserModel.
                        event.onSuccess(jsonParse.convertJsonToLogin(resultObject));
                    } else {
                        // A refusal uses the key result_message. Other methods in this class read
                        // message or result_msg for the same purpose.
                        event.onSuccessError(resultObject.getString("result_message"));
                    }
                } catch (Exception e) {
                    // A reply that cannot be read is a failed login, never a logged-in user.
                    e.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                }


            }
        };

        // Any Volley failure, such as a timeout, no connection or an HTTP error status, is
        // reported as the same generic parseError(). The VolleyError details are only printed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    // Runs only if the caller's onError throws. It then calls onError a second
                    // time with a fresh error, and an exception from that second call propagates
                    // to Volley.
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // The same three fields appear both in this query-style string and in the params map.
        // NetworkRequest receives both and decides which form goes on the wire, so a change to one
        // must be made to the other.
        String requestBody = "?username=" + userName + "&password=" + password + "&token=" +"YOUR_API_TOKEN";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        params.put("password", password);
        params.put("token", "YOUR_API_TOKEN");
        NetworkRequest request = new NetworkRequest(url, requestBody, responseListener, errorListener, params);

        // Timeout 25000 ms and 0 retries, so there is exactly one attempt. A server that gives no
        // answer within 25 s produces a timeout in the error listener. The backoff multiplier has
        // no effect when there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        // Caching off means Volley neither serves this request from its cache nor stores the
        // reply, so each login reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
        // the password and token are left out of the log
        System.out.println("requestBody == ?username=" + userName);
    }
    /**
     * Fetches one page of the user's number list and converts each row into a NumberItem.
     */
    public static void NumberList(final FingerRequestEvent<ArrayList<NumberItem>> event, final Context context, String user_id, int page) {
        // Assigned again from resources on each call, so the URL is always base1 followed by the
        // number_list path.
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.number_list);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("NumberList resultObject: " + resultObject.toString());
                    // This endpoint reports success as "status" equal to "1", not as result_code
                    // "1000". A reply without a status key throws and ends in onError.
                    if (resultObject.getString("status").equals("1")) {
                        JSONParse jsonParse = new JSONParse();
                        // Rows are read from the "result" array. An empty array gives onSuccess
                        // with an empty list.
                        JSONArray resultListArray = resultObject.getJSONArray("result");
                        System.out.println("NumberList resultListArray: " + resultListArray.length());
                        ArrayList<NumberItem> articles = new ArrayList<>();

                        for (int i = 0; i < resultListArray.length(); i++) {
                            // Each element is cast to JSONObject. A non-object element throws
                            // ClassCastException, the catch reports onError, and the rows already
                            // converted are not delivered.
                            JSONObject row = (JSONObject) resultListArray.get(i);

                            NumberItem listItem = jsonParse.convertJsonToList(row);
                            articles.add(listItem);

                        }
                        event.onSuccess(articles);
                    } else {
                        // The server's error_code and message become the SkyRequestError. If
                        // either key is missing, getInt or getString throws and the catch sends
                        // parseError() instead.
                        event.onError(new SkyRequestError(resultObject.getInt("error_code"), resultObject.getString("message"), 3));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // Takes the 75-second, no-retry, no-cache settings from getLongNetworkRequest. Parameters
        // are added afterwards through addParameter.
        NetworkRequest request = getLongNetworkRequest(url, Request.Method.GET, errorListener, responseListener);

        request.addParameter("page", String.valueOf(page));
        request.addParameter("user_id", user_id);
        // The page size is fixed at 12 and only the page number comes from the caller. For
        // example, page 3 asks the server for its third page of 12 rows.
        request.addParameter("per_page", "12");

        System.out.println("NumberList_NumberList_NumberList: " + request);

        // Rows arrive in the order of the server's array, and the list keeps that order.
        requestQueue.add(request);

    }

    /**
     * Searches the user's numbers for one phone number and returns the matching rows as
     * NumberItems.
     */
    public static void getSearchNumber(final FingerRequestEvent<ArrayList<NumberItem>> event, final Context context, String userId, String phoneNumber) {
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.number_search);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("NumberList resultObject Search: " + resultObject.toString());
                    // Unlike NumberList, this endpoint uses result_code "1000" for success and
                    // puts the rows under the key "message".
                    if (resultObject.getString("result_code").equals("1000")) {
                        JSONParse jsonParse = new JSONParse();
                        JSONArray resultListArray = resultObject.getJSONArray("message");
                        System.out.println("NumberList resultListArray: " + resultListArray.length());
                        ArrayList<NumberItem> articles = new ArrayList<>();

                        for (int i = 0; i < resultListArray.length(); i++) {
                            JSONObject row = (JSONObject) resultListArray.get(i);

                            NumberItem listItem = jsonParse.convertJsonToList(row);
                            articles.add(listItem);
                        }
                        event.onSuccess(articles);
                    }else {
                        // result_code is read as an int here. org.json turns a numeric string such
                        // as "1001" into 1001, while a non-numeric code throws and falls through
                        // to parseError().
                        event.onError(new SkyRequestError(resultObject.getInt("result_code"), resultObject.getString("message"), 3));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // 1 is Request.Method.POST in Volley, so this search is sent as a POST with the long
        // timeout settings.
        NetworkRequest request = getLongNetworkRequest(url, 1, errorListener, responseListener);
        request.addParameter("user_id", userId);
        request.addParameter("phone_number", phoneNumber);

        System.out.println("NumberList_NumberList_NumberList: " + request);

        requestQueue.add(request);
    }

    /**
     * Asks the server to delete a phone number. On success the caller receives the result code
     * text.
     */
    public static void getDeleteNumber(final FingerRequestEvent<String> event, final Context context, String phoneNumber) {
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.number_delete);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("NumberList resultObject Search: " + resultObject.toString());
                    if (resultObject.getString("result_code").equals("1000")) {
                            // Because this branch runs only when the code equals "1000", the value
                            // handed to onSuccess is always "1000".
                            event.onSuccess(resultObject.getString("result_code"));
                    }else {
                        // Refusals reach onError with the server code and message, not
                        // onSuccessError. Callers must handle a refused delete there.
                        event.onError(new SkyRequestError(resultObject.getInt("result_code"), resultObject.getString("message"), 3));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // Sent as a POST with the 75-second single-attempt policy. Only the phone number is
        // passed, with no user id.
        NetworkRequest request = getLongNetworkRequest(url, 1, errorListener, responseListener);
        request.addParameter("phone_number", phoneNumber);

        System.out.println("NumberList_NumberList_NumberList: " + request);

        requestQueue.add(request);
    }

    /**
     * Uploads a registration record with ID numbers, phone, image, contact fields and an address.
     * The parsed ResultItem goes to onSuccess.
     */
    public static void sendFingerPrintData(final FingerRequestEvent<ResultItem> event, Context context, String smartUserId, String regNumEmp, String passportNumber, String phoneNumber, String image, String facebookName, String email, String contract1, String contract2, String now_adders, String demostgeg, String hoshoo, String horoo, String userSmart, String userSmartDep) {
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.finger_data_send1);
        init(context);


        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    System.out.println("sendFingerPrintData response: " + response.getResult());
                    JSONObject resultObject = (JSONObject) response.getResult();
                    // Success is result_code "1000". The whole reply object then goes to
                    // convertJsonToResult.
                    if (resultObject.getString("result_code").equals("1000")) {
                        System.out.println("111111111111 ");
                        JSONParse jsonParse = new JSONParse();
                        event.onSuccess(jsonParse.convertJsonToResult(resultObject));
                    } else {
                        // Refusal text comes from the key "message" and goes to onSuccessError, so
                        // the caller can show it as a server answer rather than a failure.
                        event.onSuccessError(resultObject.getString("message"));
                    }

                } catch (Exception e) {
                    System.out.println("3333333333");
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley message is printed before the try block, so it is logged even if the
                // caller's onError throws.
                System.out.println("spin: VolleyError ==== " + error.getMessage());

                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");

                } catch (Exception e) {
                    System.out.println("spin onErrorResponse Exception: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // now_adders joins four parts with single spaces in the order demostgeg, hoshoo, horoo,
        // now_adders. For example "A", "B", "C" and "D" give "A B C D". The passport number goes
        // under the key regNum and the employee number under regNumEmp.
        String requestBody = "?smart_user_id=" + smartUserId + "&regNumEmp=" + regNumEmp + "&regNum=" + passportNumber + "&phone_number=" + phoneNumber + "&user_smart_dep=" + userSmartDep + "&user_smart=" + userSmart + "&image=" + image + "&facebook_name=" + facebookName + "&now_adders=" + demostgeg + " " + hoshoo + " " + horoo + " " + now_adders + "&email=" + email + "&contract1=" + contract1 + "&contract2=" + contract2;
        System.out.println("requestBody = : " + requestBody + "....end");


        HashMap<String, String> params = new HashMap<String, String>();
        // The leading "" + turns a null argument into the text "null", so the map never holds a
        // null value for these keys.
        params.put("smart_user_id", "" + smartUserId);
        // regNumEmp has no "" + prefix, so a null argument stays null in the map, unlike the
        // fields around it.
        params.put("regNumEmp", regNumEmp);
        params.put("regNum", "" + passportNumber);
        params.put("phone_number", "" + phoneNumber);
        params.put("image", "" + image);
        params.put("facebook_name", "" + facebookName);
        params.put("user_smart_dep", "" + userSmartDep);
        params.put("user_smart", "" + userSmart);

        // Uses the same four-part join as the query string, so both forms carry an identical
        // address.
        params.put("now_adders", demostgeg + " " + hoshoo + " " + horoo + " " + now_adders);
        params.put("email", "" + email);
        params.put("contract1", "" + contract1);
        params.put("contract2", "" + contract2);

        System.out.println("email :" + email);

        NetworkRequest request = new NetworkRequest(url, requestBody, responseListener, errorListener, params);

        request.setShouldCache(false);
        // Unlike the 25-second policy used elsewhere, this passes a timeout of 0 ms together with
        // 0 retries. The zero goes on to the HTTP stack as given.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Looks up a register number and passes the server's "xyp" field to the caller.
     */
    public static void checkRegister(final FingerRequestEvent<String> event, Context context, String regNumSearch) {
        String url = context.getResources().getString(R.string.check_register);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("xyp resultObject: " + resultObject.toString());

                    // getInt accepts 1000 whether it is sent as a number or as the string "1000".
                    // A non-numeric code throws and ends in onError.
                    if (resultObject.getInt("result_code") == 1000){
                        // Both branches read the same key "xyp". It holds the looked-up data on
                        // success and the refusal text otherwise.
                        event.onSuccess(resultObject.getString("xyp"));
                    }else {
                        event.onSuccessError(resultObject.getString("xyp"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: " + error.getMessage());

                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // The name fields are always sent empty, so the lookup depends only on the register
        // number.
        String requestBody = "?regNum=" + regNumSearch + "&lastName=" + "" + "&firstName=" + "";
        System.out.println("requestBody = : " + requestBody + "....end");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("regNum", regNumSearch);
        params.put("lastName", "");
        params.put("firstName", "");
        NetworkRequest request = new NetworkRequest(url, requestBody, responseListener, errorListener, params);

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Asks for the subscription count linked to a document number and returns it as an Integer.
     */
    public static void checkNumbers(final FingerRequestEvent<Integer> event, Context context, String regNum) {
        String url = context.getResources().getString(R.string.check_numberss);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("xyp resultObject: " + resultObject.toString());

                    // getBoolean also accepts the strings "true" and "false", so either form of
                    // the result flag works. A missing key throws and ends in onError.
                    if (resultObject.getBoolean("result")){
                        // subsCount reaches onSuccess only when result is true.
                        event.onSuccess(resultObject.getInt("subsCount"));
                    }else {
                        event.onSuccessError(resultObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: " + error.getMessage());

                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // An explicit GET with no body. The doc parameter is added after construction through
        // addParameter.
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        request.addParameter("doc",regNum);
        System.out.println("requestBody = : " + request + "....end");

        requestQueue.add(request);
    }

    /**
     * Follows the same pattern as checkNumbers against the check_ages endpoint, returning the
     * integer agedays when result is true.
     */
    public static void checkAge(final FingerRequestEvent<Integer> event, Context context, String regNum) {
        String url = context.getResources().getString(R.string.check_ages);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("xyp resultObject: " + resultObject.toString());

                    if (resultObject.getBoolean("result")){
                        // agedays must be an integer or a numeric string. Any other value throws
                        // and the caller gets onError.
                        event.onSuccess(resultObject.getInt("agedays"));
                    }else {
                        event.onSuccessError(resultObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: " + error.getMessage());

                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        request.addParameter("doc",regNum);
        System.out.println("requestBody = : " + request + "....end");

        requestQueue.add(request);
    }

    /**
     * Reads customer data for a register number.
     */
    public static void getCVBS(final FingerRequestEvent<ChildInfo> event, Context context, String regNum) {
        // The CVBS URL comes straight from its own resource, with no base1 prefix.
        String url = context.getResources().getString(R.string.cvbs_url);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // If getResult() is null, the toString() call on the next line throws
                    // NullPointerException and the catch reports onError. The null check further
                    // on therefore only ever sees a non-null object.
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("xyp resultObject: " + resultObject.toString());
                    JSONParse jsonParse = new JSONParse();
                    if (resultObject != null){
                        JSONObject
                                subObject = new JSONObject();
                        subObject = resultObject.getJSONObject("customer");
                        // getString turns a JSON null into the text "null", so a CUST_CODE of null
                        // is treated as no customer found and reported through onError. A missing
                        // CUST_CODE throws and ends in onError too.
                        if (!subObject.getString("CUST_CODE").equals("null")){

                            // The "customer" object is read again and converted into ChildInfo. No
                            // other top-level fields are used.
                            event.onSuccess(jsonParse.convertJsonToChildInfo(resultObject.getJSONObject("customer")));
                        }else {
                            event.onError(SkyRequestError.parseError());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: " + error.getMessage());

                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        // 60000 ms and no retries, the longest timeout set directly in this class apart from the
        // 75-second long-request builder.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        request.addParameter("register",regNum);
        System.out.println("requestBody = : " + request + "....end");

        requestQueue.add(request);
    }

    /**
     * Uploads a registration that was found through search, with logged-in user ids, the customer
     * register, a fingerprint image and contact fields.
     */
    public static void sendFingerPrintDataSearch(final FingerRequestEvent<ResultItem> event, Context context, String logUserId, String logUserRegister, String userReg, String phoneNumber, String userFinger, String userFacebook, String userEmail, String contract1, String contract2, String userNowAddres) {
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.finger_data_send_search);
        init(context);


        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    System.out.println("sendFingerPrintDataSearch response: " + response.getResult());
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("sendFingerPrintData resultObject: " + resultObject.toString());
                    // Success is result_code "1000", after which the whole reply goes to
                    // convertJsonToResult, as in sendFingerPrintData.
                    if (resultObject.getString("result_code").equals("1000")) {
                        System.out.println("111111111111 ");
                        JSONParse jsonParse = new JSONParse();
                        event.onSuccess(jsonParse.convertJsonToResult(resultObject));
                    } else {
                        event.onSuccessError(resultObject.getString("message"));
                    }

                } catch (Exception e) {
                    System.out.println("3333333333");
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // The query string and the params map below list the same ten keys. Keep them in step when
        // adding or renaming a field.
        String requestBody = "?log_user_id=" + logUserId + "&log_user_register=" + logUserRegister + "&user_register=" + userReg + "&phone_number=" + phoneNumber +
                "&user_finger_image=" + userFinger + "&user_facebook=" + userFacebook + "&user_now_addres=" + userNowAddres +
                "&user_email=" + userEmail + "&user_contract_number1=" + contract1 + "&user_contract_number2=" + contract2;
        System.out.println("requestBody = : " + requestBody + "....end");

        HashMap<String, String> params = new HashMap<String, String>();
        // Each value is prefixed with "" +, so a null argument is sent as the text "null".
        params.put("log_user_id", "" + logUserId);
        params.put("log_user_register", "" + logUserRegister);
        params.put("user_register", "" + userReg);
        params.put("phone_number", "" + phoneNumber);
        params.put("user_finger_image", "" + userFinger);
        params.put("user_facebook", "" + userFacebook);
        params.put("user_now_addres", "" + userNowAddres);
        params.put("user_email", "" + userEmail);
        params.put("user_contract_number1", "" + contract1);
        params.put("user_contract_number2", "" + contract2);



        System.out.println("fingerPrint :" + userFinger);

        NetworkRequest request = new NetworkRequest(url, requestBody, responseListener, errorListener, params);

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        requestQueue.add(request);

    }
    /**
     * Reserves a phone number for a register number. On success the caller receives the code
     * "1000".
     */
    public static void numberReserve(final FingerRequestEvent<String> event, Context context, String regNum, String number) {
        String url = context.getResources().getString(R.string.reserve_search);
        init(context);


        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    System.out.println("numberReserve response: " + response.getResult());
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("sendFingerPrintData resultObject: " + resultObject.toString());
                    // The success check is the string "1000". Any other code takes the refusal
                    // branch.
                    if (resultObject.getString("result_code").equals("1000")) {
                        event.onSuccess(resultObject.getString("result_code"));
                    } else {
                        // Refusal text here comes from result_msg, not from message as in the
                        // upload methods.
                        event.onSuccessError(resultObject.getString("result_msg"));
                    }

                } catch (Exception e) {
                    System.out.println("3333333333");
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // An explicit POST with a null body. All fields go in through addParameter rather than
        // through a params map.
        NetworkRequest request = new NetworkRequest(Request.Method.POST, url,null, responseListener, errorListener);

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));

        request.addParameter("number",number);
        request.addParameter("register",regNum);
        // tid and rid are fixed constants sent with every reservation. Only number and register
        // vary per call.
        request.addParameter("tid","KP123456");
        request.addParameter("rid","12345678");

        System.out.println("numberreserve request = "+request);
        requestQueue.add(request);

    }

    /**
     * Submits the customer form with two images, names, contact fields, an address and a register
     * number, and returns the parsed ResultItem.
     */
    public static void sendUserData(final FingerRequestEvent<ResultItem> event, Context context, String smartUserId, String phoneNumber, String image, String image2, String firstName, String lastName, String surname, String facebookName, String email, String contract1, String contract2, String nowAdders, String regNum, String demostgeg, String hoshoo, String horoo) {
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.finger_data_form);
        init(context);


        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("sendUserData response: " + response.getResult());
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("sendUserData resultObject: " + resultObject.toString());
                    // "1000" leads to convertJsonToResult. Other codes send the message field to
                    // onSuccessError.
                    if (resultObject.getString("result_code").equals("1000")) {
                        JSONParse jsonParse = new JSONParse();
                        event.onSuccess(jsonParse.convertJsonToResult(resultObject));
                    } else {
                        event.onSuccessError(resultObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // The query string carries the same fields as the params map. lastname is lower case while
        // first_name uses an underscore, and these exact keys must be kept.
        String requestBody = "?smart_user_id=" + smartUserId + "&phone_number=" + phoneNumber + "&image=" + image + "&image2=" + image2 + "&first_name=" + firstName + "&lastname=" + lastName +
                "&surname=" + surname + "&facebook_name=" + facebookName + "&now_adders=" + demostgeg + " " + hoshoo + " " + horoo + " " + nowAdders + "&email=" + email + "&contract1=" + contract1 + "&contract2=" + contract2 + "&regNum=" + regNum;

        System.out.println("email " + email);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("smart_user_id", "" + smartUserId);
        params.put("phone_number", "" + phoneNumber);
        params.put("image", "" + image);
        params.put("image2", "" + image2);
        params.put("first_name", "" + firstName);
        params.put("lastname", "" + lastName);
        params.put("surname", "" + surname);

        params.put("facebook_name", "" + facebookName);
        // The "" + prefix applies to demostgeg, and the rest of the join follows, so the address
        // reads "demostgeg hoshoo horoo nowAdders".
        params.put("now_adders", "" + demostgeg + " " + hoshoo + " " + horoo + " " + nowAdders);
        params.put("email", "" + email);
        params.put("contract1", "" + contract1);
        params.put("contract2", "" + contract2);
        params.put("regNum", "" + regNum);

        NetworkRequest request = new NetworkRequest(url,requestBody, responseListener, errorListener, params);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        request.getMethod();
        // Prints the method code that NetworkRequest's constructor chose for this request.
        System.out.print("method = " + request.getMethod());
        requestQueue.add(request);

    }

    /**
     * Submits an organisation registration for a selected number, with organisation and customer
     * details, a picture and a receipt type.
     */
    public static void sendOrgData(final FingerRequestEvent<ResultItem> event, Context context, String userId, String selectedNumber, String picture, String orgName, String orgRegiser, String orgLocation, String customerName, String xyp, String customLocation, String email, String phone, String receiptType) {
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.finger_orgdata_form);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("sendUserData response: " + response.getResult());
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("sendUserData resultObject: " + resultObject.toString());
                    // Success uses the same result_code "1000" and converter as sendUserData.
                    // Refusals go to onSuccessError with the message field.
                    if (resultObject.getString("result_code").equals("1000")) {
                        JSONParse jsonParse = new JSONParse();
                        event.onSuccess(jsonParse.convertJsonToResult(resultObject));
                    } else {
                        event.onSuccessError(resultObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // xyp is sent as cust_register and orgRegiser as org_register. The caller must pass them
        // in that order.
        String requestBody = "?user_id=" + userId + "&selected_number=" + selectedNumber + "&org_name=" + orgName + "&org_register=" + orgRegiser +
                "&org_address=" + orgLocation + "&cust_register=" + xyp + "&cust_name=" + customerName + "&cust_address=" + customLocation + "&phone=" + phone + "&email=" + email + "&picture=" + picture + "&receipt_type=" + receiptType;
        System.out.println("requestBody " + requestBody);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", "" + userId);
        params.put("org_name", "" + orgName);
        params.put("org_register", "" + orgRegiser);
        params.put("org_address", "" + orgLocation);
        params.put("cust_register", "" + xyp);
        params.put("cust_name", "" + customerName);
        params.put("cust_address", "" + customLocation);
        params.put("email", "" + email);
        params.put("phone", "" + phone);
        params.put("selected_number", "" + selectedNumber);
        params.put("picture", "" + picture);
        params.put("receipt_type", "" + receiptType);

        // Uses the five-argument constructor like the other form uploads, with 25 s, no retries
        // and no caching.
        NetworkRequest request = new NetworkRequest(url,requestBody, responseListener, errorListener, params);

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        request.getMethod();
        System.out.print("method = " + request.getMethod());
        requestQueue.add(request);

    }
// ==========================================new Numbers Search================================================================

    public static void getPrefix(final FingerRequestEvent<List<Prefix>> event, Context context, String service) {
        // The prefix lookup uses a different host resource, number_search_base, from the base1
        // calls.
        String url = context.getResources().getString(R.string.number_search_base) + context.getResources().getString(R.string.url_get_prefix);
        init(context);

        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {

                    // The result is typed as Object. When NetworkRequest leaves a String there
                    // instead of JSON, the request is reported through onError.
                    if (!(response.getResult() instanceof String)){
                        JSONObject resultObject = (JSONObject) response.getResult();
                        List<Prefix> prefixList = new ArrayList<>();

                        // isNull is true both for a missing "prefix" key and for a JSON null, and
                        // both give onError. An empty array gives onSuccess with an empty list.
                        if (!resultObject.isNull("prefix")){
                            JSONArray jsonArray = resultObject.getJSONArray("prefix");
                            for (int i = 0; i<jsonArray.length(); i++){

                                // A new JSONParse is created for each element. The list keeps the
                                // order of the server's array.
                                JSONParse jsonParse = new JSONParse();
                                prefixList.add(jsonParse.convertJsonToPrefix((JSONObject) jsonArray.get(i)));
                            }
                            event.onSuccess(prefixList);
                        }else {
                            event.onError(SkyRequestError.parseError());
                        }
                    }else {
                        event.onError(SkyRequestError.parseError());
                    }
                }catch (Exception e){
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // The VolleyError is neither printed nor passed on. Every transport failure looks the same
        // to the caller.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    event.onError(SkyRequestError.parseError());
                }catch (Exception e){
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // 1 is POST in Volley. No retry policy is set here, so the request keeps whatever default
        // NetworkRequest or Volley applies.
        NetworkRequest request = new NetworkRequest(1, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        request.addParameter("service", service);

        requestQueue.add(request);
    }

    /**
     * Searches available numbers by service, prefix, affix, type and page, and returns the parsed
     * NumberSearchResult.
     */
    public static void getNumbersList(final FingerRequestEvent<NumberSearchResult> event, Context context, String service, String prefix, String affix, String type, String page) {
        // No init() call is made here, so the queue must already exist from init() or an earlier
        // request method before this is called.
        String url = context.getResources().getString(R.string.number_search_base) + context.getResources().getString(R.string.url_search_number);

        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {

                    if (!(response.getResult() instanceof String)){
                        JSONObject resultObject = (JSONObject) response.getResult();
                        JSONParse jsonParse = new JSONParse();
                        // The whole reply is handed to convertJsonNumberSearchResult with no
                        // status check. Any failure inside the converter ends in onError.
                        event.onSuccess(jsonParse.convertJsonNumberSearchResult(resultObject));
                    }else {
                        event.onError(SkyRequestError.parseError());
                    }
                }catch (Exception e){
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    event.onError(SkyRequestError.parseError());
                }catch (Exception e){
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        NetworkRequest request = new NetworkRequest(1, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        request.addParameter("service", service);
        request.addParameter("prefix", prefix);
        request.addParameter("affix", affix);
        request.addParameter("type", type);
        // page is sent as the caller's string as is. All five search fields go in through
        // addParameter on a POST.
        request.addParameter("page", page);
        request.addParameter("zzzz", "YOUR_SEARCH_KEY");

        requestQueue.add(request);
    }

    /**
     * Shared builder for the slower endpoints: a request with a null body, a timeout of 75 * 1000
     * = 75000 ms and caching off.
     */
    private static NetworkRequest getLongNetworkRequest(String url, int method, Response.ErrorListener errorListener, Response.Listener<NetworkResponse> responseListener) {
        //custom timeout
        NetworkRequest request = new NetworkRequest(method, url, null, responseListener, errorListener);
        // 0 retries means one attempt, so DEFAULT_BACKOFF_MULT has no effect here.
        request.setRetryPolicy(new DefaultRetryPolicy(75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        return request;
    }


    /**
     * Sends a serial-number range with its quantity and receipt details, and returns the server's
     * message on success.
     */
    public static void getSendSerail(final FingerRequestEvent<String> event, Context context,
                                              String userId, String serialBeg, String serialEnd, String quantity,
                                              String workName, String ebarimtReg, String ebarimtType) {
        String url = context.getResources().getString(R.string.serial_list_url);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("NumberList resultObject get serials: " + response.getResult());

                    // This endpoint reports success as an integer "code" of 1. Any other code
                    // reaches onError with that code and the message, not onSuccessError.
                    if (resultObject.getInt("code") == 1) {
                        event.onSuccess(resultObject.getString("message"));

                    } else {
                        event.onError(new SkyRequestError(resultObject.getInt("code"), resultObject.getString("message"), 3));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // The error listener is passed inline to getLongNetworkRequest, so this POST gets the
        // 75-second single-attempt policy.
        com.lorlezo.it.skytelburtgel.Networking.NetworkRequest request = getLongNetworkRequest(url, Request.Method.POST, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        }, responseListener);
        request.addParameter("userId", userId);
        request.addParameter("serialBeg", serialBeg);
        request.addParameter("quantity", quantity);
        request.addParameter("serialEnd", serialEnd);
        // The workName argument is sent under the key custMobile.
        request.addParameter("custMobile", workName);
        request.addParameter("ebarimtType", ebarimtType);
        request.addParameter("ebarimtReg", ebarimtReg);
        // outcomeTo is always "4". Callers cannot change it.
        request.addParameter("outcomeTo", "4");

        System.out.println("NumberList_NumberList_NumberList: " + request);
        requestQueue.add(request);
    }


    /**
     * Fetches address entries of the given type under parentId and returns them as Sum objects.
     */
    public static void getSum(final FingerRequestEvent<List<Sum>> event, Context context, String type, String parentId) {
        String url = context.getResources().getString(R.string.address_url);

        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // This endpoint answers with a top-level JSON array. A JSONObject or String
                    // result throws ClassCastException and ends in onError.
                    JSONArray resultObject = (JSONArray) response.getResult();
                    System.out.println("resultObject sum ?????" + resultObject);
                    JSONParse jsonParse = new JSONParse();
                    List<Sum> sums = new ArrayList<>();
                    // Rows are converted in array order. An empty array gives onSuccess with an
                    // empty list, and a bad row stops the loop and sends onError.
                    for (int i = 0; i < resultObject.length(); i++) {
                        JSONObject jsonObject = resultObject.getJSONObject(i);
                        sums.add(jsonParse.convertJsonToSum(jsonObject));
                    }
                    event.onSuccess(sums);
                } catch (Exception e) {
                    e.printStackTrace();

                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // 0 is GET in Volley. type and parentId are added as parameters after construction.
        com.lorlezo.it.skytelburtgel.Networking.NetworkRequest request = new com.lorlezo.it.skytelburtgel.Networking.NetworkRequest(0, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        request.addParameter("type", type);
        request.addParameter("parentId", parentId);

        requestQueue.add(request);
    }

    /**
     * Uses the same endpoint and parameters as getSum and differs only in converting each row with
     * convertJsonToAimag.
     */
    public static void getAimag(final FingerRequestEvent<List<Aimag>> event, Context context, String type, String parentId) {
        String url = context.getResources().getString(R.string.address_url);

        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONArray resultObject = (JSONArray) response.getResult();
                    System.out.println("resultObject sum ?????" + resultObject);
                    JSONParse jsonParse = new JSONParse();
                    List<Aimag> aimags = new ArrayList<>();
                    for (int i = 0; i < resultObject.length(); i++) {
                        JSONObject jsonObject = resultObject.getJSONObject(i);
                        aimags.add(jsonParse.convertJsonToAimag(jsonObject));
                    }
                    event.onSuccess(aimags);

                } catch (Exception e) {
                    e.printStackTrace();

                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        com.lorlezo.it.skytelburtgel.Networking.NetworkRequest request = new com.lorlezo.it.skytelburtgel.Networking.NetworkRequest(0, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));

        request.addParameter("type", type);
        request.addParameter("parentId", parentId);

        requestQueue.add(request);
    }

    /**
     * Uses the same address endpoint again. Each row of the top-level array becomes a Khoroo, and
     * a non-array reply ends in onError.
     */
    public static void getKhoroo(final FingerRequestEvent<List<Khoroo>> event, Context context, String type, String parentId) {
        String url = context.getResources().getString(R.string.address_url);

        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONArray resultObject = (JSONArray) response.getResult();
                    JSONParse jsonParse = new JSONParse();
                    List<Khoroo> khoroos = new ArrayList<>();
                    for (int i = 0; i < resultObject.length(); i++) {
                        JSONObject jsonObject = resultObject.getJSONObject(i);
                        khoroos.add(jsonParse.convertJsonToKhoroo(jsonObject));
                    }
                    event.onSuccess(khoroos);

                } catch (Exception e) {
                    e.printStackTrace();

                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        com.lorlezo.it.skytelburtgel.Networking.NetworkRequest request = new com.lorlezo.it.skytelburtgel.Networking.NetworkRequest(0, url, null, responseListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));

        request.addParameter("type", type);
        request.addParameter("parentId", parentId);

        requestQueue.add(request);
    }
    /**
     * Fetches the version string the server publishes. The reply carries no status check.
     */
    public static void getVersion(final FingerRequestEvent<String> event, Context context) {
        String url = context.getResources().getString(R.string.get_version);
        init(context);


        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("getVersion resultObject: " + resultObject.toString());
                    // A reply without a "version" key throws and reaches onError. Otherwise the
                    // value is passed on as text.
                    event.onSuccess(resultObject.getString("version"));
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spinaa: " + error.getMessage());

                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // A GET with no parameters, 25 s, no retries and no caching.
        com.lorlezo.it.skytelburtgel.Networking.NetworkRequest request = new com.lorlezo.it.skytelburtgel.Networking.NetworkRequest(0, url,null, responseListener, errorListener);

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        System.out.println("requestBody = : " + request + "....end");

        requestQueue.add(request);
    }

    /**
     * Checks the signature agreement for a customer register number and returns the server's
     * message.
     */
    public static void checkSignatureData(final FingerRequestEvent<String> event, Context context, String cutomNum) {
        String url = context.getResources().getString(R.string.checkSignatureAgreement);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("xyp resultObject: " + resultObject.toString());

                    // Success is an integer "success" of 1. Both branches pass the same message
                    // field, to onSuccess or to onSuccessError.
                    if (resultObject.getInt("success") == 1){
                        event.onSuccess(resultObject.getString("message"));
                    }else {
                        event.onSuccessError(resultObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: " + error.getMessage());

                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        com.lorlezo.it.skytelburtgel.Networking.NetworkRequest request = new com.lorlezo.it.skytelburtgel.Networking.NetworkRequest(1, url, null, responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        request.setShouldCache(false);
        request.addParameter("cus_reg",cutomNum);
        // The cache flag and retry policy are set again with the same values as before, so the
        // request's settings do not change.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Fetches identity data for a register pair. The server's xyp field comes back either as JSON
     * passport data or as raw text.
     */
    public static void getInformationByPassportScan(final FingerRequestEvent<FingerResult> event, Context context, String regiter, String surname) {
        String url = context.getResources().getString(R.string.passpord_scan_info);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("getInformationByPassportScan resultObject: " + resultObject.toString());
                    if (resultObject.getString("result_code").equals("1000")) {
                        JSONParse jsonParse = new JSONParse();
                        // xyp is treated as passport JSON only when its text contains all six
                        // field names. For example, text that lacks "image" takes the raw-string
                        // branch.
                        if (
                                        resultObject.getString("xyp").contains("birthDateAsText") &&
                                        resultObject.getString("xyp").contains("birthPlace") &&
                                        resultObject.getString("xyp").contains("gender") &&
                                        resultObject.getString("xyp").contains("firstname") &&
                                        resultObject.getString("xyp").contains("image") &&
                                        resultObject.getString("xyp").contains("lastname")
                        ){
                            // The check above only matches substrings, so text that holds all six
                            // names but is not valid JSON throws here and ends in onError.
                            JSONObject passportObject = new JSONObject(resultObject.getString("xyp"));
                            event.onSuccess(jsonParse.convertJsonToFingerInformationPassport(passportObject));
                        }else {
                            // The raw xyp text is stored through setHur on an otherwise empty
                            // FingerResult, and that still counts as onSuccess.
                            String fingerImage = resultObject.getString("xyp");
                            FingerResult fingerResult = new FingerResult();
                            fingerResult.setHur(fingerImage);
                            event.onSuccess(fingerResult);
                        }
                    } else {
                        // A refusal reads result_code as an int and its text from result_msg. A
                        // non-numeric code throws and becomes parseError().
                        event.onError(new SkyRequestError(resultObject.getInt("result_code"), resultObject.getString("result_msg"), 3));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: " + error.getMessage());

                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        // The regiter argument is sent as regNumEmp and surname as regNum. empType is always "2".
        String requestBody = "?regNumEmp=" + regiter + "&regNum=" + surname + "&empType=2";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("regNumEmp", regiter);
        params.put("regNum", surname);
        params.put("empType", "2");


        NetworkRequest request = new NetworkRequest(url, requestBody, responseListener, errorListener, params);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        System.out.println("request data = " + requestBody);
        requestQueue.add(request);

    }

    /**
     * Posts to the same finger_data_form endpoint as sendUserData, but without image fields. It
     * adds a fixed type and a default_address.
     */
    public static void sendUserDataWithQR(final FingerRequestEvent<ResultItem> event, Context context, String smartUserId, String phoneNumber, String firstName, String lastName, String surname, String facebookName, String email, String contract1, String contract2, String nowAdders, String regNum, String demostgeg, String hoshoo, String horoo ,String defaultAddress) {
        base = context.getResources().getString(R.string.base1);
        String url = base + context.getResources().getString(R.string.finger_data_form);
        init(context);
        Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("sendUserData response: " + response.getResult());
                try {
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("sendUserData resultObject: " + resultObject.toString());
                    // Same success rule as sendUserData: result_code "1000" leads to
                    // convertJsonToResult, and other codes send the message field to
                    // onSuccessError.
                    if (resultObject.getString("result_code").equals("1000")){
                        JSONParse jsonParse = new JSONParse();
                        event.onSuccess(jsonParse.convertJsonToResult(resultObject));
                    } else {
                        event.onSuccessError(resultObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("spin: " + e.getMessage());
                    event.onError(SkyRequestError.parseError());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(SkyRequestError.parseError());
                    System.out.println("spin: ");
                    System.out.println("spin: " + error.getMessage());
                } catch (Exception e) {
                    event.onError(SkyRequestError.parseError());
                }
            }
        };
        // The query string ends with type, default_address and regNum, matching the three extra
        // map entries.
        String requestBody = "?smart_user_id=" + smartUserId + "&phone_number=" + phoneNumber + "&first_name=" + firstName + "&lastname=" + lastName +
                "&surname=" + surname + "&facebook_name=" + facebookName + "&now_adders=" + demostgeg + " " + hoshoo + " " + horoo + " " + nowAdders + "&email=" + email + "&contract1=" + contract1 + "&contract2=" + contract2 + "&type=sky_burtgel&default_address="+defaultAddress + "&regNum=" + regNum;


        HashMap<String,String> params = new HashMap<String, String>();
        params.put("smart_user_id",""+smartUserId);
        params.put("phone_number",""+phoneNumber);
        params.put("first_name",""+firstName);
        params.put("lastname",""+lastName);
        params.put("surname",""+surname);
        params.put("facebook_name",""+facebookName);
        params.put("now_adders",""+demostgeg+" "+hoshoo+" "+horoo+" "+nowAdders);
        params.put("email",""+email);
        params.put("contract1",""+contract1);
        params.put("contract2",""+contract2);
        // type is always "sky_burtgel", which sets these submissions apart from sendUserData on
        // the same URL.
        params.put("type", "sky_burtgel");
        // defaultAddress has no "" + prefix, so a null argument stays null in the map while the
        // other fields become the text "null".
        params.put("default_address", defaultAddress);
        params.put("regNum", "" + regNum);

        com.lorlezo.it.skytelburtgel.Networking.NetworkRequest request = new com.lorlezo.it.skytelburtgel.Networking.NetworkRequest(url,requestBody, responseListener, errorListener, params);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        // Prints the request body, not the HTTP method, despite the "method" label.
        System.out.print("method = " + requestBody);
        requestQueue.add(request);


    }
}
