/*
 * Stand-in for the JSON array class of the product maker's JSON library, which can't be had:
 * a raw ArrayList whose text form is JSON; parsing is handed to Jackson.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class JSONArray extends ArrayList {

    private static final long serialVersionUID = 1L;

    public static JSONArray parse(String text) throws IOException {
        return (JSONArray) JSONObject.wrap(JSONObject.MAPPER.readValue(text, List.class));
    }

    @Override
    public String toString() {
        try {
            return JSONObject.MAPPER.writeValueAsString(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
