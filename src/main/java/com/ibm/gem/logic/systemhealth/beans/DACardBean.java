/*
 * Copies a DA card's state and pair number into a JSON-serialized bean, and keeps its location
 * code only for CSV export. toCSV writes four columns in fixed order: serial, localized state,
 * pair number and location code.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.DACard;
import com.ibm.gem.cache.resource.hardware.DACard.DACardState;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

/**
 * DA card related info that is sent to UI as JSON
 */
public class DACardBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;

    @JSONSerializable
    private DACardState state;

    @JSONSerializable
    private int daPair;
    
    /**
     * Not marked for JSON, so only the CSV row uses it.
     */
    private String locationCode;

    public DACardBean(DACard daCard) {
        super(daCard);
        this.setState(daCard.getState());
        this.setDaPair(daCard.getDaPair());
        this.locationCode = daCard.getLocationCode();
    }

    public DACardState getState() {
        return state;
    }

    public void setState(DACardState state) {
        this.state = state;
    }

    public int getDaPair() {
        return daPair;
    }

    public void setDaPair(int daPair) {
        this.daPair = daPair;
    }

    @Override
    public String toCSV() {
        List<String> resource = new LinkedList<>();
        resource.add(this.getSerial());
        // The state's name is looked up in the Export bundle, with "-" when there is no entry;
        // state must be non-null because toString is called on it.
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
        resource.add("" + daPair);
        resource.add(this.locationCode);
        return CSVConverter.toCSV(resource);
    }

}
