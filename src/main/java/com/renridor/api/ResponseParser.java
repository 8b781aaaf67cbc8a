package com.renridor.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the raw answers of the Rx calls: {"status":..,"errorCode":..,"errorMsg":..,"data":{..}}.
 * Malformed JSON throws; callers catch.
 */
public class ResponseParser {

    static final Gson gson = new Gson();

    static JsonObject root(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    static JsonElement data(String json) {
        return root(json).get("data");
    }

    /** A member of data; null when data or the key is absent or JSON null. */
    static JsonElement inData(String json, String key) {
        JsonElement data = data(json);
        JsonElement e = data != null && data.isJsonObject() ? data.getAsJsonObject().get(key) : null;
        return e == null || e.isJsonNull() ? null : e;
    }

    /** A top-level string, e.g. "status" or "errorMsg"; null when absent. */
    public static String parseSingleString(String json, String key) {
        JsonElement e = root(json).get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The top-level "errorCode", "" when absent. */
    public static String parseErrorCode(String json) {
        String code = parseSingleString(json, "errorCode");
        return code == null ? "" : code;
    }

    public static <T> T parseSingleObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** The whole data object as cls; null when there is no data. */
    public static <T> T parseDataObject(String json, Class<T> cls) {
        return gson.fromJson(data(json), cls);
    }

    /** data.key as cls; null when absent. */
    public static <T> T parseSingleObjectInDataObject(String json, Class<T> cls, String key) {
        return gson.fromJson(inData(json, key), cls);
    }

    /** data.key as a mutable list; empty when absent. */
    public static <T> ArrayList<T> parseArrayInDataObject(String json, Class<T[]> cls, String key) {
        T[] array = gson.fromJson(inData(json, key), cls);
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    /** data.key; null when absent. */
    public static String parseSingleStringInDataObject(String json, String key) {
        JsonElement e = inData(json, key);
        return e == null ? null : e.getAsString();
    }

    /** data.key; throws when absent. */
    public static int parseSingleIntInDataObject(String json, String key) {
        return inData(json, key).getAsInt();
    }

    /** data.key; throws when absent. */
    public static boolean parseSingleBooleanInDataObject(String json, String key) {
        return inData(json, key).getAsBoolean();
    }
}
