/*
 * Gathers an HMC's identity, versions, network address, physical location and access flags into a
 * JSON-serialized bean, and renders a localized CSV row. The numeric ID is stored as a string, and
 * toCSV uses it to choose a primary or secondary role label. Access flags are stored as ints and
 * only become enabled or disabled text during export.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.HMC.HMCState;
import com.ibm.gem.cache.resource.hardware.HMC.Location;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

/**
 * HMC related info that is sent to UI as JSON
 */
public class HMCBean extends HardwareResourceBean implements IExport {

	private static final long serialVersionUID = 1L;
	
	@JSONSerializable
	private String HMCId;
	
	@JSONSerializable
	private HMCState state;

	@JSONSerializable
	private String majorVersion;

	@JSONSerializable
	private String minorVersion;

	@JSONSerializable
	private String hostName;

	@JSONSerializable
	private String ipAddress;
	
	@JSONSerializable
	private Location physicalLocation;

	@JSONSerializable
	private int wuiAccess;

	@JSONSerializable
	private int cmdAccess;

	@JSONSerializable
	private int modemAccess;
	
	/**
	 * Exported in the CSV row only; not part of the JSON.
	 */
	private String locationCode;

	public HMCBean(HMC hmc){
		super(hmc);
		this.HMCId = String.valueOf(hmc.getId());
		this.state = hmc.getState();
		this.majorVersion = hmc.getMajorVersion();
		this.minorVersion = hmc.getMinorVersion();
		this.hostName = hmc.getHostName();
		// getIpAddress must return a non-null address; its textual host form is what gets stored
		// and exported.
		this.ipAddress = hmc.getIpAddress().getHostAddress();
		this.physicalLocation = hmc.getPhysicalLocation();
		this.wuiAccess = hmc.getWuiAccess();
		this.cmdAccess = hmc.getCmdAccess();
		this.modemAccess = hmc.getModemAccess();
		this.locationCode = hmc.getLocationCode();
	}
	
	public String getHMCId() {
		return HMCId;
	}

	public HMCState getState() {
		return state;
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public Location getPhysicalLocation() {
		return physicalLocation;
	}

	public String getHostName() {
		return hostName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public int getWuiAccess() {
		return wuiAccess;
	}

	public int getCmdAccess() {
		return cmdAccess;
	}

	public int getModemAccess() {
		return modemAccess;
	}
	
	@Override
	public String toCSV() {
		List<String> resource = new LinkedList<>();
		// This row starts with the host name rather than the serial used by the other hardware
		// rows.
		resource.add(this.hostName);
                
		// state must be non-null because toString is called on it.
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
		resource.add(this.getMajorVersionCSV());
		resource.add(this.minorVersion);
		resource.add(this.ipAddress);
		resource.add(this.getRoleCSV());
		resource.add(this.parseAccess(this.wuiAccess));
		resource.add(this.parseAccess(this.cmdAccess));
		resource.add(this.parseAccess(this.modemAccess));
		resource.add(this.locationCode);
		return CSVConverter.toCSV(resource);
	}
	
	private String getMajorVersionCSV() {
		// A major version of "8" exports as "R8".
		return "R" + this.majorVersion;
	}
	
	private String getRoleCSV() {
		String role = "-";
		// Only IDs "1" and "2" get a role: HMC 1 maps to the hmcP message and HMC 2 to hmcS, each
		// with the ID passed as a message argument, and any other ID shows "-".
		if (HMCId.equals("1")) {
		    role = Bundles.getString(GemBundles.Export, "hmcP", HMCId);
		} else if (HMCId.equals("2")) {
		    role = Bundles.getString(GemBundles.Export, "hmcS", HMCId);
		}
		return role;
	}
	
	private String parseAccess(int access) {
		// Zero means enabled and every other value means disabled, so an access flag of 1 exports
		// as disabled.
		return access == 0?Bundles.getString(GemBundles.Export, "enabled"):Bundles.getString(GemBundles.Export, "disabled");
	}

}
