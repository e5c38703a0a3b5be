/*
 * Holds a volume group's volumes as a LUN table: a list of MAX_VOLUMES slots in which the index is
 * the LUN ID and each slot holds a volume address, or null when free. Slot access is synchronized
 * on the map, apart from toString. No operation changes the list's length, so indices stay valid
 * LUN IDs. Results use the VolumeList codes plus the slot-specific codes declared here.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumeMap implements VolumeList
{
	// Error values for VolumeMap
	public final static int INVALID_SLOT = 4;  // invalid slot number, i.e., index
	public final static int SLOT_USED = 5;     // slot is already in use
	public final static int DUPLICATE_VOL = 6; // already mapped to another LUN

	public final static int MAX_VOLUMES = 256;

	protected List<Integer> volumeList = null;
	
	public VolumeMap(StorageImageContainer unitContainer )
	{
		// Pre-filled with nulls because set and get by index need existing positions; a new
		// ArrayList of capacity 256 still has size 0.
		volumeList = new ArrayList<Integer>(MAX_VOLUMES);

		for (int i = 0; i < MAX_VOLUMES; i++)
		{
			volumeList.add(null);
		}
	}

	/**
	 * Places the volume in the lowest free slot. With slots 0 and 1 taken, a new volume gets LUN
	 * 2; with all 256 taken the result is MAX_REACHED. A volume already in the table yields
	 * SUCCESS and stays where it is.
	 */
	public synchronized int add(int lssNumber, int volNumber)
	{
		// add new volume to open slot. First encountered entry
		Integer volumeAddress = Volume.getVolumeAddress(lssNumber, volNumber);
		int result = SUCCESS;
		
		if (volumeAddress != null)
		{
			if (volumeList.indexOf(volumeAddress) == -1) 
			{
				int index = volumeList.indexOf(null);
				if (index == -1)
				{
					result = MAX_REACHED;
				}
				else
				{
					volumeList.set(index, volumeAddress);
				}
			}
		}
		else
		{
			result = NULL_PARAMETER;
		}

		return result;
	}

	/**
	 * Checks run in this order: null address, slot range 0..255, slot free, volume not mapped
	 * elsewhere. The first failure picks the code, so lunID 256 gives INVALID_SLOT even if the
	 * volume is already mapped.
	 */
	public synchronized int add(int lssNumber, int volNumber, int lunID) {
		// specified slot must be open and volume must not be in map.
		Integer volumeAddress = Volume.getVolumeAddress(lssNumber, volNumber);
		int result = SUCCESS;

		if (volumeAddress != null)
		{
			if (lunID >= 0 && lunID < MAX_VOLUMES)
			{
				if (volumeList.get(lunID) == null)
				{
					if (volumeList.indexOf(volumeAddress) == -1)
					{
						volumeList.set(lunID, volumeAddress);
					}
					else
					{
						result = DUPLICATE_VOL;
					}
				}
				else
				{
					result = SLOT_USED;
				}
			}
			else
			{
				result = INVALID_SLOT;
			}

		}
		else
		{
			result = NULL_PARAMETER;
		}

		return result;
	}

	public synchronized int remove(int lssNumber, int volNumber)
	{
		Integer volumeAddress = Volume.getVolumeAddress(lssNumber, volNumber);
		int result = SUCCESS;

		if (volumeAddress != null)
		{
			int index = volumeList.indexOf(volumeAddress);

			if (index >= 0)
			{
				// Nulls the slot rather than removing it so later slots keep their LUN IDs.
				volumeList.set(index, null);
			}
			else
			{
				result = VOL_DOES_NOT_EXIST;
			}
		}
		else
		{
			result = VOL_DOES_NOT_EXIST;
		}

		return result;
	}

	public synchronized boolean contains(int lssNumber, int volNumber)
	{
		Integer volumeAddress = Volume.getVolumeAddress(lssNumber, volNumber);

		return contains(volumeAddress.intValue());
	}

	public synchronized boolean contains(int volumeAddress)
	{		
		return volumeList.contains(volumeAddress);
	}


	/**
	 * indexOf returns -1 for an absent address, the same value as VOL_DOES_NOT_EXIST, so both
	 * paths report that code.
	 */
	public synchronized int getLunID(Integer volumeAddress)
	{
		int result = VOL_DOES_NOT_EXIST;
		
		if (volumeAddress != null)
		{		
			result = volumeList.indexOf(volumeAddress);
		}
		
		return result;
	}


	/**
	 * Empty string when the volume is not mapped; otherwise the LUN ID formatted by
	 * Utils.intToHexString with width 2.
	 */
	public String getLunIdText(Integer volumeAddress) {
		String lunIDText = "";
		int lunID = getLunID(volumeAddress);

		if(lunID != VOL_DOES_NOT_EXIST) 
		{
			lunIDText = Utils.intToHexString(lunID, 2);
		}

		return lunIDText;
	}

	public synchronized Integer getVolume(int lunID)
	{		
		Integer result = null;

		if (lunID >= 0 && lunID < MAX_VOLUMES)
		{
			result = volumeList.get(lunID);
		}

		return result;
	}


	public synchronized int numberOfVolumes()
	{
		int result = 0;
		
		for (int i = 0; i < volumeList.size(); i++)
		{
			Integer volAddress = volumeList.get(i);

			if (volAddress != null)
			{
				result++;
			}
		}

		return result;
	}
	
	public synchronized void clear()
	{
		// Refilled after clearing so the table is back to 256 free slots; without this, get and
		// set by LUN would fail.
		volumeList.clear();

		for (int i = 0; i < MAX_VOLUMES; i++)
		{
			volumeList.add(null);
		}
	}

	public synchronized List<Integer> getMappedVolumeAddresses()
	{
		List<Integer> volumeAddresses = new ArrayList<Integer>();
		
		for (Integer volAddress : volumeList)
		{
			if (volAddress != null)
			{
				volumeAddresses.add(volAddress);
			}
		}

		return volumeAddresses;
	}

	/**
	 * Keys are LUN IDs (slot indices) and values are volume addresses; free slots are left out.
	 */
	public synchronized Map<Integer, Integer> getMap()
	{
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();

		for (int i = 0; i < MAX_VOLUMES; i++)
		{
			Integer volAddress = volumeList.get(i);

			if (volAddress != null)
			{
				map.put(i, volAddress);
			}
		}

		return map;
	}


	public String toString()
	{
		StringBuffer result = new StringBuffer("VolumeMap: [");
		
		for (int i = 0; i < volumeList.size(); i++)
		{
			Integer curVolAddress = volumeList.get(i);

			if (curVolAddress != null)
			{
				result.append(Volume.getVolumeAddressText(curVolAddress.intValue()) + "(" + i + ") ");
			}
		}

		result.append("]");

		return result.toString();
	}
}
