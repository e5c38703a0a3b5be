/*
 * Holds a storage image's Easy Tier and advanced settings as a JSON-serializable bean and turns
 * them into one CSV row for export. The StorageImage constructor copies eight of the ten settings
 * through the setters. The data relocation and ETCC flags are only set through their setters and
 * stay false otherwise. toCSV reads the five enum settings, both ESSNet CS values and the serial
 * number, in a fixed column order that an export consumer depends on.
 */
package com.ibm.gem.logic.setting.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

public class ETBean extends JSONAble implements IExport{
    private static final long serialVersionUID = 1L;
	
	@JSONSerializable
	private Constants.EasyTierAutoMode easyTierAutoMode;
	@JSONSerializable
	private Constants.EasyTierMonitor easyTierMonitor;
	@JSONSerializable
	private Constants.EasyTierTritonMode easyTierTritonMode;
	@JSONSerializable
	private Constants.EasyTierMirrorCoordinationMode easyTierMirrorCoordinationMode;
	@JSONSerializable
	private Constants.IOPriorityManagementMode ioPriorityManagementMode;
	@JSONSerializable
	private boolean essNetCSEnabled;   //true / false
	@JSONSerializable
	private int essNetCSVG;
	@JSONSerializable
	private String iSeriesSerialNumber; // serial number
	@JSONSerializable
	private boolean dataRelocationEnabled;   //true / false
	@JSONSerializable
	private boolean etccEnabled;   //true / false
	
	/**
	 * Empty constructor for JSON deserialization: enum fields start null, booleans false,
	 * essNetCSVG 0, serial null.
	 */
	public ETBean() {
	}
	
	/**
	 * Copies every setting except dataRelocationEnabled and etccEnabled, which keep their default
	 * of false until their setters are called.
	 */
	public ETBean(StorageImage si) {
		this.setEasyTierAutoMode(si.getEasyTierAutoMode());
		this.setEasyTierMonitor(si.getEasyTierMonitor());
		this.setEasyTierTritonMode(si.getEasyTierTritonMode());
		this.setEasyTierMirrorCoordinationMode(si.getEasyTierMirrorCoordinationMode());
		this.setIoPriorityManagementMode(si.getIoPriorityManagementMode());
		this.setEssNetCSEnabled(si.getEssNetCSEnabled());
		this.setEssNetCSVG(si.getEssNetCSVG());
		this.setiSeriesSerialNumber(si.getISeriesSerial());
	}

	public Constants.EasyTierAutoMode getEasyTierAutoMode() {
		return easyTierAutoMode;
	}

	public void setEasyTierAutoMode(Constants.EasyTierAutoMode easyTierAutoMode) {
		this.easyTierAutoMode = easyTierAutoMode;
	}

	public Constants.EasyTierMonitor getEasyTierMonitor() {
		return easyTierMonitor;
	}

	public void setEasyTierMonitor(Constants.EasyTierMonitor easyTierMonitor) {
		this.easyTierMonitor = easyTierMonitor;
	}

	public Constants.EasyTierTritonMode getEasyTierTritonMode() {
		return easyTierTritonMode;
	}
	
	public void setEasyTierTritonMode(Constants.EasyTierTritonMode easyTierTritonMode) {
		this.easyTierTritonMode = easyTierTritonMode;
	}
	
	public Constants.EasyTierMirrorCoordinationMode getEasyTierMirrorCoordinationMode() {
		return easyTierMirrorCoordinationMode;
	}

	public void setEasyTierMirrorCoordinationMode(Constants.EasyTierMirrorCoordinationMode easyTierMirrorCoordinationMode) {
		this.easyTierMirrorCoordinationMode = easyTierMirrorCoordinationMode;
	}

	public Constants.IOPriorityManagementMode getIoPriorityManagementMode() {
		return ioPriorityManagementMode;
	}

	public void setIoPriorityManagementMode(Constants.IOPriorityManagementMode ioPriorityManagementMode) {
		this.ioPriorityManagementMode = ioPriorityManagementMode;
	}

	public boolean getEssNetCSEnabled() {
		return essNetCSEnabled;
	}

	public void setEssNetCSEnabled(boolean essNetCSEnabled) {
		this.essNetCSEnabled = essNetCSEnabled;
	}

	public int getEssNetCSVG() {
		return essNetCSVG;
	}

	public void setEssNetCSVG(int essNetCSVG) {
		this.essNetCSVG = essNetCSVG;
	}

	public String getiSeriesSerialNumber() {
		return iSeriesSerialNumber;
	}

	public void setiSeriesSerialNumber(String iSeriesSerialNumber) {
		this.iSeriesSerialNumber = iSeriesSerialNumber;
	}

	public boolean getDataRelocationEnabled() {
		return dataRelocationEnabled;
	}

	public void setDataRelocationEnabled(boolean dataRelocationEnabled) {
		this.dataRelocationEnabled = dataRelocationEnabled;
	}

	public boolean getEtccEnabled() {
		return etccEnabled;
	}

	public void setEtccEnabled(boolean etccEnabled) {
		this.etccEnabled = etccEnabled;
	}

	/**
	 * Builds eight columns in fixed order. Each enum's toString is looked up as a key in the
	 * Export bundle, with "-" passed as the default. The boolean is written as "true" or "false",
	 * the volume group gets a "V" prefix, and the serial is added as stored. All five enum fields
	 * must be non-null, because toString is called on each. Data relocation and ETCC are not
	 * exported.
	 */
	public String toCSV() {
		List<String> resource = new LinkedList<String>();
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, easyTierAutoMode.toString(), "-"));
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, easyTierMonitor.toString(), "-"));
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, easyTierTritonMode.toString(), "-"));
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, easyTierMirrorCoordinationMode.toString(), "-"));
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, ioPriorityManagementMode.toString(), "-"));
		resource.add(""+essNetCSEnabled);
		// Prefixes the group number, so an essNetCSVG of 3 becomes "V3", and the default 0 becomes
		// "V0".
		resource.add("V"+essNetCSVG);
		resource.add(iSeriesSerialNumber);
		return CSVConverter.toCSV(resource);
	}
	
	
}
