/*
 * Common contract for the LUN-slot form (VolumeMap) and the LSS-mask form (VolumeMask) of a volume
 * group's volumes, with int result codes shared by both.
 */
package com.ibm.gem.cache.resource;

import java.util.List;
import java.util.Map;

public interface VolumeList
{
	public final static int VOL_DOES_NOT_EXIST = -1;

	public final static int UNKNOWN_FAILURE = 0;
	public final static int SUCCESS = 1;
	public final static int MAX_REACHED = 2;
	public final static int NULL_PARAMETER = 3;

	int add(int lssNumber, int volNumber);
	int remove(int lssNumber, int volNumber);
	int numberOfVolumes();
	boolean contains(int lssNumber, int volNumber);
	boolean contains(int volumeAddress);
	List<Integer> getMappedVolumeAddresses();
	String getLunIdText(Integer volumeAddress);
	public String toString();
	void clear();

	public Map<Integer, Integer> getMap();

	/**
	 * Keys for the old and new lists returned by VolumeGroup.updateVolumeGroup_BaseData.
	 */
	enum VolumeListVersion {previous,  current};
}
