/*
 * Holds the JSON reply to one RPC call: the call's result or an error, plus the caller's user and
 * role. Only the four annotated fields are serialized. The transient ignore filter travels
 * alongside them so the adapter can pass it to the serializer when it writes this response.
 */
package com.ibm.evo.rpc;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.json.annotations.SuppressClazz;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

/**
 * The reply to one RPC request:
 * {"result":...,"error":null|{"message":...},"currentUser":...,"currentRole":...}.
 */
@SuppressClazz
public class RPCResponse extends JSONAble {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private Object result;

    @JSONSerializable
    private Map<String, String> error;

    @JSONSerializable
    private String currentUser;

    @JSONSerializable
    private String currentRole;

    /** The annotations whose fields are left out of the result (the invoked method's filter). */
    private transient Class<? extends Annotation>[] ignore;

    public void setResult(Object result) {
        this.result = result;
    }

    public void setError(String message) {
        // Replaces any earlier error with an immutable one-entry map, so the JSON shows
        // {"message":...}. It leaves result as it was.
        this.error = Collections.singletonMap("message", message);
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setCurrentRole(String currentRole) {
        this.currentRole = currentRole;
    }

    public Class<? extends Annotation>[] getIgnore() {
        return ignore;
    }

    public void setIgnore(Class<? extends Annotation>[] ignore) {
        this.ignore = ignore;
    }
}
