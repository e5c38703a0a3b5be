package com.ibm.gem.cache.resource;

import java.util.Objects;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.StorageImageReference;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;

/**
 * Class used to store data for your storage image.
 */
public class StorageImage extends Nameable implements Comparable 
{
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * serial number
     */
    private String serial;
    /**
     * actual nickname - as opposed to the formatted nickname used in text UIs
     */
    private String actualNickname = "";
    /**
     * name of the plex to which this unit belong to
     */
    private String plexName;
    /**
     * plex id to which the unit with this serial belong to
     */
    private int plexId;
    /**
     * name of facility to which this unit belong to
     */
    private String facilityName;
    /**
     * facility key to which this unit with this serial belong to
     */
    private String facilityKey;
    /**
     * state of the unit
     */
    private int state = -1;
    /**
     * machine type
     */
    private String type;
    /**
     * model
     */
    private String model;
    /**
     * manufacture plant
     */
    private String manufacturePlant = null;
    /**
     * sequence
     */
    private String sequence = null;
    /**
     * is this an 'ALL' object, representing all storage images belonging to given storage facility
     */
    private boolean isAll;

    /**
     * storage image key
     */
    private String storageImageKey;

    /**
     * Current installed bundle version
     */
    private String bundleVersion;
    /**
     * EasyTier auto mode
     */
    private Constants.EasyTierAutoMode easyTierAutoMode;
    /**
     * EasyTier Monitor
     */
    private Constants.EasyTierMonitor easyTierMonitor;
    /**
     * EasyTier Triton Mode
     */
    private Constants.EasyTierTritonMode easyTierTritonMode;
    /**
     * EasyTier Mirror Coordination Mode
     */
    private Constants.EasyTierMirrorCoordinationMode easyTierMirrorCoordinationMode;
    /**
     * I/O Priority Management Mode
     */
    private Constants.IOPriorityManagementMode ioPriorityManagementMode;
    /**
     * ESSNet CS enabled
     */
    private boolean essNetCSEnabled;
    /**
     * ESSNet CS Volume Group
     */
    private int essNetCSVG;
    /**
     * iSeries Serial Number
     */
    private String iSeriesSerialNumber;

    private String machineSignature = "";
    
    /**
     * WWNN
     */
    private String wwnn;
    /**
     * image number
     */
    private int imageNumber;
    /**
     * iSeries Serial number
     */
    private String iSeriesSerial = null;
    /**
     * IO Port Performance (MBytes per Second)
     */
    private double ioPortPerformance_MBytes_per_sec;
    /**
     * IO Port Performance (Operations per Second)
     */
    private double ioPortPerformance_Operations_per_sec;
    /**
     * Near Line Array Switch Status
     */
    @JSONSerializable
    private int nearlineRaid10ArraySwitchStatus;
    /**
     * SSD Raid6 Array Switch Status
     */
    @JSONSerializable
    private int SSDRaid6ArraySwitchStatus;
    /**
     * SSD Raid10 Array Switch Status
     */
    @JSONSerializable
    private int SSDRaid10ArraySwitchStatus;
     


	/**
     * default constructor
     */
    public StorageImage()
    {
        // The base name starts as an empty string. The fields below are reset explicitly even
        // where they already match the Java defaults.
        super(null, "");
        serial = null;
        plexName = null;
        type = null;
        model = null;
        manufacturePlant = null;
        sequence = null;
        isAll = false;
        storageImageKey = null;
        machineSignature = "";
        imageNumber = 0;	
    }

