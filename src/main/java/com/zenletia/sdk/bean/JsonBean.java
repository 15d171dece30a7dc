/*
 * Wraps a Gson JsonElement for null-tolerant reading of parsed JSON. Unparseable input, missing
 * keys and lookups on the wrong kind of value return one shared empty wrapper instead of null.
 * Chains such as key("a").key("b").intValue(0) therefore end in the default rather than throwing.
 * Typed getters catch conversion errors and fall back to the caller's default or to null.
 */
package com.zenletia.sdk.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonBean {

    /**
     * Shared wrapper around null; exists() is false on it and every getter returns its default.
     */
    private static JsonBean sNullValue;

    public static JsonBean parse(String json) {
        // Null, empty and malformed text all yield the shared empty wrapper.
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JsonBean(new Gson().fromJson(json, JsonElement.class));
            } catch (Exception e) {
            }
        }

        return getNoValue();
    }

    private static JsonBean getNoValue() {
        if (sNullValue == null) {
            synchronized (JsonBean.class) {
                if (sNullValue == null) {
                    sNullValue = new JsonBean(null);
                }
            }
        }
        return sNullValue;
    }

    private JsonElement jsonElement;

    public JsonBean(JsonElement jsonElement) {
        this.jsonElement = jsonElement;
    }

    /**
     * A key mapped to JSON null still exists here, since it wraps JsonNull rather than null.
     */
    public boolean exists() {
        return jsonElement != null;
    }

    /**
     * Counts array elements or object members; primitives, JSON null and the empty wrapper give 0.
     */
    public int size() {
        if (jsonElement != null) {
            if (jsonElement.isJsonArray()) {
                return jsonElement.getAsJsonArray().size();
            } else if (jsonElement.isJsonObject()) {
                return jsonElement.getAsJsonObject().size();
            }
        }
        return 0;
    }

    public int intValue(int defValue) {
        // Gson parses numeric strings, so "12" gives 12, while "abc" throws and returns defValue.
        try {
            if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                return jsonElement.getAsJsonPrimitive().getAsInt();
            }
        } catch (Exception e) {
        }
        return defValue;
    }

    public long longValue(long defValue) {
        try {
            if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                return jsonElement.getAsJsonPrimitive().getAsLong();
            }
        } catch (Exception e) {
        }
        return defValue;
    }

    public String strValue() {
        try {
            // Numbers and booleans come back as their text; objects, arrays and JSON null give
            // null.
            if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                return jsonElement.getAsJsonPrimitive().getAsString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public List<String> splitStr(String separator) {
        String strValue = strValue();
        if(!TextUtils.isEmpty(strValue)) {
            // The separator is a regular expression, and empty pieces are dropped: "a,,b" split on
            // "," gives [a, b].
            String[] split = strValue.split(separator);
            ArrayList<String> list = new ArrayList<>(split.length);
            for(String s : split) {
                if(!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    public List<String> strList() {
        // For an array of n elements this gives n entries, with null for elements that are not
        // primitives; a value with no elements gives null.
        int size = size();
        if(size > 0) {
            ArrayList<String> list = new ArrayList<>(size);
            for(int i = 0; i < size; i++) {
                list.add(index(i).strValue());
            }
            return list;
        } else {
            return null;
        }
    }

    public float floatValue(float defValue) {
        try {
            if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                return jsonElement.getAsJsonPrimitive().getAsFloat();
            }
        } catch (Exception e) {
        }
        return defValue;
    }

    public JsonBean key(String key) {
        if (jsonElement != null && jsonElement.isJsonObject()) {
            // A missing key returns the shared empty wrapper, never null.
            JsonElement element = jsonElement.getAsJsonObject().get(key);
            if (element != null) {
                return new JsonBean(element);
            }
        }
        return getNoValue();
    }

    public JsonBean index(int index) {
        if (jsonElement != null && jsonElement.isJsonArray()) {
            JsonElement element = jsonElement.getAsJsonArray().get(index);
            if (element != null) {
                return new JsonBean(element);
            }
        }
        return getNoValue();
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        if (jsonElement != null && jsonElement.isJsonObject()) {
            // Returns null, not an empty set, when the value is not an object.
            return jsonElement.getAsJsonObject().entrySet();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        // The empty wrapper prints as null.
        return jsonElement != null ? jsonElement.toString() : JsonNull.INSTANCE.toString();
    }
}
