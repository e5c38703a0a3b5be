/*
 * Reserves or releases a set of managed arrays in a single adapter request, with the isReserve
 * flag choosing which. The constructor turns the array numbers into NI identifiers tied to this
 * storage image's NI resource id. It also picks one of four task titles from the flag and from
 * whether one or many arrays were given. call hands all identifiers at once to the managed-array
 * adapter, so progress moves only through a fixed midpoint and then completion.
 */
package com.ibm.gem.logic.pool.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.LogUtilities;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;

import java.util.ArrayList;
import java.util.List;

public class ReserveReleaseManagedArraysTask extends BaseTask {

	private static final long serialVersionUID = 1L;
	
	public static final String METHOD = "ReserveReleaseManagedArraysTask.call";
	
	private StorageImageContainer suc;
	private boolean reserve;
	/**
	 * The IDs are built once in the constructor, in the caller's order, and call only reads them.
	 */
	private List<NIMArrayID> managedArrayIDs;

	public ReserveReleaseManagedArraysTask(StorageImageContainer inSUC, int[] managedArrayNumbers, boolean isReserve) {
		super(inSUC);
		suc = inSUC;
		managedArrayIDs = new ArrayList<NIMArrayID>();
		for (int i = 0; i < managedArrayNumbers.length; i++) {
			// The container's NI resource id is cast to an ESS id so each managed-array id is
			// bound to this storage image.
			managedArrayIDs.add(new NIMArrayID((NIESSID)suc.getNIResourceID(), managedArrayNumbers[i]));
		}
		reserve = isReserve;
		if (managedArrayNumbers.length == 1) {
			// Single array title
			if (reserve) {
				setName(GemBundles.Pools, "ReserveManagedArraysTask.singleName", managedArrayNumbers[0]);
			} else {
				setName(GemBundles.Pools, "ReleaseManagedArraysTask.singleName", managedArrayNumbers[0]);
			}
		} else {
			if (reserve) {
				setName(GemBundles.Pools, "ReserveManagedArraysTask.multipleName", managedArrayNumbers.length);
			} else {
				setName(GemBundles.Pools, "ReleaseManagedArraysTask.multipleName", managedArrayNumbers.length);
			}
		}
	}

	@Override
	public Void call() throws InternalException, MultipleInternalExceptions, 
		TaskCancelledException {

		LogUtilities.logEntry(this, METHOD, null);

		NIMArrayID[] niMArrayIDs = managedArrayIDs.toArray(new NIMArrayID[0]);
		
            // Build the MArray list as MA0, MA1, etc
            String[] inserts = new String[1];
            inserts[0] = "";
            for (int i = 0; i < niMArrayIDs.length; i++) {
               if (i > 0) {
                    inserts[0] += ", ";
                 }
                inserts[0] += "MA" + niMArrayIDs[i].getMArrayNumber();
            }
            
        // The single adapter call cannot report finer progress, so 50 marks that the request is
        // about to be sent.
        setProgress(50);

		// Both branches pass the same identifier array, so reserve and release act on exactly the
		// same set of arrays.
		if (!reserve) {
			getAdapter(suc).getManagedArray().releaseManagedArrays(this, suc, niMArrayIDs);
		} else {
			getAdapter(suc).getManagedArray().reserveManagedArrays(this, suc, niMArrayIDs);
		}

		setProgress(100);

		return null;
	}

}