	/**
     * Update the base data attribute of this storage image from the input NIESS object
     * @param ess - the input NIESS
     * @param timeStamp - the time when the NIESS object is retrieved
     * @return true if any attributes gets updated; false otherwise.
     */
	public boolean updateStorageImage_BaseData(NIESS ess, long timeStamp)
	{
		// Updates older than the last applied one are dropped without touching any field. An equal
		// timestamp is still applied, so the same snapshot delivered twice is processed both times
		// and reports no change the second time.
		if (timeStamp < getNiResource_timeStamp())
		{
	        log.logCacheDebug("Discarding NIESS " + this.getKey() + " with older timestamp " + Utils.getFormattedTime(timeStamp));
	        return false;		
		}
		
		//update the timeStamp first
		setNIResource_timeStamp(timeStamp);
		
        log.logCache("Updating storage image by NIESS:" + ess);
        
        // Each attribute is compared against the cached value before its setter runs, so the flag
        // reflects real differences. Moving a setter above its comparison would hide that change
        // from the result and the log.
        boolean attributesModified = false;

        // Collects only the changed attributes. Entries are appended without separators, for
        // logging only.
        StringBuilder updateLog = new StringBuilder();
        
        NIESSID essID = (NIESSID)ess.getID();
        
        // decorateESSName always returns a non-null string: the user name, or
        // manufacturer.TYPE-PLANTSEQUENCE built from the ID.
        String newNickname = decorateESSName(ess);
        
        if ( (newNickname != null || nickname != null) && !newNickname.equals(this.nickname) )
        {
            updateLog.append("nickname=" + newNickname);
            attributesModified = true;
        }
        
        String essUsername = ess.getUserName();
        // The actual nickname falls back to the raw ID's toString(), not to the formatted text
        // used for the nickname. The two can therefore differ when no user name is set.
        String newActualNickname = (essUsername != null && !essUsername.equals("")) ? essUsername : ess.getID().toString();
        
        if( !newActualNickname.equals(this.actualNickname) )
        {
            updateLog.append("actualNickname=" + newActualNickname);
            attributesModified = true;
        }
        
        // Nameable.description
        String newDescription = ess.getUserDescription();
        if( !newDescription.equals(this.description) )
        {
            updateLog.append("description=" + newDescription);
            attributesModified = true;
        }
        
        // StorageImage.type
        String newType = essID.getType();
        if( !newType.equals(this.type) )
        {
            updateLog.append("type=" + newType);
            attributesModified = true;
        }
        // StorageImage.model
        String newModel = ess.getModel();
        if( !newModel.equals(this.model) )
        {
            updateLog.append("model=" + newModel);
            attributesModified = true;
        }
        
        // StorageImage.manufacturePlant
        String newManufacturePlant = essID.getManufacturePlant();
        if( !newManufacturePlant.equals(this.manufacturePlant) )
        {
            updateLog.append("manufacturePlant=" + newManufacturePlant);
            attributesModified = true;
        }
        
        // StorageImage.sequence
        String newSequence = essID.getSequence();
        if( !newSequence.equals(this.sequence) )
        {
            updateLog.append("sequence=" + newSequence);
            attributesModified = true;
        }
        
        String newSerial = ESSNIUtils.extractSerialNumber(essID);
        if( !newSerial.equals(this.serial) )
        {
            updateLog.append("serial=" + newSerial);
            attributesModified = true;
        }
        
        int newImageNumber = essID.getImageNumber();
        // imageNumber starts at 0 from the constructor, so an image number of 0 on the first
        // update is not reported as a change.
        if( newImageNumber != this.imageNumber )
        {
            updateLog.append("imageNumber=" + newImageNumber);
            attributesModified = true;
        }
        
        String newWWNN = HostPort.stringifyWWPN(essID.getWWNN());
        // Objects.equals lets the ESS value or the cached value be null here. Two nulls count as
        // equal.
        if( !Objects.equals(newWWNN, this.wwnn) )
        {
            updateLog.append("wwnn=" + newWWNN);
            attributesModified = true;
        }
        
        String newISeriesSerial = ess.getiSeriesSerialNumber();
        if( !Objects.equals(newISeriesSerial, this.iSeriesSerial) )
        {
            updateLog.append("iSeriesSerial=" + newISeriesSerial);
            attributesModified = true;
        }
        
        String newBundleVersion = ess.getBundleVersion();
        if( !Objects.equals(newBundleVersion, this.bundleVersion) )
        {
            updateLog.append("bundleVersion=" + newBundleVersion);
            attributesModified = true;
        }
        
        //SSDRaid6ArraySwitchStatus
        int newSSDRaid6ArraySwitchStatus = ess.getSSDRaid6ArraySwitchStatus();
        // These status fields start at 0 by default, so a status of 0 on the first update is not
        // reported as a change.
        if( newSSDRaid6ArraySwitchStatus != this.SSDRaid6ArraySwitchStatus )
        {
            updateLog.append("SSDRaid6ArraySwitchStatus=" + newSSDRaid6ArraySwitchStatus);
            attributesModified = true;
        }
        
        //SSDRaid10ArraySwitchStatus
        int newSSDRaid10ArraySwitchStatus = ess.getSSDRaid10ArraySwitchStatus();
        if( newSSDRaid10ArraySwitchStatus != this.SSDRaid10ArraySwitchStatus )
        {
            updateLog.append("SSDRaid10ArraySwitchStatus=" + newSSDRaid10ArraySwitchStatus);
            attributesModified = true;
        }
        
        //nearlineRaid10ArraySwitchStatus
        int newNearlineRaid10ArraySwitchStatus = ess.getNearlineRaid10ArraySwitchStatus();
        if( newNearlineRaid10ArraySwitchStatus != this.nearlineRaid10ArraySwitchStatus )
        {
            updateLog.append("nearlineRaid10ArraySwitchStatus=" + newNearlineRaid10ArraySwitchStatus);
            attributesModified = true;
        }
        
        // Nickname
        setNickname(newNickname);
        // Actual Nickname
        setActualNickname(newActualNickname);
        // Nameable.description
        setDescription(newDescription);
        // StorageImage.type
        setType(newType);
        // StorageImage.model
        setModel(newModel);
        // StorageImage.manufacturePlant
        setManufacturePlant(newManufacturePlant);
        // StorageImage.sequence
        setSequence(newSequence);
        // StorageImage.serial
        setSerial(newSerial);
        // StorageImage.imageNumber
        setImageNumber(newImageNumber);
        // StorageImage.wwnn
        setWwnn(newWWNN);
        // StorageImage.iSeriesSerial
        setISeriesSerial(newISeriesSerial);
        
        // The setters for the block of attributes compared above run only after all of those
        // comparisons have finished.
        setBundleVersion(newBundleVersion);
        
        setSSDRaid6ArraySwitchStatus(newSSDRaid6ArraySwitchStatus);
        
        setSSDRaid10ArraySwitchStatus(newSSDRaid10ArraySwitchStatus);
        
        setNearlineRaid10ArraySwitchStatus(newNearlineRaid10ArraySwitchStatus);
        
        // EasyTier AutoMode
        Constants.EasyTierAutoMode etAutoMode = Constants.EasyTierAutoMode.Undefined;
        
        // Mapping: 1 is None, 2 is Tiered and 3 is All. Any other code maps to Undefined. The
        // cached field starts as null, so the first update always reports this attribute as
        // changed.
        if (ess.getSmartTierMode() == 1)
        {
            etAutoMode = Constants.EasyTierAutoMode.None;
        } 
        else if (ess.getSmartTierMode() == 2)
        {
            etAutoMode = Constants.EasyTierAutoMode.Tiered;
        } 
        else if (ess.getSmartTierMode() == 3)
        {
            etAutoMode = Constants.EasyTierAutoMode.All;
        } 
        
        // Enum constants are singletons, so comparing by reference is enough.
        if (etAutoMode != this.easyTierAutoMode)
        {
            updateLog.append("easyTierAutoMode=" + etAutoMode);
            attributesModified = true;
        }
        
        setEasyTierAutoMode(etAutoMode);
        
        // EasyTier Monitor
        Constants.EasyTierMonitor etMonitorMode = Constants.EasyTierMonitor.Unsupported;
        
        // The monitor codes are ordered differently from the auto-mode codes: 1 is AutoMode, 2 is
        // All and 3 is None. Any other code maps to Unsupported.
        if (ess.getSmartTierMonitoringMode() == 1)
        {
            etMonitorMode = Constants.EasyTierMonitor.AutoMode;
        } 
        else if (ess.getSmartTierMonitoringMode() == 2)
        {
            etMonitorMode = Constants.EasyTierMonitor.All;
        } 
        else if (ess.getSmartTierMonitoringMode() == 3)
        {
            etMonitorMode = Constants.EasyTierMonitor.None;
        } 
        
        if (etMonitorMode != this.easyTierMonitor)
        {
            updateLog.append("easyTierMonitor=" + etMonitorMode);
            attributesModified = true;
        }
        setEasyTierMonitor(etMonitorMode);
        
        // EasyTier Triton Mode
        Constants.EasyTierTritonMode et_tritonMode = Constants.EasyTierTritonMode.Unsupported;
        
        // 2 is enabled and 1 is disabled. Any other code, including 0, maps to Unsupported.
        if (ess.getTritonMode() == 2)
        {
            et_tritonMode = Constants.EasyTierTritonMode.enabled;
        } 
        else if (ess.getTritonMode() == 1)
        {
            et_tritonMode = Constants.EasyTierTritonMode.disabled;
        } 
        
        if (et_tritonMode != this.easyTierTritonMode)
        {
            updateLog.append("easyTierTritonMode=" + et_tritonMode);
            attributesModified = true;
        }
        
        setEasyTierTritonMode(et_tritonMode);
        
        // EasyTier Mirror Coordination Mode
        Constants.EasyTierMirrorCoordinationMode etHTMUMode = Constants.EasyTierMirrorCoordinationMode.Unsupported;
        
        // Same code scheme as the Triton mode: 2 is enabled, 1 is disabled, and anything else is
        // Unsupported.
        if (ess.getMirrorCoordinationMode() == 2)
        {
            etHTMUMode = Constants.EasyTierMirrorCoordinationMode.enabled;
        } 
        else if (ess.getMirrorCoordinationMode() == 1)
        {
            etHTMUMode = Constants.EasyTierMirrorCoordinationMode.disabled;
        } 
        
        if (etHTMUMode != this.easyTierMirrorCoordinationMode)
        {
            updateLog.append("easyTierMirrorCoordinationMode=" + etHTMUMode);
            attributesModified = true;
        }
        
        setEasyTierMirrorCoordinationMode(etHTMUMode);
        
        // I/O Priority Management Mode
        Constants.IOPriorityManagementMode iopmMode = Constants.IOPriorityManagementMode.unsupported;
        
        // Mapping: 1 is disabled, 2 is monitored, 3 is monitored_with_snmp, 4 is managed and 5 is
        // managed_with_snmp. Any other code maps to unsupported.
        if (ess.getIoPriorityManagementMode() == 1)
        {
            iopmMode = Constants.IOPriorityManagementMode.disabled;
        } 
        else if (ess.getIoPriorityManagementMode() == 4)
        {
            iopmMode = Constants.IOPriorityManagementMode.managed;
        } 
        else if (ess.getIoPriorityManagementMode() == 5)
        {
            iopmMode = Constants.IOPriorityManagementMode.managed_with_snmp;
        } 
        else if (ess.getIoPriorityManagementMode() == 2)
        {
            iopmMode = Constants.IOPriorityManagementMode.monitored;
        } 
        else if (ess.getIoPriorityManagementMode() == 3)
        {
            iopmMode = Constants.IOPriorityManagementMode.monitored_with_snmp;
        } 
        
        if (iopmMode != this.ioPriorityManagementMode)
        {
            updateLog.append("ioPriorityManagementMode=" + iopmMode);
            attributesModified = true;
        }
        
        setIoPriorityManagementMode(iopmMode);
        
        // ESSNet CS Enabled
        if (ess.isEssNetCSEnabled() != this.essNetCSEnabled)
        {
            updateLog.append("essNetCSEnabled=" + ess.isEssNetCSEnabled());
            attributesModified = true;
        }
        
        setEssNetCSEnabled(ess.isEssNetCSEnabled());
        
        // ESSNet CS Volume Group
        if (ess.getAllowedEssNetCS() != null)
        {
            // This runs only when the ESS reports an allowed ESSNet CS. Otherwise the previously
            // cached volume group is kept unchanged.
            int newEssNetCSVG = ess.getAllowedEssNetCS().getVolumeGroupNumber();
            
            if (newEssNetCSVG != this.essNetCSVG)
            {
                updateLog.append("essNetCSVG=" + newEssNetCSVG);
                attributesModified = true;
            }
            
            setEssNetCSVG(newEssNetCSVG);
        }
        
        // iSeries Serial Number
        setiSeriesSerialNumber(newISeriesSerial);
        
        // Facility Key
        NIStorageFacilityID sfID = essID.getStorageFacility();
        // The facility key is recomputed on every update and is never counted as a change.
        setFacilityKey(StorageFacility.generateKey(sfID));
        
        // State
        int newState = StorageImageState.toStorageImageState( ess.getState() );
        // The state is compared against the cached value and then stored. The field starts at -1.
        if( newState != state )
        {
            updateLog.append("state=" + newState);
            attributesModified = true;
        }
        
        setState(newState);
        
        
        if( attributesModified )
        {
            log.logCache("Updated StroageImage:" + updateLog.toString() );
        }
        else
        {
            log.logCache("Attribites not updated for StroageImage " + this.getKey() );
        }
        
        // True if at least one compared attribute differed. The timestamp is advanced even when
        // this is false.
        return attributesModified;
	}
    
