package com.ibm.evo.rpc;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * One call from the client: the service alias, the method name and the JSON arguments, read from
 * the body {"service":"volumes","method":"createVolumes","params":[...]}.
 */
public class RPCRequest {

    private final String service;
    private final String method;
    private final List<?> params;

    public RPCRequest(String service, String method, List<?> params) {
        this.service = service;
        this.method = method;
        // A missing params becomes an empty list, so getParams never returns null.
        this.params = params == null ? Collections.emptyList() : params;
    }

    /**
     * Parses the request body; a missing "params" means no arguments.
     */
    public static RPCRequest parse(String body) throws IOException {
        JSONObject json = JSONObject.parse(body);
        // A non-string service or method throws ClassCastException, as does a params that is not
        // an array; a missing service or method gives null.
        return new RPCRequest((String) json.get("service"), (String) json.get("method"), (List<?>) json.get("params"));
    }

    public String getService() {
        return service;
    }

    public String getMethod() {
        return method;
    }

    /** The arguments as parsed: JSONObject, JSONArray, Long, Double, String, Boolean or null. */
    public List<?> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return service + "." + method;
    }
}
