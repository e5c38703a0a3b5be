/*
 * Stores, reads and deletes small byte blobs in the storage system's persistent data service,
 * using the NI services handle of the shared adapter. The three host-port-assignment methods build
 * a per-user key and use the generic retrieve, save and remove methods as a yes/no flag: saving
 * marks it, reading tests whether anything is stored, and removing clears it. Service failures are
 * collected into a MultipleInternalExceptions and passed to the logger's throwError.
 */
package com.ibm.gem.essni;

import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.results.NIPersistentDataReadResult;
import com.ibm.storage.ess.ni.application.results.NIPersistentDataWriteResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.services.NIPersistentDataService;

public class ESSNIAdapter_PersistentData extends ESSNIAdapter_Component {
	private static final GemLogger	log	= GemLogUtilities.getGemLogger();

	// ESS-NI Key Names - New GUI
	private static final String		NEW_GUI_PREFIX							= "UUI_GUI_";
	/**
	 * This is the key before the user suffix. The NI user name is appended after an underscore, so
	 * user "admin" maps to "UUI_GUI_KEY_SHOWN_UPDATE_HOST_PORT_ASSIGNMENT_admin" and each user
	 * keeps a separate flag.
	 */
	private static final String		KEY_SHOWN_UPDATE_HOST_PORT_ASSIGNMENT	= NEW_GUI_PREFIX
																					+ "KEY_SHOWN_UPDATE_HOST_PORT_ASSIGNMENT";

	public ESSNIAdapter_PersistentData(ESSNIAdapter adapter) {
		super(adapter);
	}

	public boolean isUpdateHostPortAssignmentEverShow() throws MultipleInternalExceptions {
		NIServices niServices = getServices();
		String key = KEY_SHOWN_UPDATE_HOST_PORT_ASSIGNMENT + "_" + niServices.getUserName();
		byte[] retrievePersistentData = retrievePersistentData(key);
		// Only presence matters here. The flag is saved as an empty array, which is still
		// non-null, so a stored flag reads as true.
		return retrievePersistentData != null;
	}

	public void setUpdateHostPortAssignmentEverShow() throws MultipleInternalExceptions {
		NIServices niServices = getServices();
		String key = KEY_SHOWN_UPDATE_HOST_PORT_ASSIGNMENT + "_" + niServices.getUserName();
		// A zero-length payload is enough because the reader checks only for non-null data.
		savePersistentData(key, new byte[0], true);
	}

	public void clearUpdateHostPortAssignmentEverShow() throws MultipleInternalExceptions {
		NIServices niServices = getServices();
		String key = KEY_SHOWN_UPDATE_HOST_PORT_ASSIGNMENT + "_" + niServices.getUserName();
		removePersistentData(key);
	}

	// If data is not stored for this key, return NULL
	public byte[] retrievePersistentData(String key) throws MultipleInternalExceptions {
		final String METHOD = "retrievePersistentData";
		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		NIServices niServices = getServices();

		NIPersistentDataService persistentDataService = niServices.getPersistentDataService();

		try {
			NIPersistentDataReadResult retrievePersistentData = persistentDataService.retrievePersistentData(key);
			if (!retrievePersistentData.isSuccessful()) {
				// This return code is the one unsuccessful read that is not treated as an error.
				// Callers get null instead of an exception, and isUpdateHostPortAssignmentEverShow
				// relies on that to report false.
				if (retrievePersistentData.getCode() == -1098841856) {
					// Data not yet saved
					return null;
				}

				log.log(
					this,
					METHOD,
					"Failed to retrieve data, return code = "
							+ Integer.toHexString(retrievePersistentData.getCode()));

				this.handleNIResult(retrievePersistentData, mce, "");
				log.throwError(this, METHOD, "", mce);
			}

			return retrievePersistentData.getData();
		} catch (NIServerException e) {
			// Server exceptions are wrapped into the same MultipleInternalExceptions type as
			// failed results, so callers deal with one exception type for both kinds of failure.
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(e));
			log.throwError(this, METHOD, "", mce);
		}
		return null;
	}

	public void savePersistentData(String key, byte[] data, boolean recoverable) throws MultipleInternalExceptions {
		final String METHOD = "savePersistentData";
		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		NIServices niServices = getServices();

		NIPersistentDataService persistentDataService = niServices.getPersistentDataService();

		try {
			NIPersistentDataWriteResult savePersistentData = persistentDataService.savePersistentData(
				data,
				key,
				recoverable);
			if (!savePersistentData.isSuccessful()) {
				log.log(
					this,
					METHOD,
					"Failed to save data, return code = "
							+ Integer.toHexString(savePersistentData.getCode()));

				// Unlike the read, a save tolerates no return code, so every unsuccessful save is
				// reported.
				this.handleNIResult(savePersistentData, mce, "");
				log.throwError(this, METHOD, "", mce);
			}

		} catch (NIServerException e) {
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(e));
			log.throwError(this, METHOD, "", mce);
		}
	}

	public void removePersistentData(String key) throws MultipleInternalExceptions {
		final String METHOD = "removePersistentData";
		MultipleInternalExceptions mce = new MultipleInternalExceptions();

		NIServices niServices = getServices();

		NIPersistentDataService persistentDataService = niServices.getPersistentDataService();

		try {
			// The removal's result is not inspected, and only a thrown NIServerException is
			// reported.
			persistentDataService.removePersistentData(key);
		} catch (NIServerException e) {
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(e));
			log.throwError(this, METHOD, "", mce);
		}
	}
}