    public String getKey()
    {
    	return storageImageKey;
    }
    
    public void setKey( String key )
    {
    	storageImageKey = key;
    }
    
    /**
     * @param essID the NIESSID representing the storage image of interest
     * @return string to be used as a key in an object representing essID
     */
    public static String getKey( NIESSID essID )
    { 
    	// The key of a storage image is its serial number, the same value getSerial(NIESSID)
    	// returns.
    	return ESSNIUtils.extractSerialNumber(essID);
    }
    
    public static String getSerial( NIESSID essID )
    {
    	return ESSNIUtils.extractSerialNumber(essID);
    }
    
    /**
     * constructs StorageImageReference overriding base class method
     * @return StorageImageReference object
     */
    @Override
    protected DSReference constructReference()
    {
        // Gives this resource a StorageImageReference instead of the base reference type.
        return new StorageImageReference( this );
    }
    
    /**
     * @return facility this unit belongs to
     */
    public StorageFacility getStorageFacility()
    {
        // The container must be a StorageImageContainer. Any other container type throws
        // ClassCastException.
        StorageImageContainer suc = (StorageImageContainer) getContainer();
        return suc.getStorageFacility();
    }
    
    /**
     * @return the actual nickname
     */
    public String getActualNickname()
    {
        return actualNickname;
    }

