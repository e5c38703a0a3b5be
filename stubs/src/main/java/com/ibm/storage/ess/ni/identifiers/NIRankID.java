/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.identifiers;

/**
 * Identifies a rank by its number.
 */
public class NIRankID extends NIResourceID {

    private static final long serialVersionUID = 1L;

    private final int rankNumber;

    public NIRankID(NIESSID ess, int rankNumber) {
        super(ess);
        this.rankNumber = rankNumber;
    }

    public int getRankNumber() {
        return rankNumber;
    }

    protected String getKey() {
        return key(rankNumber);
    }

    public String toString() {
        return "R" + rankNumber;
    }
}
