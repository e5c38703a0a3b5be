/*
 * Refreshes the Resource Groups of one storage image in a cache container from the logical
 * configuration service. The query runs outside the container lock. Only after a successful result
 * is the container emptied and refilled under its resource group lock, with each group passed to
 * CacheUpdater along with the time stamp taken before the query. Failed results and
 * NIServerExceptions are logged and added to the caller's mce rather than thrown, which leaves the
 * cached groups untouched.
 */
package com.ibm.gem.essni;

import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ESSNIAdapter_ResourceGroup extends ESSNIAdapter_Component {
	private static final GemLogger	log	= GemLogUtilities.getGemLogger();

	public ESSNIAdapter_ResourceGroup(ESSNIAdapter adapter) {
		super(adapter);
	}

	/**
	 * The following method queries all of the Resource Groups from a Storage Image into the container
	 */
	public void queryResourceGroups(NIESSID essID, StorageImageContainer unitContainer, NIServices niServices,
			MultipleInternalExceptions mce, boolean initialPopulate) {
		final String _METHOD = "queryResourceGroups(NIESSID, StorageImageContainer, NIServices, MultipleInternalExceptions)";
		log.logEntry(this, _METHOD, null);
		try {
			// Perform the query
			long queryTimeStamp = System.currentTimeMillis();
			NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();
			NIConfigQueryResult queryResult = logicalService.getResourceGroups(essID);
			log.logNIConfigQueryResult(this, _METHOD, "Queried RG", queryResult);
			ESSNIUtils.checkForNull(queryResult);

			// Get the Resource Groups from the query result and add them to the unit
			if (!queryResult.isSuccessful()) {
				log.log(this, _METHOD, "Failed to query resource groups, return code = "
						+ Integer.toHexString(queryResult.getCode()));
				InternalException cex = ESSNIUtils.createInternalException(queryResult);
				log.logError(this, _METHOD, essID.toString(), cex);
				mce.addException(cex);
			} else {
				List niResourceGroups = queryResult.getResourceList();
				// A null list is treated as empty, so a successful query that returns no groups
				// still clears the container.
				if (niResourceGroups == null) {
					niResourceGroups = new ArrayList();
				}
				// Clearing and refilling inside one synchronized block stops other code that
				// synchronizes on this lock from seeing a partly rebuilt set of groups.
				synchronized (unitContainer.getResourceGroupLock()) {
					unitContainer.removeAllResourceGroups();
					Iterator pIter = niResourceGroups.iterator();
					while (pIter.hasNext()) {
						NIResourceGroup resourceGroup = (NIResourceGroup) pIter.next();
						CacheUpdater.updateResourceGroup(unitContainer, resourceGroup, queryTimeStamp, initialPopulate);
					}
				}
			}
			// Catch exception that were thrown by the query method
		} catch (NIServerException exc) {
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, _METHOD, essID.toString(), cex);
			// Adding the error rather than throwing lets the caller carry on with other queries
			// and report all failures together.
			mce.addException(cex);
		}
		log.logExit(this, _METHOD, null);
	}

}