    /**
     * @param actualNickname
     */
    public void setActualNickname(String actualNickname)
    {
        this.actualNickname = actualNickname;
    }
    
    /**
     * @param plexName name of plex
     */
    public void setPlexName( String plexName )
    {
        this.plexName = plexName;
    }
    
    /**
     * @param type machine type (note: this one does not have manufacturer name prepended to it)
     */
    public void setType( String type )
    { 
        this.type = type;
    }
    
    /**
     * @return machine type without manufacturer name
     */
    public String getType() 
    {
        return type;
    }

    /**
     * @param model model
     */
    public void setModel( String model )
    { 
        this.model = model;
    }
    
    /**
     * @return model
     */
    public String getModel() 
    {
        return model;
    }

    /**
     * @return manufacture plant
     */
    public String getManufacturePlant()
    {
        return manufacturePlant;
    }

    /**
     * @param manufacturePlant manufacture plant
     */
    public void setManufacturePlant( String manufacturePlant )
    {
        this.manufacturePlant = manufacturePlant;
    }

    /**
     * @return sequence
     */
    public String getSequence()
    {
        return sequence;
    }
    
    /**
     * @param sequence
     */
    public void setSequence( String sequence )
    {
        this.sequence = sequence;
    }

    /**
     * @param serial serial number
     */
    public void setSerial( String serial )
    {
        this.serial = serial;
    }

