/*
 * Stand-in for the product maker's Base64 encoder, which can't be had: handed to java.util.Base64,
 * with MIME line breaks.
 */
package com.ibm.misc;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder().encodeToString(bytes);
    }
}
