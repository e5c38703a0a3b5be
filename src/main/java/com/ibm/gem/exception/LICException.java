/*
 * Exception carrying a message key and a root cause, both settable after construction. The
 * no-argument constructor leaves both null.
 */
package com.ibm.gem.exception;

public class LICException extends Exception {

    protected String msgKey;
    protected Exception rootCause;

    public LICException() {}
    
    public String getMsgKey() {
        return msgKey;
    }
    
    public void setMsgKey(String key) {
        msgKey = key;
    }
    
    public Exception getRootCause() {
        return rootCause;
    }
    
    public void setRootCause(Exception root) {
        rootCause = root;
    }
    
    /**
     * Uses a fixed default key. Passing an Exception binds here rather than to the Throwable
     * overload, because Exception is the more specific type.
     */
    public LICException(Exception e) {
    	msgKey = "UNKNOWN_ERROR_FROM_DSGUI"; 
    	rootCause = e; 
    }
    
    public LICException(String message, Exception cause) {
    	msgKey = message; 
    	rootCause = cause; 
    }
    
    /**
     * Only this constructor passes the cause to the superclass, so getCause() works. msgKey and
     * rootCause stay null.
     */
    public LICException(Throwable cause)
    {
    	super(cause);
    }
}