    /**
     * @return storage image's serial number
     */
    public String getSerial()
    {
        return serial;
    }

    /**
     * @param easyTierAutoMode
     */
    public void setEasyTierAutoMode( Constants.EasyTierAutoMode easyTierAutoMode )
    {
        this.easyTierAutoMode = easyTierAutoMode;
    }

    /**
     * @return EasyTierAutoMode
     */
    public Constants.EasyTierAutoMode getEasyTierAutoMode()
    {
        return easyTierAutoMode;
    }

    /**
     * @param easyTierMonitor
     */
    public void setEasyTierMonitor( Constants.EasyTierMonitor easyTierMonitor )
    {
        this.easyTierMonitor = easyTierMonitor;
    }

    /**
     * @return EasyTierMonitor
     */
    public Constants.EasyTierMonitor getEasyTierMonitor()
    {
        return easyTierMonitor;
    }
    
    /**
     * @return easyTierTritonMode
     */
    public Constants.EasyTierTritonMode getEasyTierTritonMode() {
		return easyTierTritonMode;
	}

    /**
     * @param easyTierTritonMode
     */
	public void setEasyTierTritonMode(
			Constants.EasyTierTritonMode easyTierTritonMode) {
		this.easyTierTritonMode = easyTierTritonMode;
	}

    /**
     * @return easyTierMirrorCoordinationMode
     */
	public Constants.EasyTierMirrorCoordinationMode getEasyTierMirrorCoordinationMode() {
		return easyTierMirrorCoordinationMode;
	}

    /**
     * @param easyTierMirrorCoordinationMode
     */
	public void setEasyTierMirrorCoordinationMode(
			Constants.EasyTierMirrorCoordinationMode easyTierMirrorCoordinationMode) {
		this.easyTierMirrorCoordinationMode = easyTierMirrorCoordinationMode;
	}

    /**
     * @return IOPriorityManagement mode
     */
    public Constants.IOPriorityManagementMode getIoPriorityManagementMode()
    {
        return ioPriorityManagementMode;
    }

