/*
 * Holds one host row of the grid as a JSON-serialisable bean whose annotated fields are what gets
 * emitted. The copy constructor takes a snapshot of a HostSystem, while
 * createUnassignedHostGridBean makes the pseudo row that gathers unassigned host ports and sets
 * only its id and name. Severity, volume group number and I/O port mask have getters but no
 * setters, so only the copy constructor fills them. The two unassigned and unmapped counts are set
 * by neither constructor and stay 0 until their setters are called.
 */
package com.ibm.gem.logic.host.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.msg.GemBundles;

public class HostGridBean extends JSONAble {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	protected String id;
	@JSONSerializable
	private String name;
	@JSONSerializable
	private HostSystem.HostState hostState;
	@JSONSerializable
	private int severity;
	@JSONSerializable
	private Host.HostType hostType = Host.HostType.custom;
	@JSONSerializable
	private Host.AddressingMode addressingMode = Host.AddressingMode.scsi_mask;
	@JSONSerializable
	private int numberOfIOPorts = 0;
	@JSONSerializable
	private int numberOfVolumes = 0;
	@JSONSerializable
	private int numberOfHostPorts;
	@JSONSerializable
	private Host.AddressDiscovery addressDiscovery = Host.AddressDiscovery.report_lun;
	@JSONSerializable
	private Host.LogicalSize logicalSize = Host.LogicalSize.block_512;
	@JSONSerializable
	private boolean allIOPortsEnabled = false;
	@JSONSerializable
	private int unassignedHostPortsCount;
	@JSONSerializable
	private int unmappedVolumesCount;
	@JSONSerializable
	private int volumeGroupNumber;
	@JSONSerializable
	private String ioPortMask;

	public HostGridBean() {}

	public HostGridBean(HostSystem host) {
		this.id = Integer.toString(host.getHostId());
		this.name = host.getName();
		this.hostState = host.getHostState();
		this.severity = host.getSeverity();
		this.hostType = host.getHostType();
		this.addressingMode = host.getAddressingMode();
		this.numberOfIOPorts = host.getNumberOfIOPorts();
		this.numberOfVolumes = host.getNumberOfVolumes();
		this.numberOfHostPorts = host.getNumberOfHostPorts();
		this.addressDiscovery = host.getAddressDiscovery();
		this.logicalSize = host.getLogicalSize();
		this.allIOPortsEnabled = host.isAllIOPortsEnabled();
		this.volumeGroupNumber = host.getVolumeGroupNumber();
		// host.getIoPortMask() must not be null, or this constructor throws NullPointerException;
		// the mask is stored as its string form.
		this.ioPortMask = host.getIoPortMask().toString();
	}

	public static HostGridBean createUnassignedHostGridBean() {
		// Every field except id and name keeps its initial value: custom type, scsi_mask mode,
		// zero counts and a null host state.
		HostGridBean unassignedHostGridBean = new HostGridBean();
		// pseudo id of the row that collects unassigned host ports
		unassignedHostGridBean.setId(Integer.toString(HostSystem.hostId_UNASSIGNED_HOST_PORT));
		// Bundles.getString is called without a locale argument, unlike the locale-aware lookups
		// in HostComparator.
		unassignedHostGridBean.setName(Bundles.getString(GemBundles.Hosts, "hosts.grid.field.value.unassignedHP"));
		return unassignedHostGridBean;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HostSystem.HostState getHostState() {
		return hostState;
	}

	public void setHostState(HostSystem.HostState hostState) {
		this.hostState = hostState;
	}

	/**
	 * Read-only: only the copy constructor sets severity, so rows from the no-arg path report 0.
	 */
	public int getSeverity() {
		return severity;
	}

	public Host.HostType getHostType() {
		return hostType;
	}

	public void setHostType(Host.HostType hostType) {
		this.hostType = hostType;
	}

	public int getNumberOfVolumes() {
		return numberOfVolumes;
	}

	public void setNumberOfVolumes(int numberOfVolumes) {
		this.numberOfVolumes = numberOfVolumes;
	}

	public Host.AddressingMode getAddressingMode() {
		return addressingMode;
	}

	public void setAddressingMode(Host.AddressingMode addressingMode) {
		this.addressingMode = addressingMode;
	}

	public int getNumberOfHostPorts() {
		return numberOfHostPorts;
	}

	public void setNumberOfHostPorts(int numberOfHostPorts) {
		this.numberOfHostPorts = numberOfHostPorts;
	}

	public Host.AddressDiscovery getAddressDiscovery() {
		return addressDiscovery;
	}

	public void setAddressDiscovery(Host.AddressDiscovery addressDiscovery) {
		this.addressDiscovery = addressDiscovery;
	}

	public Host.LogicalSize getLogicalSize() {
		return logicalSize;
	}

	public void setLogicalSize(Host.LogicalSize logicalSize) {
		this.logicalSize = logicalSize;
	}

	public int getUnassignedHostPortsCount() {
		return unassignedHostPortsCount;
	}

	public void setUnassignedHostPortsCount(int unassignedHostPortsCount) {
		this.unassignedHostPortsCount = unassignedHostPortsCount;
	}

	public int getUnmappedVolumesCount() {
		return unmappedVolumesCount;
	}

	public void setUnmappedVolumesCount(int unmappedVolumesCount) {
		this.unmappedVolumesCount = unmappedVolumesCount;
	}

	public int getNumberOfIOPorts() {
		return numberOfIOPorts;
	}

	public void setNumberOfIOPorts(int numberOfIOPorts) {
		this.numberOfIOPorts = numberOfIOPorts;
	}

	public boolean isAllIOPortsEnabled() {
		return allIOPortsEnabled;
	}

	public void setAllIOPortsEnabled(boolean allIOPortsEnabled) {
		this.allIOPortsEnabled = allIOPortsEnabled;
	}

	public int getVolumeGroupNumber() {
		return volumeGroupNumber;
	}

	public String getIoPortMask() {
		return ioPortMask;
	}
}
