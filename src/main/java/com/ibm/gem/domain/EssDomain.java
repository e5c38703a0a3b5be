/*
 * Represents one storage domain reached through an NIServices connection, holding its ID,
 * authentication info, address list and the two HMC addresses taken from that list. Both
 * constructors end in the five-argument one, which checks arguments and seeds state through
 * setIpAddresses. connect() drives the NIServices login, retries once with a service built on the
 * first HMC address when return code 4 comes back with a mismatched address pair, and stores a
 * CONNECTION_STATUS_* value that getConnectionStatus reports. disconnect removes event listeners
 * before closing. equals compares by ID and domain address for connection type 10, and otherwise
 * by overlapping HMC addresses.
 */
package com.ibm.gem.domain;

import com.ibm.gem.app.GemApplicationUtils;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.net.InetAddress;

public class EssDomain {

	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	
	/**
	 * Values kept in i_connectionStatus; connect returns only SUCCESSFUL, SERVER_UNAVAILABLE or
	 * SERVER_UNAVAILABLE_INVALID_PEERS, and sets LOGIN_ERROR only when it rethrows an
	 * authentication failure.
	 */
	public static final int CONNECTION_STATUS_SUCCESSFUL = 1;
	public static final int CONNECTION_STATUS_LOGIN_ERROR = 2;
	public static final int CONNECTION_STATUS_SERVER_UNAVAILABLE = 3;
	public static final int CONNECTION_STATUS_SERVER_UNAVAILABLE_INVALID_PEERS = 4;
	public static final int CONNECTION_STATUS_CONNECTING = 5;


	/**
	 * Storage plex type values; the three-argument constructor always passes ONLINE.
	 */
	public static final int ONLINE = 1;
	public static final int CREATED = 2;
	public static final int IMPORTED = 3;

	
	/**
	 * Types of cached values
	 */
	public static final byte CACHE_SP = 1;
	public static final byte CACHE_SF = 2;
	public static final byte CACHE_SFI = 3;
	public static final byte CACHE_ESS_DOMAIN_ELEM = 4;

	
	private EssDomainID i_id;
	/**
	 * Set to address 0 whenever setIpAddresses runs; connect uses it as the revert address, and
	 * equals compares it for connection type 10.
	 */
	private InetAddress i_ipDomain;

	private NIAuthenticationInfo i_authInfo;
	private NIServices i_niServices;
	/**
	 * For any connection type other than 10, getIpAddresses overwrites this with the server's
	 * current info on every call.
	 */
	private NIServicesInfo i_ipAddresses;
	private NIStoragePlexID i_storagePlexId;
	/**
	 * Seeded from addresses 0 and 1 by setIpAddresses and changeable through the setters; connect
	 * compares them with the server info to decide whether to retry, and equals matches them.
	 */
	private InetAddress i_actualIpHMC1;
	private InetAddress i_actualIpHMC2;

	/**
	 * Starts as SUCCESSFUL when constructed, before any connect call, and holds CONNECTING while
	 * connect runs.
	 */
	private int i_connectionStatus;

	/* the ESS storage plex type: ONLINE, CREATED or IMPORTED */
	private int i_storagePlexType;
	
	private int hmcNum;
	
	/**
	 * Only stored and returned here; the five-argument constructor resets it to false.
	 */
	private boolean localDomain = false;

	
	/**
	 * Constructs an online EssDomain with new NIServices for the given addresses
	 * 
	 * @throws InternalException
	 */
	public EssDomain(
		EssDomainID id,
		NIAuthenticationInfo authInfo, 
		NIServicesInfo ipAddresses) 
	throws InternalException
	
	{
		
		// Builds a fresh services object from the same addresses and auth info, then delegates.
		// The exit log below runs only if the delegated constructor returns normally.
		this(
			id,
			new com.ibm.gem.essni.services.NIServices(ipAddresses, authInfo),
			ipAddresses, 
			authInfo, 
			ONLINE);
		
		log.logExit(this, "EssDomain(EssDomainID id,NIAuthenticationInfo authInfo, NIServicesInfo ipAddresses )", "id="+ id+" ip "+ ipAddresses+" authinfo "+authInfo + "ONLINE");
		
	}

