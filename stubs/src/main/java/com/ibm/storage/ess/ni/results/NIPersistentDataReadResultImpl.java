/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPersistentDataReadResult;

/**
 * Data holder for {@link NIPersistentDataReadResult}.
 */
public class NIPersistentDataReadResultImpl extends NIResultImpl implements NIPersistentDataReadResult {

    private byte[] data;

    public NIPersistentDataReadResultImpl(int code) { super(code); }

    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
}
