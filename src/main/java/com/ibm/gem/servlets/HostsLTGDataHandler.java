/*
 * Serves the host mapping lazy tree grid. It builds a fresh root node for the tree, sorts sibling
 * rows of hosts or of host ports through a comparator created on first use, and admits a request
 * only when its authentication status is AUTHENTICATED. Checked servlet and I/O errors from that
 * check are rethrown wrapped in RuntimeException, because this override declares no checked
 * exceptions.
 */
package com.ibm.gem.servlets;

import com.ibm.evo.tree.INode;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.logic.host.HostComparator;
import com.ibm.gem.logic.host.nodes.HostNode;
import com.ibm.gem.logic.host.nodes.HostPortNode;
import com.ibm.gem.logic.host.nodes.RootNode;
import com.ibm.gem.user.AuthenticationStatus;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * For the host mapping page, this handler provides the tree root and sorting
 * for data.
 * 
 */

public class HostsLTGDataHandler extends com.ibm.evo.servlets.NewAbstractLazyTreeGridDataHandler {

	private final static long serialVersionUID = 1L;
	
	private final static GemLogger log = GemLogUtilities.getGemLogger();

	/** Initialized by sort method, if null, else can use it **/
	private HostComparator hostComparator = null;

	/**
	 * See
	 * {@link com.ibm.evo.servlets.NewAbstractLazyTreeGridDataHandler#isAuthenticated(HttpServletRequest, HttpServletResponse)}
	 * 
	 * This function makes use of the
	 * {@link com.ibm.gem.servlets.AuthenticationHandler} in gem.
	 * 
	 */
	protected boolean isAuthenticated(HttpServletRequest req, HttpServletResponse resp) {
		log.logEntry();
		try {
			// Any status type other than AUTHENTICATED yields false.
			return AuthenticationHandler.getAuthenticationStatus(req, resp).statusType
					.equals(AuthenticationStatus.StatusType.AUTHENTICATED);
		} catch (ServletException se) {
			throw new RuntimeException(se);
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	protected INode getRootNode() {
		RootNode node = null;

		// If building the root fails, the exception is logged and null is returned instead of
		// being thrown.
		try {
			log.log("Generating Host/Port nodes");
			node = new RootNode();
		} catch (Exception e) {
			log.logException(e);
		}
		return (node);
	}

	@SuppressWarnings("deprecation")
	protected int compare(Object sortObject1, Object sortObject2,
			com.ibm.evo.servlets.BaseGridDataHandler.BaseComparator baseComparator) {
		String sortField = baseComparator.getSortCriteria().getSortPropertyName();
		boolean ascending = (baseComparator.getSortCriteria().getSortDirection() == com.ibm.evo.servlets.BaseGridDataHandler.SortDirection.ASCENDING);	
		int result = 0;

		if (this.hostComparator == null) {
			this.hostComparator = new HostComparator();
		}

		// Only pairs of the same node kind are compared; a host against a port, or any other
		// pairing, leaves the result at 0, so the two count as equal.
		if ((sortObject1 instanceof HostNode) && (sortObject2 instanceof HostNode)) {
			HostSystem h1 = ((HostNode) sortObject1).getBean();
			HostSystem h2 = ((HostNode) sortObject2).getBean();
			// Host comparisons also receive the locale comparator, while port comparisons below do
			// not.
			result = this.hostComparator.compareHostSystems(h1, h2, sortField, ascending, getLocaleComparator());
		} else if ((sortObject1 instanceof HostPortNode) && (sortObject2 instanceof HostPortNode)) {
			HostPort p1 = ((HostPortNode) sortObject1).getBean();
			HostPort p2 = ((HostPortNode) sortObject2).getBean();
			result = this.hostComparator.compareHostPorts(p1, p2, sortField, ascending);
		}

		return result;
	}

	@Override
	protected com.ibm.evo.servlets.BaseGridDataHandler.SnapshotKeyPrefix getSnapshotPrefix() {
		// Null means this grid supplies no snapshot key prefix.
		return null;
	}
}