	/**
	 * Constructs an EssDomain
	 * 
	 * @throws InternalException
	 */
	public EssDomain(
		EssDomainID id,
		NIServices niServices,
		NIServicesInfo ipAddresses,
		NIAuthenticationInfo authInfo, 
		int storagePlexType)
	throws InternalException
		
	{
		String methodName = "EssDomain(EssDomainID id,NIServices niServices,NIServicesInfo ipAddresses,NIAuthenticationInfo authInfo,int storagePlexType)";
		
		log.logEntry(this, methodName, null);

		// authInfo is not checked, so a null value is accepted and stored.
		if (id == null || niServices == null || ipAddresses == null) {
			log.throwError(this, methodName,

			new InternalException("", "Invalid arguments"));

		}


		// Runs first because it reads addresses 0 and 1 from ipAddresses, which the check above
		// has tested for null.
		setIpAddresses(ipAddresses);
		i_niServices = niServices;
		i_authInfo = authInfo;
		i_id = id;
		i_storagePlexType = storagePlexType;
		i_connectionStatus = CONNECTION_STATUS_SUCCESSFUL;
		localDomain = false;
		
		log.log(this,"EssDomain( )", "id="+ id+" ip "+ ipAddresses+" authinfo "+authInfo + " storagePlexType = "+storagePlexType);
		log.logExit(this,"EssDomain()", null);

		
	}

	/** 
	 * check if this is the local domain
	 */
	public boolean isLocalDomain() {
		return localDomain;
	}

	/** 
	 * set whether this is the local domain
	 */
	public void setLocalDomain(boolean localDomain) {
		this.localDomain = localDomain;
	}	
	
	
	/** 
	 * check if the ESS is a 2107
	 */
	public boolean is2107() {
		// connection type 3
		return (getConnectionType() == 3);
	}
	
	/** 
	 * check if the ESS is a 1750
	 */
	public boolean is1750() {
		// connection type 1
		return (getConnectionType() == 1);
	}
	
	/** 
	 * Sets the ESS ip addresses
	 */
	public void setIpAddresses (NIServicesInfo ipAddresses){
		i_ipAddresses = ipAddresses;
		// Domain IP and HMC1 both take address 0 and HMC2 takes address 1, so calling this again
		// discards any values set through setActualIpHMC1/2.
		i_ipDomain = i_ipAddresses.getAddress(0);
		i_actualIpHMC1 = i_ipAddresses.getAddress(0);
		i_actualIpHMC2 = i_ipAddresses.getAddress(1);
	}
	
	/** 
	 * Retrieves the domain Authentication Info
	 */
	public NIAuthenticationInfo getAuthenticationInfo(){
		return i_authInfo;
	}

	/** 
	 * Sets the domain Authentication Info
	 */
	public void setAuthenticationInfo(NIAuthenticationInfo authInfo){
		i_authInfo = authInfo;
	}

	/** 
	 * Returns the connection status
	 */
	public int getConnectionStatus() {
		return i_connectionStatus;
	}

	public int getConnectionType() {
		String methodName = "getConnectionType()";
		// Stays 0 when no services are set, so is2107 and is1750 both return false in that case.
		int connectionType = 0;
		if (getNIServices() != null)
		{
			connectionType = getNIServices().getConnectionType();
		}
		return connectionType;
	}

	
	/** 
	 * Retrieves the domain Authentication Info
	 */
	public NIAuthenticationInfo getI_authInfo() {
		return i_authInfo;
	}

	/** 
	 * Retrieves the domain IP Address
	 */
	public InetAddress getI_ipDomain() {
		return i_ipDomain;
	}
	
	/** 
	 * Sets the domain NIServices Info
	 */
	public void setI_niServices(NIServices services){
		i_niServices = services;
	}

	/** 
	 * Retrieves the domain ID
	 */
	public EssDomainID getId() {
		return i_id;
	}

