/*
 * Stand-in for the NetworkBench (Tingyun) agent's NBSJSONObjectInstrumentation: init passes
 * straight through to new JSONObject(String), untraced.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
