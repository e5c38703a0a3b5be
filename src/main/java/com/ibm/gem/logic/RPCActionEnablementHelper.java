/*
 * Tracks hidden and disabled state per menu action and mirrors each change into a result map
 * returned to the caller. One map encodes the state in its value: null means hidden, a non-null
 * string means disabled with that reason, and no entry means enabled. Every setter rewrites the
 * action's result entry right after changing the state.
 */
package com.ibm.gem.logic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RPCActionEnablementHelper {

    private Map<String, String> actionEnablementData = new HashMap<String, String>();
    private Map<String, Object> actionEnablementResult = new HashMap<String, Object>();

    /**
     * Filled once from the constructor array; only isActionSupported reads it, and the setters
     * accept any action.
     */
    private Set<String> supportedActions = new HashSet<String>();

    private RPCActionEnablementHelper(String[] supportedMenuItems) {
        for (int i = 0; i < supportedMenuItems.length; i++) {
            supportedActions.add(supportedMenuItems[i]);
        }
    }

    public static RPCActionEnablementHelper create(String[] supportedMenuItems) {
        return new RPCActionEnablementHelper(supportedMenuItems);
    }

    public boolean isActionSupported(String action) {
        return supportedActions.contains(action);
    }

    public Map<String, Object> getActionEnablementResult() {
        return actionEnablementResult;
    }

    public void setHidden(String action, boolean hidden) {
        if (hidden) {
            actionEnablementData.put(action, null);
        } else {
            // Removing the entry also clears a disabled state, so setHidden(a, false) leaves the
            // action enabled.
            actionEnablementData.remove(action);
        }
        updateActionEnablement(action);
    }

    public void setDisabled(String action, boolean disabled) {
        if (disabled) {
            actionEnablementData.put(action, "");
        } else {
            actionEnablementData.remove(action);
        }
        updateActionEnablement(action);
    }

    public void setDisabledReason(String action, String disabledReason) {
        // Null is stored as "" so that a missing reason still marks the action disabled rather
        // than hidden.
        if (disabledReason == null) {
            disabledReason = "";
        }
        actionEnablementData.put(action, disabledReason);
        updateActionEnablement(action);
    }

    public boolean isHidden(String action) {
        return actionEnablementData.containsKey(action) && (actionEnablementData.get(action) == null);
    }

    public boolean isDisabled(String action) {
        return actionEnablementData.containsKey(action) && (actionEnablementData.get(action) != null);
    }

    public String getDisabledReason(String action) {
        return actionEnablementData.get(action);
    }

    private void updateActionEnablement(String action) {
        // Hidden gives null, enabled gives Boolean true, disabled gives the reason string; for
        // example setDisabled("x", true) stores "" and the result for x becomes "".
        actionEnablementResult.put(action, isHidden(action) ? null : (!isDisabled(action) ? true : getDisabledReason(action)));
    }
}
