/*
 * Snapshots a drive's state, capacity, speed, class, interface, firmware and encryption group for
 * the JSON view, and renders one CSV row for export. The constructor fills the serialized fields
 * from the Drive and derives the array label and the WWNN from it. toCSV reshapes several values:
 * capacity and interface rate are divided by 1000, the encryption group becomes a yes/no label,
 * and the class label gets a rotation-speed suffix for non-SSD drives.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.cache.resource.ManagedArray.DiskClass;
import com.ibm.gem.cache.resource.hardware.Drive;
import com.ibm.gem.cache.resource.hardware.Drive.DriveInterfaceType;
import com.ibm.gem.cache.resource.hardware.Drive.DriveState;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.DriveUtils;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Drive related info that is sent to UI as JSON
 */
public class DriveBean extends HardwareResourceBean implements IExport {

	private static final long serialVersionUID = 1L;

	@JSONSerializable
	private DriveState state;
	
	@JSONSerializable
	private long diskCapacity;
	
	@JSONSerializable
	private long speed;
	
	@JSONSerializable
	private DiskClass diskClass;
	
	@JSONSerializable
	private String identifier;

	@JSONSerializable
	private DriveInterfaceType interfaceType;
	
	@JSONSerializable
	private int interfaceRate;
	
	@JSONSerializable
    private String firmware;

	@JSONSerializable
	private String WWNN;
	
	@JSONSerializable
	private int encryptionGroupId;
	
	/**
	 * Holds the same "MA"-prefixed array label as identifier, but only the CSV row uses it.
	 */
	private String marrayID;

	private String locationCode;
	
	public DriveBean(Drive d) {
		super(d);
		
		this.setState(d.getState());
		this.setDiskCapacity(d.getCapacity());
		this.setSpeed(d.getSpeed());
		this.setDiskClass(d.getDiskClass());
		// Array number 3 gives the label "MA3".
		this.setIdentifier("MA" + d.getArray());
		this.setInterfaceType(d.getInterfaceType());
		this.setInterfaceRate(d.getInterfaceRate());
		this.setFirmware(d.getFirmware());
		
		this.marrayID = "MA" + d.getArray();
		this.locationCode = d.getLocationCode();
		// The WWNN is computed from the serial by DriveUtils, not read from the drive.
		WWNN = DriveUtils.SN2WWNN(d.getSerial());
		encryptionGroupId = d.getEncryptionGroupId();
	}

    public DriveState getState() {
		return state;
	}
	
	public void setState(DriveState state) {
		this.state = state;
	}

	public long getDiskCapacity() {
		return diskCapacity;
	}
	
	public void setDiskCapacity(long diskCapacity) {
		this.diskCapacity = diskCapacity;
	}
	
	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long l) {
		this.speed = l;
	}

	public DiskClass getDiskClass() {
		return diskClass;
	}

	public void setDiskClass(DiskClass diskClass) {
		this.diskClass = diskClass;
	}

	public String getIdentifier() {
	    return identifier;
	}

	public void setIdentifier(String identifier) {
	    this.identifier = identifier;
	}

	public DriveInterfaceType getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(DriveInterfaceType interfaceType) {
		this.interfaceType = interfaceType;
	}
	
	public int getInterfaceRate() {
		return interfaceRate;
	}

	public void setInterfaceRate(int interfaceRate) {
		this.interfaceRate = interfaceRate;
	}
	
	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	@Override
	public String toCSV() {
		List<String> resource = new LinkedList<>();
		resource.add(this.getSerial());
	    // state, diskClass and interfaceType must all be non-null, because toString is called on
	    // each during export; an enum name with no bundle entry shows as "-".
	    resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
		resource.add(marrayID);
		resource.add("" + this.getDiskCapacityCSV());
		resource.add(this.getDriveClassCSV());
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.interfaceType.toString(), "-"));
		resource.add("" + this.getInterfaceRateCSV());
		resource.add(this.firmware);
		resource.add(this.locationCode);
		resource.add(WWNN);
                // Any group ID above zero counts as encrypted; zero or a negative ID reports not
                // encrypted.
                resource.add("" + (encryptionGroupId > 0 ? Bundles.getString(GemBundles.Export, "encrypted") : Bundles.getString(GemBundles.Export, "notEncrypted")));
		return CSVConverter.toCSV(resource);
	}
	
	private long getDiskCapacityCSV() {
		// Integer division truncates, so 1999 becomes 1.
		return diskCapacity/1000L;
	}
	
	private String getDriveClassCSV() {
		String rpm = "";
        String driveClass = "";
        
        // Non-SSD drives get their rotation speed appended in thousands,
        // with one decimal digit when the speed is not a whole thousand
        double speed = this.getSpeed();
        driveClass = GemBundles.getStringWithDefault(GemBundles.Export, this.diskClass.toString(), "-");
        // Both SSD classes skip the speed suffix, so their cell is only the localized class name.
        if (!(this.diskClass.equals(DiskClass.ssd) || this.diskClass.equals(DiskClass.ssd_hp))) {
            rpm = " ";
            speed = speed / 1000f;
            // The test uses the original long remainder, not the scaled double: 7200 leaves 200,
            // so NumberFormat prints "7.2"; 15000 and 10050 leave 0 and 50, so they print "15" and
            // "10" with no decimal.
            if(this.getSpeed() % 1000 > 100){
                // NumberFormat.getInstance uses the default locale, so the decimal separator may
                // be a comma.
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(1);
                rpm += nf.format(speed);
            }
            else {
                rpm += String.valueOf(Double.valueOf(speed).intValue());
            }
            rpm += Bundles.getString(GemBundles.Export, "k");
        }
        driveClass += rpm;
		return driveClass;
	}
	
	private int getInterfaceRateCSV() {
		// Integer division, so 8000 becomes 8 and 1500 becomes 1.
		return interfaceRate/1000;
	}

	public String getWWNN() {
	    return WWNN;
	}
	
	public void setWWNN(String WWNN) {
	    this.WWNN = WWNN;
	}
	
	public int getEncryptionGroupId() {
		return encryptionGroupId;
	}

	public void setEncryptionGroupId(int encryptionGroupId) {
		this.encryptionGroupId = encryptionGroupId;
	}
	
}
