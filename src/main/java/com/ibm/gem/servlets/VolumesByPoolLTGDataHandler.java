package com.ibm.gem.servlets;

import com.ibm.evo.servlets.NewAbstractLazyTreeGridDataHandler;
import com.ibm.evo.tree.INode;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.pool.beans.PoolGridBean;
import com.ibm.gem.logic.volume.VolumeComparator;
import com.ibm.gem.logic.volume.nodes.poolvol.PoolNode;
import com.ibm.gem.logic.volume.nodes.poolvol.RootNode;
import com.ibm.gem.logic.volume.nodes.poolvol.VolumeNode;
import com.ibm.gem.user.AuthenticationStatus;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This new data handler for the Lazy Tree Grid is for the "Volumes by Pool" page.
 */
public class VolumesByPoolLTGDataHandler extends NewAbstractLazyTreeGridDataHandler {

	private static final long serialVersionUID = 1L;
	
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	private VolumeComparator volumeComparator;

	{
		volumeComparator = null;
	}

	/**
	 * See the superclass for javadoc for this method.
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Any exception from the superclass, checked or not, is only logged; the container never
		// sees it, so the response is whatever was written before the failure.
		try {
			super.doPost(req, resp); 
		} catch (Exception e) {
			log.logUnexpectedError(e);
		}
	}

	/** Authenticate the request. */
	@Override
	protected boolean isAuthenticated(HttpServletRequest req, HttpServletResponse resp) {
		log.logEntry();
		boolean ret = false;
		try {
			// Only AUTHENTICATED counts; every other status type yields false.
			ret = AuthenticationHandler.getAuthenticationStatus(req, resp).statusType
					.equals(AuthenticationStatus.StatusType.AUTHENTICATED);
		} catch (ServletException se) {
			// The override declares no checked exceptions, so servlet and I/O failures are
			// rethrown unchecked.
			throw new RuntimeException(se);
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
		return ret;
	}

	/** This method returns the root node, which is of type RootNode. */
	@Override
	protected INode getRootNode() {
		RootNode node = null;
		// If building the root fails, the error is logged and null is returned to the caller.
		try {
			log.log("Generating pool/volume nodes");
			node = new RootNode();
		} catch (Exception e) {
			log.logException(e);
		}
		return node;
	}

	// TODO need to set up some caching of Volumes here
	@Override
	protected SnapshotKeyPrefix getSnapshotPrefix() {
		// Null means this handler supplies no snapshot key prefix.
		return null;
	}

	/**
	 * Comparator method used to compare/sort the nodes of the tree. Pool grid
	 * beans are compared by their names (case insensitive) and volume grid
	 * beans are compared on the column/field indicated by String 'sortField'
	 * with ascending (or descending if false) in mind.
	 */
	@Override
	protected int compare(Object sortObject1, Object sortObject2, BaseComparator baseComparator) {

		// Created on first use rather than at construction, because the instance initializer
		// leaves it null.
		if (volumeComparator == null) {
			volumeComparator = new VolumeComparator();
		}
		String sortField = baseComparator.getSortCriteria().getSortPropertyName();
		boolean ascending = baseComparator.getSortCriteria().getSortDirection() == SortDirection.ASCENDING;

		int result = 0;

		// Pairs of differing node types, or of other types, compare as equal (0).
		if (sortObject1 instanceof PoolNode && sortObject2 instanceof PoolNode) {

			PoolGridBean p1 = ((PoolNode) sortObject1).getBean();
			PoolGridBean p2 = ((PoolNode) sortObject2).getBean();

			// Names are lowercased with the default locale before comparing, so "poolA" and
			// "POOLA" tie.
			result = p1.getName().toLowerCase().compareTo(p2.getName().toLowerCase());

			// Descending just negates the result; a tie stays 0.
			if (!ascending && result != 0) {
				result = -result;
			}

		} else if (sortObject1 instanceof VolumeNode && sortObject2 instanceof VolumeNode) {

			Volume v1 = ((VolumeNode) sortObject1).getBean();
			Volume v2 = ((VolumeNode) sortObject2).getBean();

			// Here the direction is passed to VolumeComparator, unlike the pool branch, which
			// applies it itself.
			result = volumeComparator.compareVolumes(v1, v2, sortField, ascending, getLocaleComparator());
		}
		return result;
	}
}
