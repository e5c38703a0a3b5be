package com.ibm.gem.logic.volume;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.Volume;

import java.util.BitSet;

/**
 * Which volume addresses of a storage image are in use: for each LSS, the volume numbers
 * (0 to 255) taken by base or alias volumes. It is built from the cache once and then kept
 * up to date by its user, e.g. a task that creates or deletes aliases.
 */
public class VolumeUsageMap {

	/**
	 * The array index is the LSS number, from 0 to LSS.MAX_LSS.
	 */
	private final BitSet[] lssBitSets = new BitSet[LSS.MAX_LSS + 1];

	public VolumeUsageMap(StorageImageContainer suc) {
		for (int lss = 0; lss < lssBitSets.length; lss++) {
			// Every LSS gets a set up front, so no lookup ever finds null. The size is a hint, as
			// a BitSet grows.
			lssBitSets[lss] = new BitSet(LSS.MAX_VOLUMES_PER_LSS);
		}
		for (Volume v : suc.getVolumes()) {
			setVolume(v.getLSSNumber(), v.getVolumeNumber(), true);
		}
	}

	public boolean isVolumeUsed(int lss, int vol) {
		// An lss outside 0 to LSS.MAX_LSS, or a negative vol, throws an index exception.
		return lssBitSets[lss].get(vol);
	}

	public void setVolume(int lss, int vol, boolean used) {
		lssBitSets[lss].set(vol, used);
	}

	/**
	 * The number of volume addresses in use in the LSS; 256 means the LSS is full.
	 */
	public int volumeNumInLSS(int lss) {
		return lssBitSets[lss].cardinality();
	}

	/**
	 * The volume numbers in use in the LSS, as a copy.
	 */
	public BitSet getLSSBitSet(int lss) {
		// This is a copy, so changes by the caller do not alter the map.
		return (BitSet) lssBitSets[lss].clone();
	}
}
