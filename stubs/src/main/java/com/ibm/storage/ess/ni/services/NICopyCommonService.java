/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.services;

/**
 * Copy services common to FlashCopy and remote copy. Every call goes to the storage system and
 * fails with an NIServerException when it can't be made.
 */
public interface NICopyCommonService {
}
