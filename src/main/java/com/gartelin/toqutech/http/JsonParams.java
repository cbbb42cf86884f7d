/*
 * A JSONObject with chainable put methods for building request parameters, finished by
 * toEncryptedString, which passes the object to Api.encryptParams. Every put variant catches
 * JSONException and only prints it, so a rejected value is dropped and the chain keeps going.
 */
package com.gartelin.toqutech.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams extends JSONObject {


    public static JsonParams create() {
        return new JsonParams();
    }

    /**
     * The overridden put overloads forward to the matching putX method so they return JsonParams
     * and can be chained. put with a boolean is not overridden and still returns JSONObject.
     */
    @Override
    public JsonParams put(String name, Object value) {
        return putObject(name, value);
    }

    @Override
    public JsonParams put(String name, double value) {
        return putDouble(name, value);
    }

    @Override
    public JsonParams put(String name, int value) {
        return putInt(name, value);
    }

    @Override
    public JsonParams put(String name, long value) {
        return putLong(name, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public JsonParams putObject(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toEncryptedString() {
        return Api.encryptParams(this);
    }

    public JsonParams putString(String key, String value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * JSONObject rejects NaN and infinite doubles, so putDouble("x", 0.0/0.0) leaves the key
     * unset.
     */
    public JsonParams putDouble(String key, double value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JsonParams putInt(String key, int value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JsonParams putLong(String key, long value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
