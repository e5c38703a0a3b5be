/*
 * Copies a host adapter card's state, type, speed and port count into a JSON-serialized bean and
 * turns it into one CSV row. The location code is kept outside the JSON fields and only the export
 * uses it.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.HACard.HACardSpeed;
import com.ibm.gem.cache.resource.hardware.HACard.HACardState;
import com.ibm.gem.cache.resource.hardware.HACard.HACardType;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

/**
 * HA card related info that is sent to UI as JSON
 */
public class HACardBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private HACardState state;

    @JSONSerializable
    private HACardType type;

    @JSONSerializable
    private HACardSpeed speed;

    @JSONSerializable
    private int portNum;
    
    /**
     * Not serialized to JSON; only the CSV row reads it.
     */
    private String locationCode;

    public HACardBean(HACard haCard) {
        super(haCard);
        this.setState(haCard.getState());
        this.setType(haCard.getType());
        this.setSpeed(haCard.getSpeed());
        this.setPortNum(haCard.getPortNum());
        this.locationCode = haCard.getLocationCode();
    }

    public HACardState getState() {
        return state;
    }

    public void setState(HACardState state) {
        this.state = state;
    }

    public HACardType getType() {
        return type;
    }

    public void setType(HACardType type) {
        this.type = type;
    }

    public HACardSpeed getSpeed() {
        return speed;
    }

    public void setSpeed(HACardSpeed haCardSpeed) {
        this.speed = haCardSpeed;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    @Override
    public String toCSV() {
        // Columns are serial, state, port count, type, speed and location code; port count comes
        // before type, unlike the field order, so moving it changes the export layout.
        List<String> resource = new LinkedList<>();
        resource.add(this.getSerial());
        // State, type and speed are each turned into an Export bundle key with toString, so all
        // three must be non-null; a key with no entry shows as "-".
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
        resource.add("" + portNum);
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.type.toString(), "-"));
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.speed.toString(), "-"));
        resource.add(this.locationCode);
        return CSVConverter.toCSV(resource);
    }

}
