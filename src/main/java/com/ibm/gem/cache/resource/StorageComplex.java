package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.reference.StorageComplexReference;
import com.ibm.gem.exception.InternalException;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Set;

/**
 * Storage complex identified by storagePlexKey alone: equals, hashCode and compareTo use only the
 * key, so two complexes with the same key count as equal whatever their other fields.
 */
public class StorageComplex extends Nameable
                            implements Comparable {
   
   /**
    * Auto generated
    */
   private static final long serialVersionUID = 1L;

   public static final int UNIT_TYPE_UNKNOWN = 0;
   public static final int UNIT_TYPE_2107 = 1;
   public static final int UNIT_TYPE_2105 = 2;
   public static final int UNIT_TYPE_1750 = 3;

   // HashMap for Unit type text values
   public static final HashMap UNIT_TYPE_TEXT = new HashMap();
   
   /**
    * static initializer
    */
   static {
      UNIT_TYPE_TEXT.put(new Integer(UNIT_TYPE_UNKNOWN), "Unknown");
      UNIT_TYPE_TEXT.put(new Integer(UNIT_TYPE_2107), "2107");
      UNIT_TYPE_TEXT.put(new Integer(UNIT_TYPE_2105), "2105");
      UNIT_TYPE_TEXT.put(new Integer(UNIT_TYPE_1750), "1750");
   }

   
   // indicate if this plex instance represents the local DS
   public boolean localPlex = false;

   public int unitType = UNIT_TYPE_UNKNOWN;

   public int storagePlexKey = 0;

   public int state;

   public InetAddress hmc1IpAddress;
   public InetAddress hmc2IpAddress;
   public String primHmcHostName = null;
   public String secHmcHostName = null;       

   public InetAddress[] primHmcIpAddresses;

   public InetAddress[] secHmcIpAddresses;

   public Set cecNetworkPorts;

   public String primHmcVPNStatus;

   public String secHmcVPNStatus;
      
   // Default constructor
   public StorageComplex() {
      super(null, "");
   }
   
	protected DSReference constructReference() 
	{
		return new StorageComplexReference(this);
	}
	
   /**
    * Obtain the value of hmc1Ip from plex instance.
    */
   public String getHmc1IpAddress() {
      // An unset address yields an empty string rather than null.
      String hmcString = "";

      if (hmc1IpAddress != null) {
         // InetAddress.toString() gives "hostname/literal", with the hostname part empty if it was
         // never resolved.
         hmcString = hmc1IpAddress.toString();
      }
      
      return hmcString;
   }

   /**
    * Set the value of the Hmc1Ip attribute of the plex instance with hmc1Ip.
    */
   public void setHmc1IpAddress(InetAddress hmc1IpAddress) {
      this.hmc1IpAddress = hmc1IpAddress;
   }
   
   /**
    * Obtain the value of hmc2Ip from plex instance.
    */
   public String getHmc2IpAddress() {
     
      String hmcString = "";

      if (hmc2IpAddress != null) {
         hmcString = hmc2IpAddress.toString();
      }

      return hmcString;
   }
   
   /**
    * Set the value of the Hmc2Ip attribute of the plex instance with hmc2Ip.
    * @param hmc2IpAddress
    */
   public void setHmc2IpAddress(InetAddress hmc2IpAddress) {
      this.hmc2IpAddress = hmc2IpAddress;
   }
   
   
   /**
    * Obtain the primary HMC host name from plex instance.
    */
   public String getPrimHmcHostName() {
      return this.primHmcHostName;
   }
   
   /**
    * Obtain the secondary HMC host name from plex instance.
    */
   public String getSecHmcHostName() {
      return this.secHmcHostName;
   }

   /**
    * Obtain the plex name from the plex instance.
    */
   public String getPlexName() {
      return this.getNickname();
   }
   
   /**
    * Obtain the plex key from the plex instance.
    */
   public int getKey() {
      return this.storagePlexKey;
   }
   
   /**
    * Set the value of the key attribute of the plex instance with key.
    */
   public void setKey(int key) {
      this.storagePlexKey = key;
   }
   
   /**
    * Set the value of localPlex attribute of the plex instance with localPlex
    */
   public void setLocalPlex(boolean localPlex) {
      this.localPlex = localPlex;
   }
   
   /**
    * This method determines if the plex instance is local plex
    */
   public boolean isLocalPlex() {
      return localPlex;
   }

   /**
    * Obtain the current plex state from the plex instance
    */
   public int getState() {
      return this.state;
   }
   
   /**
    * Set the value of the state attribute of the plex instance with complexState
    */
   public void setState(int complexState) {
      this.state = complexState;
   }
   

   /**
    * Sets the unit type of the plex instance
    */
   public void setUnitType(int unitType) {
      this.unitType = unitType;
   }
   
   /**
    * Obtains the unit type of plex instance
    */
   public int getUnitType() {
      return this.unitType;
   }
   
   /**
    * Adds a CECNetworkPort to the CECNetworkPort list of the plex instance.
    */
   public void addCecNetworkPort(CECNetworkPort cecNwkPort) {
      // cecNetworkPorts is never initialised here; setCecNetworkPorts must run first or this
      // throws NullPointerException.
      cecNetworkPorts.add(cecNwkPort);
   }

   public String getPrimHmcVPNStatus() {
      return this.primHmcVPNStatus;
   }

   public void setPrimHmcVPNStatus(String primHmcVPNStatus) {
      this.primHmcVPNStatus = primHmcVPNStatus;
   }
   
   public String getSecHmcVPNStatus() {
      return this.secHmcVPNStatus;
   }

   public void setSecHmcVPNStatus(String secHmcVPNStatus) {
      this.secHmcVPNStatus = secHmcVPNStatus;
   }
   
 
   public int getStoragePlexKey()
   {
      return storagePlexKey;
   }

   public void setStoragePlexKey(int storagePlexKey)
   {
      this.storagePlexKey = storagePlexKey;
   }

   public InetAddress[] getPrimHmcIpAddresses()
   {
      return primHmcIpAddresses;
   }

   public void setPrimHmcIpAddresses(InetAddress[] primHmcIpAddresses)
   {
      this.primHmcIpAddresses = primHmcIpAddresses;
   }

   public InetAddress[] getSecHmcIpAddresses()
   {
      return secHmcIpAddresses;
   }

   public void setSecHmcIpAddresses(InetAddress[] secHmcIpAddresses)
   {
      this.secHmcIpAddresses = secHmcIpAddresses;
   }

   public Set getCecNetworkPorts()
   {
      return cecNetworkPorts;
   }

   public void setCecNetworkPorts(Set cecNetworkPorts)
   {
      this.cecNetworkPorts = cecNetworkPorts;
   }

   public void setPrimHmcHostName(String primaryHost)
   {
      this.primHmcHostName = primaryHost;
   }

   public void setSecHmcHostName(String secondaryHost)
   {
      this.secHmcHostName = secondaryHost;
   }
   
   /**
    * Declared to throw InternalException, but the body here does nothing.
    */
   public void setAuthenticationPolicyInfo()
   throws InternalException {
   }
   
   private LoginPreference loginPref;

   public LoginPreference getLoginPref()
   {
      return loginPref;
   }

   public void setLoginPref(LoginPreference loginPref)
   {
      this.loginPref = loginPref;
   }
   
   /**
    * Maps NI connection types to unit types: 1 gives 1750, 3, 10 and 11 give 2107, 5 gives 2105,
    * and anything else gives Unknown.
    */
   public static int convertNIConnectionTypeToUnitType(int niConnectionType) {
	   int unittype = UNIT_TYPE_UNKNOWN;
	   switch (niConnectionType){
	   case 1: unittype = UNIT_TYPE_1750; break;
	   case 3:
	   case 10:
	   case 11: unittype = UNIT_TYPE_2107; break;
	   case 5: unittype = UNIT_TYPE_2105; break;
	   default: unittype = UNIT_TYPE_UNKNOWN;
	   };
	   return unittype;
   }
   

   /** Compares this Plex object with the specified Object instance for order.
    *  Returns a negative integer, zero, or a positive integer as this object
    *  is less than, equal to, or greater than the specified object.
    */
   public int compareTo(Object instance)
   {
      // Throws ClassCastException for anything other than a StorageComplex.
      StorageComplex currInstance = (StorageComplex)instance;

      // Uses explicit comparison instead of subtraction so that large keys of opposite sign cannot
      // overflow.
      return (this.getKey() == currInstance.getKey() ?
            0 : (this.getKey() < currInstance.getKey() ? -1 : 1));
   }

   /** Compares this Plex object with the specified Object instance for equality.
    *  Returns true if the specified Object instance is an instance of Plex and
    *  has the same plex key. Otherwise it returns false.
    */
   public boolean equals(Object instance)
   {
      if ( !(instance instanceof StorageComplex))
         return false;

      StorageComplex currInstance = (StorageComplex)instance;

      return (this.getKey() == currInstance.getKey());
   }
   
   public int hashCode()
   {
      return this.getKey();
   }
   
   public String toString() 
   {
      StringBuffer primHmcAddrs = new StringBuffer("{ ");

      if (this.primHmcIpAddresses != null) {
         for (int i = 0; i < this.primHmcIpAddresses.length; i++) {
            // Unlike the secondary list below, a null entry here would throw.
            primHmcAddrs.append(this.primHmcIpAddresses[i].toString() + " ");
         }
      }

      primHmcAddrs.append("}");

      StringBuffer secHmcAddrs = new StringBuffer("{ ");

      if (secHmcIpAddresses != null) {
         for (int i = 0; i < this.secHmcIpAddresses.length; i++) {
            if (secHmcIpAddresses[i] != null) {
               secHmcAddrs.append(secHmcIpAddresses[i].toString() + " ");
            }
         }
      }
      
      secHmcAddrs.append("}");

      StringBuffer buffer2 = new StringBuffer("[");
      buffer2.append("nickName = " + getNickname() + ", ");
      buffer2.append("localPlex = " + localPlex + ", ");
      buffer2.append("unitType = " + valueToString(UNIT_TYPE_TEXT, unitType) + ", ");
      buffer2.append("storagePlexKey = " + storagePlexKey + ", ");
      buffer2.append("state = " + valueToString(StorageComplexState.COMPLEX_STATE_TEXT, state) + ", ");
      
      buffer2.append("hmc1IpAddress = " + hmc1IpAddress + ", ");
      buffer2.append("hmc2IpAddress = " + hmc2IpAddress + ", ");

      buffer2.append("primHmcHostName = " + primHmcHostName + ", ");
      buffer2.append("secHmcHostName = " + secHmcHostName + ", ");

      buffer2.append("primHmcIpAddresses = " + primHmcAddrs.toString() + ", ");
      buffer2.append("loginPref = " + loginPref + ", ");
      buffer2.append("secHmcIpAddresses = " + secHmcAddrs.toString() + "]");
      
      return buffer2.toString();
   }

}