    /**
     * @param ioPriorityManagementMode
     */
    public void setIoPriorityManagementMode( Constants.IOPriorityManagementMode ioPriorityManagementMode )
    {
        this.ioPriorityManagementMode = ioPriorityManagementMode;
    }

    /**
     * @return ESSNet CS enabled
     */
    public boolean getEssNetCSEnabled()
    {
        return essNetCSEnabled;
    }

    /**
     * @param essNetCSEnabled
     */
    public void setEssNetCSEnabled( boolean essNetCSEnabled )
    {
        this.essNetCSEnabled = essNetCSEnabled;
    }

    /**
     * @return ESSNet CS Volume Group
     */
    public int getEssNetCSVG()
    {
        return essNetCSVG;
    }

    /**
     * @param essNetCSVG
     */
    public void setEssNetCSVG( int essNetCSVG )
    {
        this.essNetCSVG = essNetCSVG;
    }

    /**
     * @return iSeries Serial Number
     */
    public String getiSeriesSerialNumber()
    {
        return iSeriesSerialNumber;
    }

    /**
     * @param iSeriesSerialNumber
     */
    public void setiSeriesSerialNumber( String iSeriesSerialNumber )
    {
        this.iSeriesSerialNumber = iSeriesSerialNumber;
    }
    
    /**
     * @param isAll true if this is an ALL object
     */
    public void setAll( boolean isAll )
    {
        this.isAll = isAll;
    }

    /**
     * @return machine signature of storage system this storage unit belongs to
     */
    public String getMachineSignature() {
		return machineSignature;
	}

    /**
     * @param machineSignature of storage system this storage unit belongs to
     */
	public void setMachineSignature(String machineSignature) {
		this.machineSignature = machineSignature;
	}

	
    /**
     * @return wwnn
     */
	public String getWwnn() {
		return wwnn;
	}

	/**
     * @param wwnn
     */
	public void setWwnn(String wwnn) {
		this.wwnn = wwnn;
	}

	/**
     * @return name of plex
     */
    public String getPlexName()
    {
        return plexName;
    }

    /**
     * @return image number
     */
    public int getImageNumber()
    {
        return imageNumber;
    }

    /**
     * @param imageNumber image number
     */
    public void setImageNumber( int imageNumber )
    {
        this.imageNumber = imageNumber;
    }

    /**
     * @return iSeriesSerial number
     */
    public String getISeriesSerial()
    {
        return iSeriesSerial;
    }

    /**
     * @param iSeriesSerial number
     */
    public void setISeriesSerial( String iSeriesSerial )
    {
        this.iSeriesSerial = iSeriesSerial;
    }


    /**
     * @return facilityKey
     */
    public String getFacilityKey()
    {
        return facilityKey;
    }

    /**
     * @param facilityKey
     */
    public void setFacilityKey( String facilityKey )
    {
        this.facilityKey = facilityKey;
    }

    /**
     * @return plex id
     */
    public int getPlexId()
    {
        return plexId;
    }

    /**
     * @param plexId - plex id to which this unit belongs to
     */
    public void setPlexId( int plexId )
    {
        this.plexId = plexId;
    }

    /**
     * @return storageImageKey
     */
    @Override
    public String getStorageImageKey()
    {
        return storageImageKey;
    }

    /**
     * @param storageImageKey - storage image key for this storage image
     */
    public void setStorageImageKey( String storageImageKey )
    {
        this.storageImageKey = storageImageKey;
    }

    /**
     * @return state of the unit
     */
    public int getState() 
    {
        return state;
    }

    /**
     * @param state of the unit
     */
    public void setState( int state )
    {
        this.state = state;
    }

    /**
     * @return ISeries serial number
     */
    public String getiSeriesSerial() {
		return iSeriesSerial;
	}

    /**
     * @param iSeriesSerial ISeries Serial number
     */
	public void setiSeriesSerial(String iSeriesSerial) {
		this.iSeriesSerial = iSeriesSerial;
	}
	
    /**
     * is All
     */
    public boolean isAll()
    {
        return isAll;
    }
    
    /**
     * is All - alias for isAll
     */
    public boolean getIsAll()
    {
        // Returns the same flag as isAll(), under a get-prefixed name.
        return isAll;
    }

    /**
     * @return I/O performance MBytes per second
     */
	public double getIoPortPerformance_MBytes_per_sec() {
		return ioPortPerformance_MBytes_per_sec;
	}

