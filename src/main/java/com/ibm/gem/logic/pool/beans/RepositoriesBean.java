/*
 * Summarises one pool's TSE and ESE repository capacity, allocation, over-provision ratio and
 * threshold, plus its volume count, and writes them as a CSV row. The ExtentPool constructor
 * converts repository sizes the same way PoolPropertiesBean does: extents for CKD pools, GB
 * otherwise. toCSV then decides which repository to report from sizeOfRepository, so the
 * constructor's zeroing of absent repositories controls that choice.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.LinkedList;
import java.util.List;

public class RepositoriesBean extends JSONAble implements IExport {
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	@JSONSerializable
	public String name;
	
	@JSONSerializable
	public double sizeOfRepository;	
	
	@JSONSerializable
    public double capAllocatedInRepository;

	//TSE Repository
	@JSONSerializable 
	public double rawRepOverProvisionRatio;
	
	//ESE Repository
	@JSONSerializable
	public double eseRepositoryCapacity;
	
	@JSONSerializable 
	public double capAllocatedRealExtsOnESE;
	
	@JSONSerializable
	public double rawESEOverProvisionRatio;
	
	@JSONSerializable
	public Constants.StorageType storageType;
	
	@JSONSerializable
	public int volCount;
	
	@JSONSerializable
	public int tseThreshold;

	@JSONSerializable
	public int eseThreshold;
	
	public RepositoriesBean(){}
	
	public RepositoriesBean(ExtentPool pool){
		log.logEntry();

		setName(pool.getNickname());
        setStorageType(pool.getStorageType());
        volCount = pool.getVolCount();
        // Thresholds are copied as the pool reports them, not inverted as PoolThresholdsBean does.
        eseThreshold = pool.getEseRepositoryThreshold();
        tseThreshold = pool.getTseRepositoryThreshold();
        
        // A negative TSE size marks no TSE repository. Both figures then become 0.0, which later
        // makes toCSV fall back to the ESE values.
        if(pool.getSizeOfRepository() >= 0){
			sizeOfRepository = pool.isCKD() ? ResourceUtils.convertCylindersToDoubleExtents(pool.getSizeOfRepository()) : 
				ResourceUtils.convertBlocksToDoubleGB(pool.getSizeOfRepository(), true);			
			capAllocatedInRepository = pool.isCKD() ? ResourceUtils.convertCylindersToDoubleExtents(pool.getCapAllocatedInRepository()):
				ResourceUtils.convertBlocksToDoubleGB(pool.getCapAllocatedInRepository(), true);
	    } else{
	    	sizeOfRepository = 0.0;
	    	capAllocatedInRepository = 0.0;
	    }
		
		rawRepOverProvisionRatio = pool.getRawRepOverProvisionRatio();
		// Only a strictly positive ESE capacity is converted; 0 and negative values store 0.0.
		if(pool.getEseRepositoryDetailedCapacity() > 0){
			eseRepositoryCapacity = ExtentPool.convertCylindersToExtentsForESERepo(pool.getStorageType(), pool.getEseRepositoryDetailedCapacity());
		} else{
			eseRepositoryCapacity = 0.0;
		}
		
		// Converted unconditionally, using the CKD versus other split as above.
		capAllocatedRealExtsOnESE = pool.isCKD() ? ResourceUtils.convertCylindersToDoubleExtents(pool.getCapAllocatedRealExtsOnESE()) : 
				ResourceUtils.convertBlocksToDoubleGB(pool.getCapAllocatedRealExtsOnESE(), true);
		
		rawESEOverProvisionRatio = pool.getRawESEOverProvisionRatio();
		
		log.logExit();
	}
	
	public Constants.StorageType getStorageType() {
        return storageType;
    }
    
    public String getName() {
    	return name;
    }
    
    public void setName(String name) { 
        this.name = name;
    }
    
    public void setStorageType(Constants.StorageType fbOrCkd) {
        this.storageType = fbOrCkd;
    }
    
    public int getVolCount(){
    	return volCount;
    }
    
    public void setVolCount(int count){
    	volCount = count;
    }

	public double getSizeOfRepository() {
		return sizeOfRepository;
	}

	public double getCapAllocatedInRepository() {
		return capAllocatedInRepository;
	}
	
	public double getRawRepOverProvisionRatio() {
		return rawRepOverProvisionRatio;
	}


	// ESE Repository
	public double getEseRepositoryCapacity() {
		return eseRepositoryCapacity;
	}
	
	public double getCapAllocatedRealExtsOnESE() {
		return capAllocatedRealExtsOnESE;
	}

	public double getRawESEOverProvisionRatio() {
		return rawESEOverProvisionRatio;
	}
        
    public int getESEThreshold(){
		return eseThreshold;
	}
	
	public int getTSEThreshold(){
		return tseThreshold;
	}
	
	/**
	 * Emits name, total, allocated, ratio, threshold and volume count. For example, with
	 * sizeOfRepository 0.0 and ESE capacity 500.0 it reports 500.0 with the ESE threshold and
	 * ratio. Any positive TSE size switches all four repository figures to the TSE values.
	 */
	@Override
	public String toCSV() {
		List<String> resource = new LinkedList<String>();
		resource.add(name);// display name
		// ESE repository values, replaced by TSE repository values when a TSE repository exists
		String totalCapac = ""+getEseRepositoryCapacity();
		String alloCapac = ""+getCapAllocatedRealExtsOnESE();
		String threshold = ""+getESEThreshold();
		String overProvRatio = ""+getRawESEOverProvisionRatio();
		if(getSizeOfRepository() > 0.0){
			totalCapac = ""+getSizeOfRepository();
			alloCapac = ""+getCapAllocatedInRepository();
			threshold = ""+getTSEThreshold();
			overProvRatio = ""+getRawRepOverProvisionRatio();
		}
		resource.add(totalCapac);//total repository capacity
		resource.add(alloCapac);//allocated repository capacity
		// Ratio and threshold reach the Export messages as already-formatted strings, with "-" as
		// the fallback when the key is not found.
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, "overProvisionRatio", "-", overProvRatio));//repository over-provision ratio
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, "thresholdStatus", "-", threshold));//repository threshold
		resource.add(""+getVolCount());
		return CSVConverter.toCSV(resource);
	}
}
