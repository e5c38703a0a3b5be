/*
 * Takes a read-only snapshot of an encryption group for JSON clients. It is filled once from an
 * EncryptionGroup and has only getters. Raw state codes from the group are turned into enums by
 * the lookup methods on EncryptionGroup, so callers never see the numeric codes.
 */
package com.ibm.gem.logic.setting.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.EncryptionGroup;

public class EncryptionGroupBean extends JSONAble {
    private static final long serialVersionUID = 1L;
	
	@JSONSerializable
	private int id;
	
	@JSONSerializable
	private EncryptionGroup.EncryptionGroupState encryptionGroupState;
	@JSONSerializable
	private String label;
	@JSONSerializable
	private String label2;
	@JSONSerializable
	private EncryptionGroup.DRKState drkState;
	@JSONSerializable
	private int numRanks;
	@JSONSerializable
	private int numExtentPools;
	
	public EncryptionGroupBean(EncryptionGroup eg) {
		this.id = eg.getId();
		// getState returns the numeric group state, and getEncryptionGroupStateEnum maps it to the
		// matching enum constant.
		this.encryptionGroupState = EncryptionGroup.EncryptionGroupState.getEncryptionGroupStateEnum(eg.getState());
		this.label = eg.getLabel();
		this.label2 = eg.getSecondaryLabel();
		// The recovery key state is mapped the same way, from its numeric code to a DRKState
		// constant.
		this.drkState = EncryptionGroup.DRKState.getDRKStateEnum(eg.getRecoveryKeyState());
		this.numExtentPools = eg.getNumExtentPools();
		this.numRanks = eg.getNumRanks();
	}

	public int getId() {
		return id;
	}

	public EncryptionGroup.EncryptionGroupState getEncryptionGroupState() {
		return encryptionGroupState;
	}

	public String getLabel() {
		return label;
	}
	
	public String getLabel2() {
		return label2;
	}

	public EncryptionGroup.DRKState getDrkState() {
		return drkState;
	}

	public int getNumRanks() {
		return numRanks;
	}

	public int getNumExtentPools() {
		return numExtentPools;
	}

	
}
