/*
 * Reports a fixed rack 1 and location 0 for hardware of unrecognised type, and ignores NI system
 * events.
 */
package com.ibm.gem.cache.resource.hardware;

import com.ibm.gem.events.AlertStatus;
import com.ibm.gem.logic.systemhealth.HardwareAlert;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;

import java.util.List;

public class UnknownHardware extends HardwareResource {

	private static final long serialVersionUID = 1L;
	
	@Override
	protected int extractRackId(String displayId)
	{
		return 1;
	}
	
	@Override
	protected int extractLocation(String displayId)
	{
		return 0;
	}

	/**
	 * Returns null rather than an empty list, so callers must check for null; getAlertState and
	 * getBean also return null.
	 */
	@Override
	public List<HardwareAlert> getAlerts()
	{
		// nothing to report
		return null;
	}

	@Override
	public AlertStatus getAlertState()
	{
		return null;
	}

	@Override
	public void updateByNISystemEvent(NISystemEvent niSE)
	{
	}

	@Override
	public HardwareResourceBean getBean()
	{
		return null;
	}

}
