package com.ibm.evo.json;

import java.io.Serializable;

/**
 * An object the browser client receives as JSON: its JSONSerializable fields, read through their
 * getters where there are any.
 */
public abstract class JSONAble implements Serializable {

    private static final long serialVersionUID = 1L;

    public String toJSON() {
        // No annotations are ignored here, so every JSONSerializable field is written.
        return JSONSerializer.toJSON(this);
    }
}
