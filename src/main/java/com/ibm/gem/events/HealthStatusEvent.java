package com.ibm.gem.events;

import com.ibm.evo.json.annotations.JSONSerializable;

import java.util.List;

public class HealthStatusEvent extends ClientConsumableEvent {
	private static final long serialVersionUID = 1L;
	
	// Enumeration of the top-level list of reason system may cause a system to be in a degraded or error state, used with coloringHealthStatus 
	public enum ColoringHealthStatus {
		powering_up,
		powering_down,
		powered_down,
		install_pending,
		data_loss,
		data_inaccessible,
		data_readonly,
		nodes_inaccessible,
		service_in_progress,
		hardware_redundancy_loss,
		service_required_online,
		key_manager_inaccessible,
		authentication_servers_inaccessible,
		gm_session_failing,
		remote_relationship_failing,
		remote_path_failing,
		flashcopy_failing,
		ups_charging,
		online
		};

	@JSONSerializable
	private List<Object[]>  coloringHealthStatus;


	/*
	 * Constructors for setting jsonizable items
	 */

	public HealthStatusEvent(String storageImageKey) {
		// This constructor leaves coloringHealthStatus null until the setter is called.
		super(Topic.HEALTH_STATUS, storageImageKey, null);
	}
	
	public HealthStatusEvent(String storageImageKey, List<Object[]> coloringHealthStatus) {
		super(Topic.HEALTH_STATUS, storageImageKey, null);
		this.coloringHealthStatus =  coloringHealthStatus;
	}

	/*
	 * getter/setter for jsonizable items
	 */

	
	public List<Object[]> getColoringHealthStatus(){
		return coloringHealthStatus;
	}
	
	public void setColoringHealthStatus(List<Object[]> coloringHealthStatus) {
		this.coloringHealthStatus = coloringHealthStatus;
	}


}
