package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.DACard;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.IOEnclosure;
import com.ibm.gem.cache.resource.hardware.IOEnclosure.IOEnclosureState;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

/**
 * IOEnclosure related info that is sent to UI as JSON
 */
public class IOEnclosureBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private IOEnclosureState state;

    @JSONSerializable
    private int number;

    /**
     * These counts are never serialized to JSON and appear only in the CSV export.
     */
    private int numberOfHACards = 0, numberOfDACards = 0;
    
    private String locationCode;

    public IOEnclosureBean(IOEnclosure ie) {
        super(ie);
        this.setState(ie.getState());
        this.setNumber(ie.getNumber());
        this.locationCode = ie.getLocationCode();
        
        // Count the HA and DA cards installed in this enclosure
        List<HardwareResource> adapters = ie.getChildren() != null ? ie.getChildren() : new LinkedList<HardwareResource>();
        // A null child list from getChildren() is treated as empty, as the base constructor allows it.
        // Children that are neither HA nor DA cards are ignored.
        for (HardwareResource adapter : adapters) {
            if (adapter instanceof HACard) {
                numberOfHACards++;
            }
            else if (adapter instanceof DACard) {
                numberOfDACards++;
            }
        }
    }

    public IOEnclosureState getState() {
        return state;
    }

    public void setState(IOEnclosureState state) {
        this.state = state;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toCSV() {
        List<String> resource = new LinkedList<>();
        // Column order is the CSV layout: number, state, HA count, DA count, serial, location
        // code.
        resource.add("" + this.number);
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
        resource.add("" + this.numberOfHACards);
        resource.add("" + this.numberOfDACards);
        resource.add(this.getSerial());
        resource.add(this.locationCode);
        return CSVConverter.toCSV(resource);
    }
}
