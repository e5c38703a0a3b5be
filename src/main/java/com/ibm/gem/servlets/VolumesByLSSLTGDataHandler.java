/*
 * Serves a lazily loaded tree grid of logical subsystems (LSS) and their volumes by extending the
 * shared lazy tree grid handler. POST requests go to the base handler with any exception logged,
 * only AUTHENTICATED callers pass the access check, and the tree starts from an LSS/volume
 * RootNode. Sibling LSS rows are ordered by name, while volume rows are passed to a lazily created
 * VolumeComparator.
 */
package com.ibm.gem.servlets;

import com.ibm.evo.servlets.BaseGridDataHandler;
import com.ibm.evo.servlets.NewAbstractLazyTreeGridDataHandler;
import com.ibm.evo.tree.INode;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.volume.VolumeComparator;
import com.ibm.gem.logic.volume.nodes.lssvol.LSSNode;
import com.ibm.gem.logic.volume.nodes.lssvol.RootNode;
import com.ibm.gem.logic.volume.nodes.lssvol.VolumeNode;
import com.ibm.gem.user.AuthenticationStatus;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VolumesByLSSLTGDataHandler extends NewAbstractLazyTreeGridDataHandler {

    private static final long serialVersionUID = 1L;

	private static final GemLogger log =
        GemLogUtilities.getGemLogger();

	private VolumeComparator volumeComparator = null;

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {

        try {
            // Exceptions from the base handling are logged and swallowed, so none of them reach
            // the container.
            super.doPost(req,resp);
        }catch(Exception e) {
            log.logUnexpectedError(e);
        }
    }

    @Override
    protected boolean isAuthenticated(HttpServletRequest req, HttpServletResponse resp) {
        log.logEntry();
        try {
            // Only AUTHENTICATED status grants access; checked exceptions are rethrown wrapped in
            // RuntimeException.
            return AuthenticationHandler.getAuthenticationStatus(req,resp).statusType.equals(AuthenticationStatus.StatusType.AUTHENTICATED);
        }catch(ServletException se) {
            throw new RuntimeException(se);
        }catch(IOException ie) {
            throw new RuntimeException(ie);
        }
    }

    @Override
    protected INode getRootNode() {
        log.log("Generating LSS/volume nodes");
        // Unlike the host view, a failure while building RootNode is not caught here and goes up
        // to the caller.
        return new RootNode();
    }

    @Override
    protected SnapshotKeyPrefix getSnapshotPrefix() {
        return null;
    }

    @Override
       protected int compare(Object sortObject1,Object sortObject2,BaseComparator baseComparator) {
                           
		// The VolumeComparator is created on the first compare call and kept for later calls.
		if (volumeComparator == null) {
            volumeComparator = new VolumeComparator();
        }
		String sortField = baseComparator.getSortCriteria().getSortPropertyName();
        boolean ascending = 
            (baseComparator.getSortCriteria().getSortDirection() == 
             BaseGridDataHandler.SortDirection.ASCENDING);
        int result = 0;
        // LSS pairs ignore sortField and always compare by name.
        if(sortObject1 instanceof LSSNode && sortObject2 instanceof LSSNode) {
            LSS lss1 = ((LSSNode)sortObject1).getBean();
            LSS lss2 = ((LSSNode)sortObject2).getBean();
            // The names are compared by plain String.compareTo, not the locale comparator; for
            // example, "A1" against "B2" gives a negative value.
            result = lss1.getName().compareTo(lss2.getName());
            // For a descending sort, a nonzero result is negated, so the negative "A1"/"B2" result
            // becomes positive and "B2" sorts first.
            if (!ascending && result != 0) {
                result = -result;
            }
        }else if(sortObject1 instanceof VolumeNode && sortObject2 instanceof VolumeNode) {
            Volume v1 = ((VolumeNode)sortObject1).getBean();
            Volume v2 = ((VolumeNode)sortObject2).getBean();
			result = volumeComparator.compareVolumes(v1,v2,sortField,ascending,getLocaleComparator());
        }
        // Mixed pairs, such as an LSSNode against a VolumeNode, return 0 and compare as equal.
        return result;    
    }

}
