/*
 * Snapshots a storage enclosure's slot and drive counts, install time, state and number for JSON,
 * plus frame, drive description and location for a CSV export row. The constructor takes the frame
 * from the display id and describes the drives by the first Drive child only. It builds a class
 * label with a speed suffix for non-SSD classes and a capacity divided by 1000. toCSV then emits
 * nine columns, using "-" for an untranslatable state or a zero drive capacity.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.hardware.Drive;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.StorageEnclosure;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

public class StorageEnclosureBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;

    @JSONSerializable   private int                                     numberOfSlots;
    @JSONSerializable   private int                                     numberOfDrives;
    @JSONSerializable   private long                                    installed;
    @JSONSerializable   private StorageEnclosure.StorageEnclosureState  state;
    @JSONSerializable   private String                                  number;

    /**
     * Rack number parsed from the display id; CSV only, like the three fields below.
     */
    private int frame;
    private String      driveClass;
    private long        driveCapacity;
    private String      locationCode;

    public StorageEnclosureBean(StorageEnclosure se) {
        super(se);

        this.numberOfSlots = se.getNumberOfSlots();
        this.numberOfDrives = se.getNumberOfDrives();
        // Stored as epoch milliseconds; the install Calendar must not be null.
        this.installed = se.getInstalled().getTimeInMillis();
        this.state = se.getState();
        this.number = se.getNumber();
        this.locationCode = se.getLocationCode();
        this.frame = HardwareResource.extractRackIdFromDisplayId(se.getDisplayID());

        List<HardwareResource> drives = se.getChildren() != null ? se.getChildren() : new LinkedList<HardwareResource>();
        // A null child list is treated as empty. Non-drive children are skipped.
        for (HardwareResource drive : drives) {
            if (!(drive instanceof Drive)) {
                continue;
            }
            Drive d = (Drive) drive;
            String rpm = "";
            double speed = d.getSpeed();
            // The bundle is looked up by the disk class name; the break below means only the first
            // Drive sets this.
            this.driveClass = Bundles.getString(GemBundles.Export, d.getDiskClass().toString());
            // For any class other than the two SSD classes, the speed is divided by 1000 and
            // followed by a space and the localized "k" text; SSD classes keep the bare class
            // label.
            if (!d.getDiskClass().equals(ManagedArray.DiskClass.ssd) && !d.getDiskClass().equals(ManagedArray.DiskClass.ssd_hp)) {
                rpm = " ";
                speed = speed / 1000;
                // show one decimal when the speed is not a whole number of thousands
                if (speed % 1 > 0.1) {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(1);
                    rpm += nf.format(speed);
                } else {
                    rpm += String.valueOf(((Double)speed).intValue());
                }
                rpm += Bundles.getString(GemBundles.Export, "k");
            }
            this.driveClass += rpm;
            // Integer division by 1000, so 1999 becomes 1.
            this.driveCapacity = d.getCapacity() / 1000;
            // Only the first Drive child describes the enclosure; later drives are not examined.
            break;
        }
    }

    public int getNumberOfSlots() {
        return numberOfSlots;
    }

    public void setNumberOfSlots(int numberOfSlots) {
        this.numberOfSlots = numberOfSlots;
    }

    public int getNumberOfDrives() {
        return numberOfDrives;
    }

    public void setNumberOfDrives(int numberOfDrives) {
        this.numberOfDrives = numberOfDrives;
    }

    public long getInstalled() {
        return installed;
    }

    public void setInstalled(long installed) {
        this.installed = installed;
    }

    public StorageEnclosure.StorageEnclosureState getState() {
        return state;
    }

    public void setState(StorageEnclosure.StorageEnclosureState state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toCSV() {
        //number,frame,state,numberDrives,driveCapacity,driveClass,installTime,serial,locationCode
        List<String> resource = new LinkedList<String>();
        resource.add(number);
        resource.add("" + frame);
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, state.toString(), "-"));
        resource.add("" + numberOfDrives);
        resource.add(this.getDriveCapacityCSV());
        resource.add(this.driveClass);
        resource.add(this.getInstallTimeCSV());
        // Serial comes from the base class getter.
        resource.add(this.getSerial());
        resource.add(this.locationCode);
        return CSVConverter.toCSV(resource);
    }

    private String getDriveCapacityCSV() {
        // Zero, as when no Drive child was found, exports as "-".
        return this.driveCapacity == 0 ? "-" : "" + this.driveCapacity;
    }

    private String getInstallTimeCSV() {
        // Formats the stored milliseconds in the short date style.
        return SystemEvent.toDojoDate(this.getInstalled(), "short");
    }

}
