/*
 * Holds a volume group's volumes as a mask: a sorted map from LSS number to a sorted set of volume
 * numbers, with no LUN slots. A volume address splits into address >>> 8 for the LSS and its low 8
 * bits for the volume number. LUN IDs are derived from that pair rather than stored. The map and
 * each per-LSS set are synchronized wrappers, and the map is iterated while holding its lock.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class VolumeMask implements VolumeList
{
	// Treemap is ordered containing key:lssNumber, value:set internal to the lssNumber
	Map<Integer, Set<Integer>> volumeMask;

	StorageImageContainer imageContainer;

	public VolumeMask(StorageImageContainer unitContainer )
	{
		imageContainer = unitContainer;
		volumeMask = Collections.synchronizedMap(new TreeMap<Integer, Set<Integer>>());
	}

	/**
	 * A lookup creates an empty set for an unknown LSS as a side effect. Because of that, contains
	 * and remove can leave empty entries in the map, and readers skip sets of size zero.
	 */
	private Set<Integer> getVolumeSetForLSS(int lssNumber)
	{
		// If no set exists for the lss yet, a new one is put into the map and returned
		synchronized (volumeMask) {
		Set<Integer> volumeSetForLSS = volumeMask.get(lssNumber);	
		
		if(volumeSetForLSS == null) {
				//Create backing set for new lss
				volumeSetForLSS = Collections.synchronizedSet( new TreeSet<Integer>());
				volumeMask.put(lssNumber, volumeSetForLSS);
		}

		return volumeSetForLSS;
		}
	}

	/**
	 * Always returns SUCCESS with no upper limit; a volume added twice is stored once because the
	 * set ignores duplicates.
	 */
	public int add(int lssNumber, int volNumber)
	{
		//Add to set
		Set<Integer> volumeSetForLSS = getVolumeSetForLSS(lssNumber);

		//add the volNumber to the lss volume list
		volumeSetForLSS.add(volNumber);
		return SUCCESS;
	}

	/**
	 * Returns VOL_DOES_NOT_EXIST when absent; removing the last volume of an LSS leaves its empty
	 * set in the map.
	 */
	public int remove(int lssNumber, int volNumber) 
	{		 
		int result = VOL_DOES_NOT_EXIST;

		if (contains(lssNumber, volNumber))
		{
			//Remove  from set
			Set<Integer> volumeSetForLSS = getVolumeSetForLSS(lssNumber);

			volumeSetForLSS.remove(volNumber);
			result = SUCCESS;
		}
		return result;		
	}

	/**
	 * Counts by building the full address list, so empty LSS sets add nothing.
	 */
	public int numberOfVolumes() 
	{		 
		return getMappedVolumeAddresses().size();		
	}


	public boolean contains(int lssNumber, int volNumber) 
	{		
		Set<Integer> volumeSetForLSS = getVolumeSetForLSS(lssNumber);

		if (volumeSetForLSS != null) {
			return volumeSetForLSS.contains(volNumber);
		}
		return false;
	}


	/**
	 * Example: address 0x1234 splits into LSS 0x12 and volume 0x34.
	 */
	public boolean contains(int volumeAddress) 
	{		
		int lssNumber = volumeAddress >>> 8;
		int volNumber = volumeAddress & 0x00FF;

		return contains(lssNumber, volNumber);
	}

	public List<Integer> getMappedVolumeAddresses() 
	{		
		List<Integer> volumeAddresses = new ArrayList<Integer>();
		// The synchronizedMap wrapper requires holding its lock while iterating keySet.
		// getVolumeSetForLSS takes the same lock again, which Java monitors allow.
		synchronized (volumeMask) {
		
		Collection<Integer> lssNumbers = volumeMask.keySet();
		for (Integer lssNumber : lssNumbers)
		{
			Set<Integer> volumeSetForLSS = getVolumeSetForLSS(lssNumber);
			if(volumeSetForLSS != null && volumeSetForLSS.size() > 0)
			{
				for(Integer volNumber : volumeSetForLSS)
				{
					volumeAddresses.add(Volume.getVolumeAddress(lssNumber, volNumber));
				}	
			}
			
		}
		}

		return volumeAddresses;
	}

	/**
	 * Empty string if the volume is not in the mask; otherwise the derived LUN ID formatted with
	 * width 8.
	 */
	public String getLunIdText(Integer volumeAddress) 
	{
		String lunIDText = "";
		
		if(contains(volumeAddress)) 
		{
			lunIDText = Utils.intToHexString(getLunFromAddress(volumeAddress), 8);
		}
		

		return lunIDText;
	}

	/**
	 * Example: LSS 0x12 and volume 0x34 give (0x4012 << 8) + 0x40 = 0x401240, shifted to
	 * 0x40124000, plus 0x34 = 0x40124034.
	 */
	private int getLunFromAddress(Integer volumeAddress) 
	{
		int lssNumber = volumeAddress >>> 8;
		int volNumber = volumeAddress & 0x00FF;
		// LUN layout: ((16384 + lss) << 8 + 64) << 8, followed by the volume number
		int lunID = (((16384 + lssNumber) << 8)  + 64) << 8;
		lunID = lunID + volNumber;
		
		return lunID;
	}

	/**
	 * Keys are derived LUN IDs and values are volume addresses, the same shape VolumeMap.getMap
	 * returns.
	 */
	public Map<Integer, Integer> getMap() 
	{
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();

		for (Integer volAddr : getMappedVolumeAddresses())
		{
			map.put(getLunFromAddress(volAddr), volAddr);
		}
		
		return map;
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer("VolumeMask: [");
		synchronized (volumeMask) {
		Collection<Integer> lssNumbers = volumeMask.keySet();
		for (Integer lssNumber : lssNumbers)
		{
			Set<Integer> volumeSetForLSS = getVolumeSetForLSS(lssNumber);
			if(volumeSetForLSS != null && volumeSetForLSS.size() > 0)
			{
				result.append("LSS" + LSS.getLSSAddressText( lssNumber) + "(");
				int lssVolCount = 0;
				for(Integer volNumber : volumeSetForLSS)
				{
					if(lssVolCount > 0)
					{
						result.append(",");
					}
					result.append(LSS.getLSSAddressText(volNumber)); //  Hex volnumber
					lssVolCount++;
				}	
				result.append(") ");
			}
		}
		}
		result.append("]");

		return result.toString();
	}

	public void clear()
	{
		volumeMask.clear();
	}

}
