/*
 * Gathers the displayable properties of one volume from a Volume and a pool name, and renders them
 * as JSON fields, a debug string or one CSV export row. The constructor copies values from the
 * volume and converts the allocated capacity from extents to cylinders or blocks. It also derives
 * the address group and LSS strings. toString and toCSV read only the bean's own fields. toCSV
 * looks up enum fields in the Export bundle, reports capacities in GiB, and fills with "-" the
 * columns that do not apply to the volume's storage type.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.LinkedList;
import java.util.List;

public class VolumePropertiesBean extends JSONAble implements IExport { 
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    @JSONSerializable
    private String id = "";
    @JSONSerializable
    private String name = "";
    @JSONSerializable
    private String namePrefix = "";
    @JSONSerializable
    private Volume.State state = Volume.State.unknown;
    /**
     * Unlike the other enum fields, which default to unknown, accessState defaults to fenced.
     */
    @JSONSerializable
    private Volume.AccessState accessState = Volume.AccessState.fenced;
    @JSONSerializable
    private Volume.State configurationState = Volume.State.unknown;
    @JSONSerializable
    private double capacity = -1;
    @JSONSerializable
    private double allocatedCapacity = -1;
    @JSONSerializable
    private int hosts = 0;
    @JSONSerializable
    private int numberOfHostPorts = 0;
    @JSONSerializable
    private String pool = "";
    @JSONSerializable
    private String volser = "";
    @JSONSerializable
    private String lunid = "";
    @JSONSerializable
    private int performanceGroupNumber = 0;
    @JSONSerializable
    private String resourceGroupLabel = "";
    @JSONSerializable
    private Volume.SAM sam = Volume.SAM.unknown;
    @JSONSerializable
    private Volume.EAM eam = Volume.EAM.unknown;
    @JSONSerializable
    private int arrays = 0;
    /**
     * The default is 1, not 0, so a bean from the no-arg constructor takes the
     * migratingCapacityText branch in toCSV rather than printing "-".
     */
    @JSONSerializable
    private double capacityMigrating = 1;
    private String migratingCapacityText;
    @JSONSerializable
    private int node = 0;
    @JSONSerializable
    private String addressGroup = "";
    @JSONSerializable
    private String lss = "";
    @JSONSerializable
    private Volume.MTM mtm = Volume.MTM.unknown;
    @JSONSerializable
    private Volume.DataType dataType = Volume.DataType.unknown;
    @JSONSerializable
    private int aliases = 0;
    @JSONSerializable
    private String ratio = "";
    @JSONSerializable
    private Constants.StorageType storageType = Constants.StorageType.unknown;
    @JSONSerializable
    private int migratingPercent = 0;
    @JSONSerializable
    private int numberOfAliasVolumes = 0;
    /**
     * Holds the raw getAllocatedCapacity() value with no conversion, while allocatedCapacity holds
     * the converted figure.
     */
    @JSONSerializable
    private double numberOfExtentsAllocated = 0;

    public VolumePropertiesBean() {}

    /**
     * Needs a non-null vol. poolName is stored exactly as given, with no lookup.
     */
    public VolumePropertiesBean(Volume vol, String poolName) {
        log.logEntry();
        id = vol.getVolumeId().toLowerCase();
        storageType = vol.getStorageType();
        name = vol.getName();
        state = vol.getState();
        accessState = vol.getAccessState();
        configurationState = vol.getConfigurationState();
        pool = poolName;

        capacity = vol.getDetailedCapacity();
        allocatedCapacity = vol.getAllocatedCapacity();
        // Only a non-negative value is converted; a negative one such as -1 is kept unchanged. For
        // example, 10 on a CKD volume becomes convertExtentsToCylinders(10), and on any other
        // volume convertExtentsToBlocks(10). The choice here follows vol.isCKD(), whereas toCSV
        // tests the storageType field.
        if (allocatedCapacity >= 0)
            allocatedCapacity = vol.isCKD() ? (double)ResourceUtils.convertExtentsToCylinders((int)allocatedCapacity) : ResourceUtils.convertExtentsToBlocks((int)allocatedCapacity);

        hosts = vol.getNumberOfHosts();
        numberOfHostPorts = vol.getNumberOfHostPorts();
        volser = vol.getVOLSER();
        lunid = vol.getLunid();

        resourceGroupLabel = vol.getResourceGroupLabel();
        performanceGroupNumber = vol.getPerformanceGroupNumber();
        sam = vol.getStorageAllocationMethod();
        eam = vol.getExtentAllocationMethod();

        // arrays and ratio are reset to their declared defaults; no value from the volume feeds
        // either of them.
        arrays = 0;
        capacityMigrating = vol.getMigratingCapacity();
        migratingCapacityText = vol.getMigratingCapacityText();
        node = vol.getNode();
        // Takes the first character of getId(), not getVolumeId(), with no lowercasing; for
        // example "1A05" gives "1". getId() has to be non-empty, or substring throws
        // StringIndexOutOfBoundsException.
        addressGroup = vol.getId().substring(0, 1);
        // Lowercase hex with no padding: LSS 26 becomes "1a" and LSS 5 becomes "5".
        lss = Integer.toHexString(vol.getLssNumber());

        ratio = "";
        aliases = vol.getAliases();
        dataType = vol.getDataType();
        mtm = vol.getMTM();
        migratingPercent = vol.getMigratingPercent();

        // numberOfAliasVolumes is not assigned here and keeps 0 unless its setter is called.
        numberOfExtentsAllocated = vol.getAllocatedCapacity();
        log.logExit();
    }

    public Constants.StorageType getStorageType() {
        return storageType;
    }

    public void setStorageType(Constants.StorageType storageType) {
        this.storageType = storageType;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public Volume.State getState() {
        return state;
    }

    public void setState(Volume.State state) {
        this.state = state;
    }

    public Volume.State getConfigurationState() {
        return configurationState;
    }

    public void setConfigurationState(Volume.State configurationState) {
        this.configurationState = configurationState;
    }

    public Volume.AccessState getAccessState() {
        return accessState;
    }

    public void setAccessState(Volume.AccessState accessState) {
        this.accessState = accessState;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public double getAllocatedCapacity() {
        return allocatedCapacity;
    }

    public void setAllocatedCapacity(double allocatedCapacity) {
        this.allocatedCapacity = allocatedCapacity;
    }

    public int getHosts() {
        return hosts;
    }

    public void setHosts(int hosts) {
        this.hosts = hosts;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public String getVolser() {
        return volser;
    }

    public void setVolser(String volser) {
        this.volser = volser;
    }

    public String getLunid() {
        return lunid;
    }

    public void setLunid(String lunid) {
        this.lunid = lunid;
    }

    public int getPerformanceGroupNumber() {
        return performanceGroupNumber;
    }

    public void setPerformanceGroupNumber(int performanceGroupNumber) {
        this.performanceGroupNumber = performanceGroupNumber;
    }

    public String getResourceGroupLabel() {
        return resourceGroupLabel;
    }

    public void setResourceGroupLabel(String resourceGroupLabel) {
        this.resourceGroupLabel = resourceGroupLabel;
    }

    public Volume.SAM getSam() {
        return sam;
    }

    public void setSam(Volume.SAM sam) {
        this.sam = sam;
    }

    public Volume.EAM getEam() {
        return eam;
    }

    public void setEam(Volume.EAM eam) {
        this.eam = eam;
    }

    public int getArrays() {
        return arrays;
    }

    public void setArrays(int arrays) {
        this.arrays = arrays;
    }

    public double getCapacityMigrating() {
        return capacityMigrating;
    }

    public void setCapacityMigrating(double capacityMigrating) {
        this.capacityMigrating = capacityMigrating;
    }

    public int getNode() {
        return node;
    }

    public void setNode(int node) {
        this.node = node;
    }

    public String getAddressGroup() {
        return addressGroup;
    }

    public void setAddressGroup(String addressGroup) {
        this.addressGroup = addressGroup;
    }

    public String getLss() {
        return lss;
    }

    public void setLss(String lss) {
        this.lss = lss;
    }

    public Volume.MTM getMtm() {
        return mtm;
    }

    public void setMtm(Volume.MTM mtm) {
        this.mtm = mtm;
    }

    public Volume.DataType getDataType() {
        return dataType;
    }

    public void setDataType(Volume.DataType dataType) {
        this.dataType = dataType;
    }

    public int getAliases() {
        return aliases;
    }

    public void setAliases(int aliases) {
        this.aliases = aliases;
    }

    public int getMigratingPercent() {
        return migratingPercent;
    }

    public void setMigratingPercent(int migratingPercent) {
        this.migratingPercent = migratingPercent;
    }

    public int getNumberOfHostPorts() {
        return numberOfHostPorts;
    }

    public void setNumberOfHostPorts(int numberOfHostPorts) {
        this.numberOfHostPorts = numberOfHostPorts;
    }

    public int getNumberOfAliasVolumes() {
        return numberOfAliasVolumes;
    }

    public void setNumberOfAliasVolumes(int numberOfAliasVolumes) {
        this.numberOfAliasVolumes = numberOfAliasVolumes;
    }

    public double getNumberOfExtentsAllocated() {
        return numberOfExtentsAllocated;
    }

    /**
     * Takes an int although the field and its getter are double; the value is widened on
     * assignment.
     */
    public void setNumberOfExtentsAllocated(int numberOfExtents) {
        numberOfExtentsAllocated = numberOfExtents;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("id=");                        s.append(id);
        s.append(", name=");                    s.append(name);
        s.append(", namePrefix=");              s.append(namePrefix);
        s.append(", state=");                   s.append(state);
        s.append(", configurationState=");      s.append(configurationState);
        s.append(", accessState=");             s.append(accessState);
        s.append(", pool=");                    s.append(pool);
        s.append(", capacity=");                s.append(capacity);
        s.append(", hosts=");                   s.append(hosts);
        s.append(", volser=");                  s.append(volser);
        s.append(", lunid=");                   s.append(lunid);
        s.append(", resourceGroupLabel=");      s.append(resourceGroupLabel);
        s.append(", performanceGroupNumber=");  s.append(performanceGroupNumber);
        s.append(", sam=");                     s.append(sam);
        s.append(", eam=");                     s.append(eam);
        s.append(", arrays=");                  s.append(arrays);
        s.append(", capacityMigrating=");       s.append(capacityMigrating);
        s.append(", node=");                    s.append(node);
        s.append(", addressGroup=");            s.append(addressGroup);
        s.append(", lss=");                     s.append(lss);
        s.append(", ratio=");                   s.append(ratio);
        s.append(", aliases=");                 s.append(aliases);
        s.append(", dataType=");                s.append(dataType);
        s.append(", mtm=");                     s.append(mtm);
        s.append(", storageType=");             s.append(storageType);
        s.append(", migratingPercent=");        s.append(migratingPercent);
        s.append(", numberOfHostPorts=");       s.append(numberOfHostPorts);
        s.append(", numberOfAliasVolumes=");    s.append(numberOfAliasVolumes);
        return s.toString();
    }

    @Override
    public String toCSV() {        
        // The CKD decision comes from the storageType field, so a type changed through
        // setStorageType is what decides the volser and hosts columns.
        boolean isCKD = (getStorageType().equals(Constants.StorageType.ckd)) ? true : false;
        
        List<String> r = new LinkedList<String>();
        r.add(getName());
        // Each enum column uses the enum's toString as its key in the Export bundle, with "-"
        // passed as the default.
        r.add(GemBundles.getStringWithDefault(GemBundles.Export, getState().toString(), "-"));
        r.add(GemBundles.getStringWithDefault(GemBundles.Export, getStorageType().toString(), "-"));
        // The bean holds blocks (cylinders for CKD); the columns are in GiB.
        r.add(Volume.getCapacityBinaryGb(getDataType(), (long) getCapacity()) + "");
        // The cast to long drops any fraction. A negative allocatedCapacity kept by the
        // constructor, such as -1, reaches getCapacityBinaryGb as -1.
        r.add(Volume.getCapacityBinaryGb(getDataType(), (long) getAllocatedCapacity()) + "");
        r.add(getPool());
        r.add(getNode() + "");
        // An empty LUN id is shown as "-".
        r.add(getLunid().equals("") ? "-" : getLunid());
        r.add(GemBundles.getStringWithDefault(GemBundles.Export, getSam().toString(), "-"));
        r.add(GemBundles.getStringWithDefault(GemBundles.Export, getEam().toString(), "-"));
        r.add(getLss());
        r.add(getAddressGroup());
        r.add(GemBundles.getStringWithDefault(GemBundles.Export, getMtm().toString(), "-"));
        r.add(GemBundles.getStringWithDefault(GemBundles.Export, getDataType().toString(), "-"));
        // The volser is shown only for CKD and the host count only for other types; the column
        // that does not apply gets "-".
        r.add(isCKD ? getVolser() : "-");
        r.add(isCKD ? "-" : (getHosts() + ""));
        r.add(getResourceGroupLabel());
        // The group number is prefixed with PG, so group 3 is exported as "PG3".
        r.add("PG" + getPerformanceGroupNumber());
        // A migrating capacity of exactly 0 prints "-". Any other value prints the text captured
        // at construction, as is, rather than a bundle label.
        r.add((getCapacityMigrating() == 0) ? "-" : migratingCapacityText);
        
        return CSVConverter.toCSV(r);
    }
}
