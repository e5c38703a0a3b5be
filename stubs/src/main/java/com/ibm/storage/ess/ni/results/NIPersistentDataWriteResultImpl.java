/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIPersistentDataWriteResult;

/**
 * Data holder for {@link NIPersistentDataWriteResult}.
 */
public class NIPersistentDataWriteResultImpl extends NIResultImpl implements NIPersistentDataWriteResult {

    public NIPersistentDataWriteResultImpl(int code) { super(code); }
}