    /**
     * @param ioPortPerformance_MBytes_per_sec I/O performance MBytes per second
     */
	public void setIoPortPerformance_MBytes_per_sec(double ioPortPerformance_MBytes_per_sec) {
		this.ioPortPerformance_MBytes_per_sec = ioPortPerformance_MBytes_per_sec;
	}

    /**
     * @return I/O performance Operations per second
     */
	public double getIoPortPerformance_Operations_per_sec() {
		return ioPortPerformance_Operations_per_sec;
	}

    /**
     * @param ioPortPerformance_Operations_per_sec IOPort Operations per second
     */
	public void setIoPortPerformance_Operations_per_sec(
			double ioPortPerformance_Operations_per_sec) {
		this.ioPortPerformance_Operations_per_sec = ioPortPerformance_Operations_per_sec;
	}
	
    /**
     * @return installed bundle version
     */
	public String getBundleVersion() {
		return bundleVersion;
	}

    /**
     * @param bundleVersion installed bundle version
     */
	public void setBundleVersion(String bundleVersion) {
		this.bundleVersion = bundleVersion;
	}
	
    /**
     * @return NearlineRaid10ArraySwitchStatus
     */
	public int getNearlineRaid10ArraySwitchStatus() {
		return nearlineRaid10ArraySwitchStatus;
	}

    /**
     * @param nearlineRaid10ArraySwitchStatus
     */
	public void setNearlineRaid10ArraySwitchStatus(
			int nearlineRaid10ArraySwitchStatus) {
		this.nearlineRaid10ArraySwitchStatus = nearlineRaid10ArraySwitchStatus;
	}
	
    /**
     * getSSDRaid6ArraySwitchStatus
     */
	public int getSSDRaid6ArraySwitchStatus() {
		return SSDRaid6ArraySwitchStatus;
	}

    /**
     * @param sSDRaid6ArraySwitchStatus SSD Raid 6 ArraySwitch Status
     */
	public void setSSDRaid6ArraySwitchStatus(int sSDRaid6ArraySwitchStatus) {
		// The parameter name differs in case from the field, so the assignment needs no "this.".
		SSDRaid6ArraySwitchStatus = sSDRaid6ArraySwitchStatus;
	}
	
    /**
     * getSSDRaid10ArraySwitchStatus
     */
	public int getSSDRaid10ArraySwitchStatus() {
		return SSDRaid10ArraySwitchStatus;
	}

    /**
     * @param sSDRaid10ArraySwitchStatus SSD Raid 10 ArraySwitch Status
     */
	public void setSSDRaid10ArraySwitchStatus(int sSDRaid10ArraySwitchStatus) {
		SSDRaid10ArraySwitchStatus = sSDRaid10ArraySwitchStatus;
	}

	/**
     * Compares this object with the specified object for order. Returns a
     * negative integer, zero, or a positive integer as this object is less
     * than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(Object o)
    {
        // Order is by serial, with a null serial sorting before any non-null one. Two null serials
        // compare as equal. A null argument or an object of another class yields -1.
        int result = -1;
        if (o != null &&
            this.getClass() == o.getClass())
        {
            StorageImage su = (StorageImage) o;
            if (serial != null && su.serial != null)
            {
                result = serial.compareTo(su.serial);
            }
            else if(serial != null)
            {
                result = 1;
            }
            else if (su.serial != null)
            {
                result = -1;
            }
            else
            {
                result = 0;
            }
        }
        return result;
    }
    
    /**
     * @return plant + sequence
     */
    public String generateSerial()
    {
    	// Plant and sequence are concatenated directly. For example, plant "75" and sequence
    	// "AB12" give "75AB12". A null part is appended as the text "null".
    	return new String(this.getManufacturePlant() + this.getSequence());
    }
    
    /**
     * @return manufacturer.type.plant + sequence
     */
    public String getMts()
    {
        // For example, manufacturer "M", type "T", plant "75" and sequence "AB12" give
        // "M.T.75AB12". This requires a storage facility from the container.
        StorageFacility sf = getStorageFacility();
        StringBuffer localMts = new StringBuffer();
        localMts.append(sf.getManufacturer());
        localMts.append('.');
        localMts.append(getType());
        localMts.append('.');
        localMts.append(getManufacturePlant());
        localMts.append(this.getSequence());
        return localMts.toString();
    }
    
    
    /**
     * 
     * @return manufacturer.type-plant + sequence
     */
    
