package com.ibm.evo.util.log;

import com.ibm.json.java.JSONArray;

/**
 * Receives the usage records a client sends, one JSON object each.
 */
public interface IUsageLogger {

    void logUsage(JSONArray usageLogs);
}