	/** 
	 * Retrieves the domain IP Addresses
	 */
	public NIServicesInfo getIpAddresses() {
		String methodName = "getIpAddresses()";
		// connection type 10 keeps the stored addresses
		if (getConnectionType() != 10) {
			// Refreshes the cached list as a side effect. i_ipDomain and the HMC fields are not
			// updated from the new info.
			i_ipAddresses = getNIServices().getServerInfo();
		}
		return i_ipAddresses;
	}

	/** 
	 * Retrieves the domain NIServices Info
	 */
	public NIServices getNIServices() {
		return i_niServices;
	}

	/**
	 * Runs getNIServices().getEssniService().isOnlineAvailable(). Returns false if there was no NIServices,
	 * a connection error, or the service is not online available.
	 * 
	 * @return boolean
	 */
	public boolean isOnlineAvailable() {
		// Any exception from the service query is swallowed, leaving the result false.
		boolean isOnlineAvailable = false;
		try {
			if (null!= getNIServices()) {
				isOnlineAvailable = getNIServices().getEssniService().isOnlineAvailable();
			}
		} catch (Exception ignored) {
		}
		return (null!= getNIServices())? isOnlineAvailable : false;
	}
	
	/** 
	 * Sets the domain StoragePlex Id
	 */
	public void setStoragePlexId(NIStoragePlexID storagePlexId) {
		String methodName = "setStoragePlexId()";
		log.logEntry(this, methodName, "storagePlexId = "+storagePlexId);
		i_storagePlexId = storagePlexId;
		log.logExit(this, methodName, null);

	}

	/** 
	 * Retrieves the domain StoragePlex ID
	 */
	public NIStoragePlexID getStoragePlexId() {
		return i_storagePlexId;
	}
	
	/** 
	 * Retrieves the domain StoragePlex Type
	 */
	public int getStoragePlexType() {
		return i_storagePlexType;
	}
	
	
	/** 
	 * Checks if the domain is connected by calling checkConnection on NIServices
	 */
	public boolean checkConnection() {
		String methodName = "checkConnection()";
		// Without services this returns false and skips the exit log.
		if (getNIServices() != null) {
			boolean connection = getNIServices().checkConnection();
			log.logExit(this, methodName, ""+connection);
			return connection;
		}
		return false;   
	}

