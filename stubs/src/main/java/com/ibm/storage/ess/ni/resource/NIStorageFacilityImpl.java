/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;

/**
 * Data holder for {@link NIStorageFacility}.
 */
public class NIStorageFacilityImpl implements NIStorageFacility {

    private NIStorageFacilityID id;
    private String model;
    private String userName;
    private String userDescription;
    private NISFPowerControlMode powerControlMode;
    private NISFPowerControlMode requestedPowerMode;
    private int powerState;
    private boolean zSeriesPowerControl;
    private String orderMachineType;
    private int processorMemory;

    /**
     * The configuration, power-off and power-on times and serial are not kept: nothing reads them.
     */
    public NIStorageFacilityImpl(NIStorageFacilityID id, String model, String userName, String userDescription, int config,
                                 NISFPowerControlMode powerControlMode, NISFPowerControlMode requestedPowerMode, int powerState,
                                 String[] powerOffTimes, String[] powerOnTimes, boolean zSeriesPowerControl, String serial) {
        this.id = id;
        this.model = model;
        this.userName = userName;
        this.userDescription = userDescription;
        this.powerControlMode = powerControlMode;
        this.requestedPowerMode = requestedPowerMode;
        this.powerState = powerState;
        this.zSeriesPowerControl = zSeriesPowerControl;
    }

    public NIStorageFacilityID getID() { return id; }
    public String getModel() { return model; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserDescription() { return userDescription; }
    public void setUserDescription(String userDescription) { this.userDescription = userDescription; }
    public NISFPowerControlMode getPowerControlMode() { return powerControlMode; }
    public void setPowerControlMode(NISFPowerControlMode powerControlMode) { this.powerControlMode = powerControlMode; }
    public NISFPowerControlMode getRequestedPowerMode() { return requestedPowerMode; }
    public void setRequestedPowerMode(NISFPowerControlMode requestedPowerMode) { this.requestedPowerMode = requestedPowerMode; }
    public int getPowerState() { return powerState; }
    public void setPowerState(int powerState) { this.powerState = powerState; }
    public boolean getZSeriesPowerControl() { return zSeriesPowerControl; }
    public String getOrderMachineType() { return orderMachineType; }
    public void setOrderMachineType(String orderMachineType) { this.orderMachineType = orderMachineType; }
    public int getProcessorMemory() { return processorMemory; }
    public void setProcessorMemory(int processorMemory) { this.processorMemory = processorMemory; }
}
