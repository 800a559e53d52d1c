/*
 * Every request is a form POST to BASE_URL followed by the action name, sent through one shared
 * async client whose handler callbacks deliver the answer. Answers are parsed in two steps:
 * getHttpResult reads the envelope. getResultBean or getResultBeans then turn its untyped data
 * into beans by writing it back to a JSON tree and reading that as the wanted class.
 */
package com.calmeria.shuoditeacher.networkutil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Posts the app's actions to the server and reads its answers (see HttpResult).
 */
public class HttpUtil {

    /** The server address that every action and upload is sent to: this machine by default. */
    public static String BASE_URL = "https://127.0.0.1:8081/topTalk_api/";

    private static final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * LONG_OR_DOUBLE makes whole numbers in data come out as Long instead of Double. A value such
     * as 1500000000000 then keeps its exact digits when it is read again into a long field.
     */
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static void post(String actionID, Map<String, String> params,
            AsyncHttpResponseHandler handler) {
        client.post(BASE_URL + actionID, new RequestParams(params), handler);
    }

    public static HttpResult getHttpResult(byte[] responseBody) {
        try {
            // Bodies are decoded as UTF-8, which every Java platform supports, so the checked
            // exception is only rethrown unchecked.
            return gson.fromJson(new String(responseBody, "utf-8"), HttpResult.class);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getResultBean(HttpResult result, Class<?> cls) {
        // data was first read as maps and lists, and reading its tree again maps the keys onto the
        // target class's fields. The caller casts the result.
        return gson.fromJson(gson.toJsonTree(result.getData()), cls);
    }

    public static <T> List<T> getResultBeans(HttpResult result, Class<T> cls) {
        List<T> beans = new ArrayList<T>();
        // Data that is not a JSON array, including absent data, gives an empty list rather than
        // null.
        if (result.getData() instanceof List) {
            for (Object item : (List<?>) result.getData()) {
                beans.add(gson.fromJson(gson.toJsonTree(item), cls));
            }
        }
        return beans;
    }
}
