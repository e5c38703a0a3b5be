/*
 * Holds one host port row of the grid as a JSON-serialisable bean, copied field by field from a
 * HostPort snapshot. The int id is the port id and hostId ties the port to its owning host, so a
 * grid can nest port rows under host rows. The port also carries its host's type, addressing mode,
 * counts, volume group number and I/O port mask. Name, severity, logical size, volume group number
 * and mask have getters only, so just the copy constructor sets them.
 */
package com.ibm.gem.logic.host.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;

public class HostPortGridBean extends JSONAble {
	private static final long serialVersionUID = 1L;

	@JSONSerializable
	protected int id;
	@JSONSerializable
	private int hostId;
	@JSONSerializable
	private String wwpn;
	@JSONSerializable
	private HostPort.HostPortState hostPortState;
	@JSONSerializable
	private int severity;
	@JSONSerializable
	private Host.HostType hostType = Host.HostType.custom;
	@JSONSerializable
	private int numberOfVolumes = 0;
	@JSONSerializable
	private Host.AddressDiscovery addressDiscovery = Host.AddressDiscovery.report_lun;
	@JSONSerializable
	private Host.LogicalSize logicalSize = Host.LogicalSize.block_512;
	@JSONSerializable
	private Host.AddressingMode addressingMode = Host.AddressingMode.scsi_mask;
	@JSONSerializable
	private int numberOfIOPorts = 0;
	@JSONSerializable
	private boolean allIOPortsEnabled = false;
	@JSONSerializable
	private String name;
	@JSONSerializable
	private int volumeGroupNumber;
	@JSONSerializable
	private String ioPortMask;

	/**
	 * Leaves name, wwpn, state and mask null, numbers 0 and the enum fields at their initial
	 * defaults.
	 */
	public HostPortGridBean() {
	}

	public HostPortGridBean(HostPort hostPort) {
		this.id = hostPort.getPortID();
		this.hostId = hostPort.getHostID();
		this.wwpn = hostPort.getWwpn();
		this.hostPortState = hostPort.getHostPortState();
		this.severity = hostPort.getSeverity();
		this.hostType = hostPort.getHostType();
		this.numberOfVolumes = hostPort.getNumberOfVolumes();
		this.addressDiscovery = hostPort.getAddressDiscovery();
		this.logicalSize = hostPort.getLogicalSize();
		this.addressingMode = hostPort.getAddressingMode();
		this.numberOfIOPorts = hostPort.getNumberOfIOPorts();
		this.allIOPortsEnabled = hostPort.isAllIOPortsEnabled();
		this.name = hostPort.getName();
		this.volumeGroupNumber = hostPort.getVolumeGroupNumber();
		// hostPort.getIoPortMask() must not be null, or construction throws NullPointerException;
		// only the mask's string form is kept.
		this.ioPortMask = hostPort.getIoPortMask().toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHostId() {
		return hostId;
	}

	public void setHostId(int hostId) {
		this.hostId = hostId;
	}

	public String getWwpn() {
		return wwpn;
	}

	public void setWwpn(String wwpn) {
		this.wwpn = wwpn;
	}

	public HostPort.HostPortState getHostPortState() {
		return hostPortState;
	}

	public void setHostPortState(HostPort.HostPortState hostPortState) {
		this.hostPortState = hostPortState;
	}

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

	public Host.AddressDiscovery getAddressDiscovery() {
		return addressDiscovery;
	}

	public void setAddressDiscovery(Host.AddressDiscovery addressDiscovery) {
		this.addressDiscovery = addressDiscovery;
	}

	public Host.LogicalSize getLogicalSize() {
		return logicalSize;
	}

	public Host.AddressingMode getAddressingMode() {
		return addressingMode;
	}

	public void setAddressingMode(Host.AddressingMode addressingMode) {
		this.addressingMode = addressingMode;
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

	public String getName() {
		return name;
	}

	public int getVolumeGroupNumber() {
		return volumeGroupNumber;
	}

	public String getIoPortMask() {
		return ioPortMask;
	}
}
