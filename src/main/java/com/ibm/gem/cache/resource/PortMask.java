package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps an NIPortMask. Ports are added and removed by bit index but looked up by interface ID.
 */
public class PortMask implements Serializable {
  /** Required by Serializable.
   * 
   */
  private static final long serialVersionUID = 1L;
  protected NIPortMask          niPortMask;
  
  public PortMask(String type) {
    this.niPortMask = new NIPortMask(type);
  }
  
  public PortMask(NIPortMask niPortMask) {
    this.niPortMask = niPortMask;
  }
  
  /**
   * A null list throws NullPointerException, while an empty list yields an empty mask of the given
   * type.
   */
  public PortMask(String type, List<IOPort> ioPortList) {
    
    this(type);
    
    Iterator<IOPort> iter = ioPortList.iterator();
    while (iter.hasNext()) {
      IOPort ioPort = iter.next();
      add(ioPort);
    }
    
  }
  
  public boolean isAllEnabled() {
    return this.niPortMask.isAllEnabled();
  }
  
  public void setAllEnabled(boolean allEnabled) {
    this.niPortMask.setAllEnabled(allEnabled);
  }
  
  public void add(IOPort port) {
    this.niPortMask.add(port.getPortMaskBitIndex());
  }
  
  public void remove(IOPort port) {
    this.niPortMask.remove(port.getPortMaskBitIndex());
  }
  
  public int[] getInterfaceIDs() {
    return this.niPortMask.getInterfaceIDs();
  }
  
  
  /**
   * Returns those of the specified ports whose interface ID is contained in this mask.
   * 
   * @param specifiedPorts
   * @return
   */
  public Collection<IOPort> getContainedPorts(Collection<IOPort> specifiedPorts){
	  // A null or empty collection returns an empty list, never null.
	  int numPorts = (specifiedPorts == null ? 0 : specifiedPorts.size());

	  List<IOPort> containedPorts = new ArrayList<IOPort>();
	  if (numPorts > 0){
		  Iterator<IOPort> portIter = specifiedPorts.iterator();
		  while(portIter.hasNext()){
			  IOPort curPort = portIter.next();
			  if (this.contains(curPort.getInterfaceID()))
				  containedPorts.add(curPort);
		  }
	  }
	  return containedPorts;
  }
  
  /**
   * Returns whether the specified interface ID is contained in this mask.
   * 
   * @param interfaceID
   * @return
   */
  public boolean contains(int interfaceID){
	 int[] interfaceIDs = this.niPortMask.getInterfaceIDs();
	 
	 // Sorted because binarySearch requires ascending order. The array comes back from
	 // getInterfaceIDs on each call, so sorting it does not reorder the mask's own data.
	 Arrays.sort(interfaceIDs);
	 
	 int index = Arrays.binarySearch(interfaceIDs, interfaceID);
	 return index >= 0;
  
  }
  
  public NIPortMask getNIPortMask() {
    return this.niPortMask;
  }
  
  public int size(){
  		return this.niPortMask.size();
  }
  
  /**
   * Returns a whatever the niPortMask return from its toString method.
   *
   * @return string.
   */
  public String toString(){
  		return this.niPortMask.toString();
  }
  
  /**
   * Clears this portmask by marking all ports as not selected.
   */
  public void clear(){
	  this.niPortMask.clear();
  }
}
