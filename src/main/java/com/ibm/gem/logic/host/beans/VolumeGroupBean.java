/*
 * Serialises one volume group as its number plus an Integer-to-Integer map taken from the group's
 * volume list.
 */
package com.ibm.gem.logic.host.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.VolumeGroup;

import java.util.Map;

public class VolumeGroupBean extends JSONAble {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	private int volumeGroupNumber;
	@JSONSerializable
	private Map<Integer, Integer> map;

	/**
	 * The no-arg path leaves map null and the number 0.
	 */
	public VolumeGroupBean() {
	}

	public VolumeGroupBean(VolumeGroup vg) {
		this.volumeGroupNumber = vg.getVolumeGroupNumber();
		// The map is kept as getMap returns it; no copy is made here.
		this.map = vg.getVolumeList().getMap();
	}

	public int getVolumeGroupNumber() {
		return volumeGroupNumber;
	}

	public Map<Integer, Integer> getMap() {
		return map;
	}
}