    public String getID()
    {
        // Same parts as getMts, but with '-' between type and plant. For example: "M.T-75AB12".
        StorageFacility sf = getStorageFacility();
        StringBuffer storageImageID = new StringBuffer();
        storageImageID.append(sf.getManufacturer());
        storageImageID.append('.');
        storageImageID.append(getType());
        storageImageID.append('-');
        storageImageID.append(getManufacturePlant());
        storageImageID.append(this.getSequence());
        return storageImageID.toString();
    }
    
    /**
     * @return manufacturer.orderMachineType.plant + sequence
     */
    public String getOrderMts()
    {
        // Same layout as getMts, but uses the facility's order machine type instead of this
        // image's type.
        StorageFacility sf = getStorageFacility();
        StringBuffer orderMtms = new StringBuffer();
        orderMtms.append(sf.getManufacturer());
        orderMtms.append('.');
        orderMtms.append(sf.getOrderMachineType());
        orderMtms.append('.');
        orderMtms.append(getManufacturePlant());
        orderMtms.append(this.getSequence());
        return orderMtms.toString();
    }

    /**
     * give a text description of this storage image
     *
     * @return string describing in detail this storage image
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("[");
        buffer.append("plexName = " + plexName + ", ");
        buffer.append("nickName = " + nickname + ", ");
        buffer.append("actualNickname = " + actualNickname + ", ");
        buffer.append("serial = " + serial + ", ");
        buffer.append("type = " + type + ", ");
        buffer.append("model = " + model + ", ");
        buffer.append("imageNumber = " + imageNumber + ", ");
        buffer.append("manufacturePlant = " + manufacturePlant + ", ");
        buffer.append("sequence = " + sequence + ", ");
        buffer.append("storageImageKey = " + storageImageKey + ", ");
        buffer.append("machineSignature = " + machineSignature + ", ");
        buffer.append("isAll = " + isAll + ", ");
        
        buffer.append("wwnn = " + wwnn + ", ");

        buffer.append("plexId = " + plexId + ", ");
        buffer.append("facilityName = " + facilityName + ", ");
        buffer.append("facilityKey = " + facilityKey + ", ");
        // The numeric state is rendered through the state text table rather than printed raw.
        buffer.append("state = " + valueToString(StorageImageState.UNIT_STATE_TEXT, state) + ", ");

        buffer.append("easyTierAutoMode = " + easyTierAutoMode + ", ");
        buffer.append("easyTierMonitor = " + easyTierMonitor + ", ");
        buffer.append("easyTierTritonMode = " + easyTierTritonMode + ", ");
        buffer.append("easyTierMirrorCoordinationMode = " + easyTierMirrorCoordinationMode + ", ");
        
        buffer.append("ioPriorityManagementMode = " + ioPriorityManagementMode + ", ");
        buffer.append("essNetCSEnabled = " + essNetCSEnabled + ", ");
        buffer.append("essNetCSVG = " + essNetCSVG + ", ");
        buffer.append("iSeriesSerialNumber = " + iSeriesSerialNumber + ", ");
        
        buffer.append("nearlineRaid10ArraySwitchStatus = " + nearlineRaid10ArraySwitchStatus + ", ");
        buffer.append("SSDRaid6ArraySwitchStatus = " + SSDRaid6ArraySwitchStatus + ", ");
        buffer.append("SSDRaid10ArraySwitchStatus = " + SSDRaid10ArraySwitchStatus + ", ");
        
        
        
        buffer.append("bundleVersion = " + bundleVersion + ", ");
        
        buffer.append("iSeriesSerial = " + iSeriesSerial + "]");
        return buffer.toString();
    }
    
    // --------------------------------------- private methods -------------------------------------------

    /**
     * @return the user name if non-empty,
     * otherwise the long text of the ESS id
     */
    private static String decorateESSName(NIESS ess)
    {
        // A null or empty user name falls back to the ID text.
        String name = ess.getUserName();
        if (name != null && !name.equals(""))
        {
            return name;
        }
        return getESSIDText((NIESSID) ess.getID());
    }
    
    /**
     * form the long text for the ESSID
     */
    private static String getESSIDText(NIESSID essID)
    {
        // Type, plant and sequence are upper-cased, but the manufacturer is not. For example,
        // manufacturer "M", type "t", plant "75" and sequence "ab12" give "M.T-75AB12".
        return  essID.getStorageFacility().getManufacturer() + "." + essID.getType().toUpperCase() + "-" + essID.getManufacturePlant().toUpperCase() +essID.getSequence().toUpperCase() ; 
    }

}
