/*
 * Stand-in for the JSON object class of the product maker's JSON library, which can't be had:
 * a raw HashMap whose text form is JSON; parsing is handed to Jackson.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

@SuppressWarnings({"rawtypes", "unchecked"})
public class JSONObject extends HashMap {

    private static final long serialVersionUID = 1L;

    static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.USE_LONG_FOR_INTS);

    public static JSONObject parse(String text) throws IOException {
        return (JSONObject) wrap(MAPPER.readValue(text, Map.class));
    }

    /** Turns the maps and lists Jackson builds into JSONObjects and JSONArrays, all the way down. */
    static Object wrap(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            ((Map<?, ?>) value).forEach((k, v) -> object.put(k, wrap(v)));
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                array.add(wrap(element));
            }
            return array;
        }
        return value;
    }

    @Override
    public String toString() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
