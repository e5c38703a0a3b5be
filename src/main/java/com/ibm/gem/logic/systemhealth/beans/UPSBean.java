/*
 * Captures a UPS's id, state, EPLD status and serial number for JSON, and adds frame, location and
 * power settings for a CSV export row. The constructor fills every field except inputPowerPhase
 * and localOrRemote. Callers must supply those two through their setters before toCSV runs, since
 * toCSV calls toString and equals on them. Each enum column is localized through the Export bundle
 * by its name, with "-" as the fallback.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.hardware.UPS;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

public class UPSBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;
    @JSONSerializable private int                   upsId;
    @JSONSerializable private UPS.UPSState          state;
    @JSONSerializable private UPS.EPLDStatus        epldStatus;
    @JSONSerializable private String                serialNumber;
    
    /**
     * Rack number parsed from the display id; this and the fields below are CSV only.
     */
    private int                                     frame;
    private StorageSystem.InputPowerPhase           inputPowerPhase;
    private StorageSystem.PowerControlMode          localOrRemote;
    private String                                  locationCode;

    public UPSBean(UPS ups) {
        super(ups);

        this.upsId = ups.getUpsId();
        this.state = ups.getState();
        this.frame = HardwareResource.extractRackIdFromDisplayId(ups.getDisplayID());
        this.epldStatus = ups.getEpldStatus();
        this.serialNumber = ups.getSerialNumber();
        this.locationCode = ups.getLocationCode();
    }

    public int getUpsId() {
        return upsId;
    }

    public UPS.UPSState getState() {
        return state;
    }

    public UPS.EPLDStatus getEpldStatus() {
        return epldStatus;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toCSV() {
        //upsId,frame,inputPowerPhase,state,epldStatus,localOrRemote,serialNumber,locationCode
        List<String> resource = new LinkedList<String>();
        resource.add("" + this.upsId);
        resource.add("" + this.frame);
        // inputPowerPhase has no default; it must be set before this line runs.
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.inputPowerPhase.toString(), "-"));
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.epldStatus.toString(), "-"));
        // Any mode other than local_only is exported as "remote", so the bundle lookup uses only
        // the keys "local" and "remote".
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.localOrRemote.equals(StorageSystem.PowerControlMode.local_only) ? "local" : "remote", "-"));
        resource.add(this.serialNumber);
        resource.add(this.locationCode);
        return CSVConverter.toCSV(resource);
    }

    /**
     * Must be called before toCSV; the constructor leaves this field null.
     */
    public void setInputPowerPhase(StorageSystem.InputPowerPhase inputPowerPhase) {
        this.inputPowerPhase = inputPowerPhase;
    }

    /**
     * Same requirement: set before toCSV, which compares the value with local_only.
     */
    public void setLocalOrRemote(StorageSystem.PowerControlMode localOrRemote) {
        this.localOrRemote = localOrRemote;
    }
    
}
