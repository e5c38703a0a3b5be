/*
 * Implements IUsageLogger by stamping each usage entry with the current user's name under
 * "sessionID", or an empty string when there is no session. It then forwards the whole array as
 * one JSON string to the ESSNI service of the current NIServices. Failures and a missing service
 * are reported through the GemLogger given at construction.
 */
package com.ibm.gem.util.log;

import com.ibm.evo.util.UserSession;
import com.ibm.evo.util.log.IUsageLogger;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.services.NIESSNIService;

public class GemUsageLogger implements IUsageLogger {
    private GemLogger logger;

    public GemUsageLogger(GemLogger log) {
        this.logger = log;
    }

    @Override
    public void logUsage(JSONArray usageLogs) {
        UserSession session = UserSession.getInstance();
        String sessionId;
        if (session != null) {
            sessionId = session.getUserAuthInfo().getUsername();
        } else {
            sessionId = "";
        }
        // Entries are changed in place, and each must be a JSONObject or the cast throws.
        for (Object entry : usageLogs) {
            JSONObject json = (JSONObject) entry;
            json.put("sessionID", sessionId);
        }

        NIServices srvcs = BaseLogic.getCurrentNIServices();
        if (srvcs != null && srvcs.getEssniService() != null) {
            NIESSNIService essniservice = srvcs.getEssniService();
            try {
                essniservice.logUsage(usageLogs.toString());
            } catch (NIServerException e) {
                this.logger.log("GuiUsageLogger", "logUsage",
                                "Received NIServerException trying to log usage:" + usageLogs);
                this.logger.logException(e);
            }
        } else {
            this.logger.log("GuiUsageLogger", "logUsage",
                            "NIServices or NIESSNIService was null. Unable to log usage:" +
                            usageLogs);
        }
    }

}
