/*
 * Runs each RPC call through the base adapter and then adds the session user's name and a
 * localized role label to the response. Authentication goes to the application's authentication
 * handler, and this adapter adds no cookies of its own.
 */
package com.ibm.gem.servlets;

import com.ibm.evo.rpc.RPCRequest;
import com.ibm.evo.rpc.RPCResponse;
import com.ibm.evo.servlets.RPCAdapter;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserRole;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @see RPCAdapter
 */
public class GemRPCAdapter
        extends RPCAdapter {
    private static final long serialVersionUID = 1L;

    protected boolean isAuthenticated(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        return AuthenticationHandler.isAuthenticated(request, response);
    }

    /**
     * Overrides the base hook with an empty body, so nothing is written to the response here.
     */
    protected void setCookies(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {}

    /**
     * Main execution method
     * 
     * @param rpcRequest
     * @return An RPC response
     */
    @Override
    protected RPCResponse executeRPC(RPCRequest rpcRequest) {
        // The base call runs first; the user and role fields are set afterwards on whatever
        // response it returns.
        RPCResponse response = super.executeRPC(rpcRequest);

        UserSession session = UserSession.getInstance();
        GemUserAuthInfo authInfo = (GemUserAuthInfo) session.getUserAuthInfo();
        if (authInfo != null) {
            String currentUser = authInfo.getUsername();
            if (currentUser != null) {
                response.setCurrentUser(currentUser);
            }

            GemUserRole role = authInfo.getRole();
            if (role != null) {
                // The label key is "role." plus the role's string form, for example "role.X" for a
                // role X; if the global bundle has no such key, an empty string is set.
                response.setCurrentRole(GemBundles.getStringWithDefault(GemBundles.Global, "role." + role.toString(),
                        "", new Object[0]));
            }
        }
        return response;
    }
}