	/**
	 * Connects to the domain through NIServices
	 * 
	 * @return connection status
	 * 
	 * @throws NIUnavailableServerException 
	 * @throws NIAuthenticationFailureException 
	 */
	public synchronized int connect(InetAddress userInetAddress)
			throws NIAuthenticationFailureException, NIUnavailableServerException {
		String methodName = "connect()";
		log.logEntry(this, methodName, ""+getId());
		// The local result stays SUCCESSFUL when connect returns 0 or 1, e.g. code 1 → SUCCESSFUL,
		// code 2 → SERVER_UNAVAILABLE.
		int connectionStatus = CONNECTION_STATUS_SUCCESSFUL;
		// getConnectionStatus is not synchronized, so other threads can observe CONNECTING during
		// this call.
		i_connectionStatus = CONNECTION_STATUS_CONNECTING;
		try {
			log.log(this, methodName, "Get the NIServices instance...");
			NIServices services = getNIServices();
			log.log(this, methodName, "Have a valid NIServices instance");
			
			log.log(this, "connect()", "Connecting...");
			
			int connStatus;
			// The client identifies itself as "DSGUI" with the application VRMF and the user's
			// address; codes 0 and 1 count as success and 4 triggers the peer check below.
			connStatus = services.connect("DSGUI", GemApplicationUtils.getVRMF(), userInetAddress);

			log.log(this, "connect()", "NIServices.connect() return code " + connStatus);
			// return code 4: invalid peers
			if (connStatus == 4) {
				// if the addresses returned match the stored HMC addresses,
				// report invalid peers to the user
				if (getActualIpHMC2() != null && 
					getActualIpHMC1().equals(services.getServerInfo().getAddress(0)) && 
					getActualIpHMC2().equals(services.getServerInfo().getAddress(1)) ) { 
					// The server reported the same HMC pair this domain holds, so retrying cannot
					// help. A null HMC2 always takes the retry path instead.
					connectionStatus = CONNECTION_STATUS_SERVER_UNAVAILABLE_INVALID_PEERS;
				} else {
					// retry with the first HMC address
					i_niServices = new com.ibm.gem.essni.services.NIServices(
						new NIServicesInfo(getActualIpHMC1(),
											getActualIpHMC1()
											),
						i_authInfo);
											
					// Call login again
					services = getNIServices();
					// services now points to the replacement instance built with HMC1 as both
					// addresses, so the checks and the revert below apply to it rather than the
					// original.
					connStatus = services.connect("DSGUI", GemApplicationUtils.getVRMF(), userInetAddress);

					log.log(this, "Invalid Peer ... retry with updated IPs: connect() ", "NIServices.connect() return code "
							+ connStatus);
					// The retry result maps to a status the same way as the first attempt, but a
					// second code 4 is not retried.
					if (connStatus == 4) {
						connectionStatus = CONNECTION_STATUS_SERVER_UNAVAILABLE_INVALID_PEERS;
					} else if (connStatus != 0
							&& connStatus != 1) {
						connectionStatus = CONNECTION_STATUS_SERVER_UNAVAILABLE;
					}
				}
			} else if (connStatus != 0
					&& connStatus != 1) {
				connectionStatus = CONNECTION_STATUS_SERVER_UNAVAILABLE;
			}

			// Reads checkConnection from the current services, which is the replacement instance
			// if a retry happened.
			log.log(this, methodName, "Connected = "+ getNIServices().checkConnection());

			// Recorded only on the normal path; afterwards the services are told to revert to
			// i_ipDomain.
			i_connectionStatus = connectionStatus;

			// Revert to the domain address
			services.setRevertToAddress(i_ipDomain);
		} catch (NIUnavailableServerException e) {
			// Other exception types propagate without reaching either handler, leaving the status
			// at CONNECTING.
			i_connectionStatus = EssDomain.CONNECTION_STATUS_SERVER_UNAVAILABLE;
			log.logExit(this, methodName, "Threw NIUnavailableServerException");
			throw e;
		} catch (NIAuthenticationFailureException e) {
			i_connectionStatus = EssDomain.CONNECTION_STATUS_LOGIN_ERROR;
			log.logExit(this, methodName, "Threw NIAuthenticationFailureException");
			throw e;
		} finally {
			log.log(this, methodName, "domain = " + this + " status ="+connectionStatus);
		}
		log.logExit(this, methodName, ""+connectionStatus);

		return connectionStatus;

	}

	/** 
	 * Disconnects from domain
	 */
	public synchronized void disconnect() {
		String methodName = "disconnect()";
		log.logEntry(this, methodName, null);
		// With no services or no live connection nothing is called and the status is left
		// unchanged.
		if (getNIServices() != null && checkConnection()){
			try {
				if (getNIServices().getEventService() != null) {
					getNIServices().getEventService().removeAllListeners();
				}
			} catch (NIServerException e) {
				// A listener-removal failure is only logged; the disconnect below still runs.
				log.logError(this, methodName, ESSNIUtils.createInternalExceptionfromNIServerException(e));
			}

			getNIServices().disconnect();
			// After a disconnect the status reads SERVER_UNAVAILABLE, the same value used for an
			// unreachable server.
			i_connectionStatus = EssDomain.CONNECTION_STATUS_SERVER_UNAVAILABLE;

		}
		log.logExit(this, methodName, null);

	}

	/** 
	 * Compares two EssDomain Objects to see if they're equal
	 */
	@Override
	public boolean equals(Object object) {
		String methodName = "equals";
		boolean isEquals = false;
		// Also returns false for null, since instanceof fails on null.
		if (!(object instanceof EssDomain)) {
			return false;
		}
		EssDomain domain = (EssDomain) object;

		log.log(this,"equals", "local Info   = "+getActualIpHMC1()+" | "+getActualIpHMC2() + "\n"+
				"Compare Info = "+domain.getActualIpHMC1() + " | "+domain.getActualIpHMC2() + "\n");
		
		log.log(this, methodName, "Conn type=" + getConnectionType());

		// connection type 10
		if (getConnectionType() == 10) {
			// Calls checkConnection on both domains, so equality can change with the live
			// connection state.
			isEquals = getId().equals(domain.getId())
			        && (getStoragePlexType() == domain.getStoragePlexType())
			        && checkConnection() == domain.checkConnection()
			        && getI_ipDomain().equals(domain.getI_ipDomain());
		} else {
			/*
			 * compare the HMC1/HMC2 address combinations of the two domains
			 */
			boolean test1 = (getActualIpHMC1() != null) && (domain.getActualIpHMC1() != null);
			// test1 requires both HMC1 values, so two domains lacking HMC1 are never equal on this
			// path.
			boolean test2 = getStoragePlexType() == domain.getStoragePlexType();
			// Addresses are compared as host address text; test3 to test6 cover HMC1/HMC1,
			// HMC1/other HMC2, HMC2/other HMC1 and HMC2/HMC2.
			boolean test3 = test1 && getActualIpHMC1().getHostAddress().equals(domain.getActualIpHMC1().getHostAddress());
			boolean test4 = (test1 && domain.getActualIpHMC2() != null) ? getActualIpHMC1().getHostAddress().equals(domain.getActualIpHMC2().getHostAddress()) : false;
			boolean test5 = (test1 && getActualIpHMC2() != null) ? getActualIpHMC2().getHostAddress().equals(domain.getActualIpHMC1().getHostAddress()) : false;
			boolean test6 = 	 (domain.getActualIpHMC2() != null) 
								&& (getActualIpHMC2() != null) 
								&& getActualIpHMC2().getHostAddress().equals(domain.getActualIpHMC2().getHostAddress());
			isEquals = test1 && test2 && (test3 || test4 || test5 || test6);
		}
		return isEquals;
	}

	/**
	 * @return int
	 */
	public int getHMCNum() {
		return hmcNum;
	}

	/**
	 * @param hmcNum
	 */
	public void setHMCNum(int hmcNum) {
		this.hmcNum = hmcNum;
	}
	
	/**
	 * The value stays until the next setIpAddresses call and feeds both the retry check in connect
	 * and equals.
	 */
	public void setActualIpHMC1(InetAddress hmc1) {
		
		i_actualIpHMC1 = hmc1;
	}
	
	public InetAddress getActualIpHMC1() {
		return i_actualIpHMC1 ;
	}
	
	/**
	 * @param hmc2
	 */
	public void setActualIpHMC2(InetAddress hmc2) {
		
		i_actualIpHMC2 = hmc2;
	}
	
	public InetAddress getActualIpHMC2() {
		return i_actualIpHMC2 ;
	}

	
	/** 
	 * Returns the EssDomain Object as a string
	 */
	@Override
	public String toString() {
		// Returns 0 when no services are set, matching getConnectionType.
		int connectionType = 0;
		if (getNIServices() != null)
		{
			connectionType = getNIServices().getConnectionType();
		}
		// Goes through getIpAddresses, so logging this domain (as connect's finally block does)
		// refreshes the cached address list for non-type-10 connections.
		NIServicesInfo ipAddresses = getIpAddresses();
		return 
			  "[Connection Type="+connectionType+"]\n" 
			+ "[Connection Status="+i_connectionStatus+"]\n" 
			+ "[Domain IP="+getI_ipDomain() + "]\n"
			+ "[HMC1="+ ((null != ipAddresses) ? String.valueOf(ipAddresses.getAddress(0)) : "") + "]\n"
			+ "[HMC2="+ ((null != ipAddresses) ? String.valueOf(ipAddresses.getAddress(1)) : "") + "]\n"
			+ "[ID="+getId() + "]";
	}

	
	
}
