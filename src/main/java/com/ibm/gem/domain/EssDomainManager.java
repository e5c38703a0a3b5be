/*
 * Builds and tracks the storage-management domains one user session works with, each an EssDomain
 * wrapping an NIServices connection. The constructor creates the SecurityRepository from the
 * user's credentials, registers this manager with CacheManager, and creates the local domain
 * against the local host. In the two-by-two setup it also authenticates against the secondary
 * server and adds a second domain. The shared domain list backs lookup and removal by ID, lookup
 * by 2105 identifier, and connect and disconnect; connect starts one DomainConnectorThread per
 * unconnected domain. Domain IDs come from a counter that generateDomainId advances.
 */
package com.ibm.gem.domain;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserManager;
import com.ibm.gem.util.Connection;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

public class EssDomainManager
{
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    private static final String ONLINE_PLEXES = "online-enterprise";

    private EssDomain m_localDomain;
    private EssDomain m_defaultDomain;
    private EssDomain m_secondDomain;
    private EssDomainID m_lastDomainId;
    private String m_userId;
    private Vector<EssDomain> m_domains;
    private SecurityRepository repository;

    // results of validateIPAddresses
    public static final int IP_ADDRESSES_OK = 0;
    public static final int IP_ADDRESS_1_INVALID = 1;
    public static final int IP_ADDRESS_2_INVALID = 2;
    public static final int IP_ADDRESSES_NOT_DIFFERENT = 3;

    /**
     * User ID, ID counter and CacheManager registration are set before any failure check, so on an
     * early return the manager is registered but has no local domain and an empty domain list. The
     * InternalExceptions built below are only logged, never thrown.
     */
    public EssDomainManager( GemUserAuthInfo userInfo, boolean accessRemoteDomains, NIServices niLocalServices ) throws InternalException
    {
        // The repository must exist before the localhost lookup below; if a token login could not
        // be stored, that lookup returns null.
        repository = getSecurityRepository(userInfo);

        final String methodName = "EssDomainManager()"; //$NON-NLS-1$
        log.logEntry( this, methodName, null );

        // set userId
        setUserID( userInfo.getID() );

        // starting point for generating new domain ids
        setLastDomainId( new EssDomainID( 0 ) );
        
       //set EssDomainManager in CacheManager
        CacheManager.setDomainManager(this);

        // 1. create EssDomain instance for local domain and add it to the domain list.
        // connection is not established here.
        NIAuthenticationInfo authInfo = repository.getAuthenticationInfo("localhost");
        // Null means no localhost credentials are stored; the constructor logs and returns,
        // leaving getLocalDomain null.
        if (authInfo== null) {
        	InternalException cex = new InternalException(GemMessageConstants.FATAL_ERROR, "Local connection couldn't be established. AuthInfo is null"); 
        	log.logError( this, "EssDomainManager", cex );
        	return;
        }
        
        // The host name is resolved because NIServicesInfo takes an InetAddress; an unresolvable
        // name ends construction the same way as missing credentials.
        String localHostName = Connection.getLocalHostName();
        InetAddress localHostAddress = null;
        try {
        	localHostAddress = InetAddress.getByName(localHostName);        	
        }
        catch (UnknownHostException e) {
        	InternalException cex = new InternalException(GemMessageConstants.FATAL_ERROR, "UnknownHostException unable to obtain the localHostAddress");
        	log.logError( this, "EssDomainManager", cex );
        	return;
        }
		final NIServicesInfo ipAddresses = new NIServicesInfo(localHostAddress);
		// The counter was set to 0 above, so generateDomainId gives the local domain ID 1, and
		// setLocalDomain flags it as local. The passed-in niLocalServices is used as is and no
		// connection is opened here.
		setLocalDomain(new EssDomain( generateDomainId(), niLocalServices, ipAddresses, authInfo, 1));
        EssDomain localDomain = getLocalDomain();
        log.log( this, methodName, "Local EssDomain instance created succesfully for " + localHostName + ", connected="
                + localDomain.getConnectionStatus() );

        // add self to domain list
        getDomains().add( getLocalDomain() );
        
        //set default domain
        setDefaultDomain(getLocalDomain());
        
        //set default domain for this session
        CacheManager.getStorageComplexContainer().setDomainForSession(getLocalDomain());
        
        // Only in the two-by-two configuration is a second server contacted; its name is resolved
        // once for NIServicesInfo and again for authentication.
        if (CacheManager.isDevTwoByTwo())
        {
        	InetAddress secondHMCInetAddress = null;
        	try {
        		// If the secondary host name cannot be resolved, the outer catch skips the whole
        		// second-domain block without logging.
        		String secondHostName = Connection.getSecondayServer();
        		secondHMCInetAddress = InetAddress.getByName(secondHostName);
        		
        	// try authenticating the other server
        		
                NIServices niServices = null;
                try
                {
                	InetAddress address2 = InetAddress.getByName(Connection.getSecondayServer());
                    // The user is authenticated separately against the second server; a null
                    // result or any exception leaves m_secondDomain unset, so the branch below
                    // only logs.
                    niServices = GemUserManager.authenticateUser(userInfo, false, true, address2);
                    if (niServices != null) {
                    	// The second domain reuses the localhost authentication info and takes the
                    	// next ID, 2 here.
                    	setSecondDomain(new EssDomain( generateDomainId(), niServices, new NIServicesInfo(secondHMCInetAddress), authInfo, 1));
                    }
                } catch (Exception ex)
                {
                    log.log("EssDomainManager: exception in GemUserManager.authenticateUser() for second domain " + secondHMCInetAddress); //$NON-NLS-1$
                }      		
        		// second domain instance, if successfully created.
        		EssDomain secondDomain = getSecondDomain();

        		// A created second domain is listed and bound to the second storage complex
        		// container, while the first container stays tied to the local domain.
        		if( secondDomain != null )
        		{
        			log.log( this, methodName, "Second EssDomain instance created succesfully for " + secondHMCInetAddress
        					+ ", connection status = " + secondDomain.checkConnection() ); //$NON-NLS-1$

        			//add second domain to the domain list
        			getDomains().add( getSecondDomain() );
        			
        			//set default domain for this session
        			CacheManager.getSecondStorageComplexContainer().setDomainForSession(getSecondDomain());
        			
        		} else
        		{
        			log.log( this, methodName, "Second EssDomain not successfully created for " + secondHMCInetAddress ); //$NON-NLS-1$
        		}

        	} catch( UnknownHostException e )
        	{
        		// Do nothing
        	}
        }

        log.logExit( this, methodName, null );
    }

    /**
     * Returns IP_ADDRESSES_OK or the first problem found, checking host1, then host2, then whether
     * both resolve to one address. Null counts as empty and names are trimmed, so a blank host is
     * skipped: host1 "" with any resolvable host2 returns 0. If host1 is unknown the result is
     * IP_ADDRESS_1_INVALID and host2 is never resolved. A SecurityException leaves that address
     * null, which skips the match check.
     */
    public static int validateIPAddresses( String inHost1, String inHost2 )
    {
        log.logEntry( "host1=" + inHost1 + ", host2=" + inHost2 ); //$NON-NLS-1$ //$NON-NLS-2$
        int retVal = 0;

        InetAddress ia1 = null;
        InetAddress ia2 = null;

        boolean ipError = false;

        String host1 = ( inHost1 == null ) ? "" : inHost1; //$NON-NLS-1$
        host1 = host1.trim();
        String host2 = ( inHost2 == null ) ? "" : inHost2; //$NON-NLS-1$
        host2 = host2.trim();

        if( !host1.equals( "" ) ) //$NON-NLS-1$
        {
            try
            {
                ia1 = InetAddress.getByName( host1 );
            } catch( UnknownHostException e )
            {
                // Err Msg: IP Address 1 is unknown.
                retVal = IP_ADDRESS_1_INVALID;
                ipError = true;
            } catch( SecurityException e )
            {
            }
        }
        if( !ipError )
        {
            if( !host2.equals( "" ) ) //$NON-NLS-1$
            {
                try
                {
                    ia2 = InetAddress.getByName( host2 );
                } catch( UnknownHostException e )
                {
                    // Err Msg: IP Address 2 is unknown.
                    retVal = IP_ADDRESS_2_INVALID;
                    ipError = true;
                } catch( SecurityException e )
                {
                }
            }
        }
        // Resolved InetAddress values are compared, so a host name and its own numeric address
        // count as the same and give 3.
        if( !ipError && ia1 != null && ia2 != null && ia1.equals( ia2 ) )
        {
            // Err Msg: IP Address 1 and Ip Address 2 match.
            retVal = IP_ADDRESSES_NOT_DIFFERENT;
            ipError = true;
        }
        log.logExit( "result=" + retVal ); //$NON-NLS-1$
        return retVal;
    }

    public SecurityRepository getRepository()
    {
        return repository;
    }


    /*
     * Returns the domain with the given ID. If there is no domain with the given
     * domainId, the method returns null.
     * 
     * @param domainId Domain ID.
     * 
     * @returns Domain with the given ID or null, if there is no domain with the
     * given ID.
     */
    public EssDomain getDomain( EssDomainID domainId )
    {

        final String methodName = " getDomain( EssDomainID domainId )"; //$NON-NLS-1$

        log.logEntry( this, methodName, "domainId = " + String.valueOf( domainId ) ); //$NON-NLS-1$

        // The size is re-read on every pass because the shared Vector can change during the scan;
        // an exception from a shifted index is logged and the scan goes on.
        int n = getDomains().size();

        for( int i = 0; i < n && i < getDomains().size(); i++ )
        {
            try
            {
                EssDomain domain = getDomains().get( i );
                if( ( domain.getId() ).equals( domainId ) )
                {
                    log.logEntry( this, methodName, "domainIP = " + String.valueOf( domain.getIpAddresses() ) ); //$NON-NLS-1$
                    return domain;
                }
            } catch( Exception e )
            {
                log.log( this, "getDomain( EssDomainID domainId )", "domainList has changed -> " + e ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // If the list grew, n takes the new size and i becomes 0, which the loop increment
            // turns into 1. Example: n=2, size grows to 3 at i=1, so the next pass checks i=1
            // again and index 0 is not rechecked.
            if( n < getDomains().size() )
            {
                n = getDomains().size();
                i = 0;
            }
        }

        return null;
    }
    
    /*
     * Removes the domain with the given ID. If there is no domain with the given
     * domainId, the method returns false.
     * 
     * @param domainId Domain ID.
     * 
     * @returns true - if the domain with the given ID exists
     *          false- if there is no domain with the given ID
     */
    public boolean removeDomain( EssDomainID domainId )
    {

        final String methodName = " removeDomain( EssDomainID domainId )"; //$NON-NLS-1$

        log.logEntry( this, methodName, "domainId = " + String.valueOf( domainId ) ); //$NON-NLS-1$

        int n = getDomains().size();

        for( int i = 0; i < n && i < getDomains().size(); i++ )
        {
            try
            {
                EssDomain domain = getDomains().get( i );
                if( ( domain.getId() ).equals( domainId ) )
                {
                    log.logEntry( this, methodName, "domainIP = " + String.valueOf( domain.getIpAddresses() ) ); //$NON-NLS-1$
                    // Removes by the matched index, so only the first domain with that ID goes;
                    // growth during the scan restarts it as in getDomain.
                    getDomains().remove(i);
                    return true;
                }
            } catch( Exception e )
            {
                log.log( this, "removeDomain( EssDomainID domainId )", "domainList has changed -> " + e ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if( n < getDomains().size() )
            {
                n = getDomains().size();
                i = 0;
            }
        }

        return false;
    }

    public List<EssDomain> getDomains()
    {
        final String methodName = "getDomains()"; //$NON-NLS-1$

        log.logEntry( this, methodName, null );

        // The Vector is created on first access, so callers never get null; Vector locks each
        // single call, not the multi-step scans above.
        if( m_domains == null )
        {
            m_domains = new Vector<EssDomain>();
        }

        log.logExit( this, methodName, "size: " + m_domains.size() ); //$NON-NLS-1$

        return m_domains;
    }

    public EssDomain getLocalDomain()
    {
        return m_localDomain;
    }
    
    public EssDomain getDefaultDomain()
    {
        return m_defaultDomain;
    }
    
    public EssDomain getSecondDomain()
    {
        return m_secondDomain;
    }
    
    public void setDefaultDomain(EssDomain defaultDomain)
    {
        this.m_defaultDomain = defaultDomain;
    }
    
    public void setSecondDomain(EssDomain domain)
    {
    	this.m_secondDomain = domain;
    }
    
    /**
     * Starts one thread per domain whose checkConnection is false and returns without waiting for
     * them. Synchronized with disconnect on this manager.
     */
    public synchronized void connect( )
    {
        final String methodName = "connect()"; //$NON-NLS-1$
        log.logEntry( this, methodName, null );
        List domains = getDomains();
        int n = domains.size();

        DomainConnectionCounter connectionCount = new DomainConnectionCounter();
        // Pass down user information to the threads so they can connect too
        UserSession userSession = UserSession.getInstance();
        for( int i = 0; i < n; i++ )
        {
            EssDomain domain = (EssDomain)domains.get( i );
            if( domain.checkConnection() )
                continue;

            DomainConnectorThread domainConnectorThread = new DomainConnectorThread( Thread.currentThread().getName() + " DomainConnectorThread_" + i, domain, connectionCount, //$NON-NLS-1$
                    userSession );
            // Increasing before start guarantees the thread is counted before its finally block
            // can decrease the count.
            connectionCount.increase();
            domainConnectorThread.start();
            log.log( this, methodName, "[" + domainConnectorThread.getName() + "] has been started." ); //$NON-NLS-1$ //$NON-NLS-2$
        }


        log.logExit( this, methodName, null );

    }

    /**
     * Disconnects every listed domain, then closes the local domain again if it still reports a
     * connection and the local server is not online.
     */
    public synchronized void disconnect( )
    {
        
        final String methodName = "disconnect()"; //$NON-NLS-1$
        log.logEntry( this, methodName, null );
        List domains = getDomains();
        int n = domains.size();

        for( int i = 0; i < n; i++ )
        {
            ((EssDomain)domains.get( i )).disconnect();
        }        
        
        // close the local domain connection

        EssDomain localDomain = getLocalDomain();
        // When the local ESSNI service reports online availability, the local connection is left
        // as the loop left it.
        if( !( isServerOnline() ) && localDomain!=null && localDomain.checkConnection() )
        {
            localDomain.disconnect();
        }

        log.logExit( this, methodName, null );
    }

    /**
     * A null argument throws NullPointerException when the local flag is set.
     */
    protected void setLocalDomain( EssDomain localDomain )
    {
        log.logEntry( this, "setLocalDomain", "localDomain = " + String.valueOf( localDomain ) ); //$NON-NLS-1$ //$NON-NLS-2$
        m_localDomain = localDomain;
        m_localDomain.setLocalDomain( true );
    }

    protected String getUserID( )
    {
        log.logExit( this, "getUserID()", "user ID = " + String.valueOf( m_userId ) );//$NON-NLS-1$ //$NON-NLS-2$
        return m_userId;
    }

    /**
     * Increments the shared counter object in place and returns a fresh EssDomainID, so callers
     * never hold the counter; synchronized so two callers cannot get the same number.
     */
    protected synchronized EssDomainID generateDomainId( )
    {
        EssDomainID domainId = getLastDomainId();
        int newValue = domainId.getId() + 1;
        domainId.setId( newValue );
        log.logExit( this, "generateDomainId()", String.valueOf( newValue ) ); //$NON-NLS-1$
        return new EssDomainID( newValue );
    }

    /*
     * Returns the domain with the given 2105 ID. If there is no domain with the
     * given 2105 id, the method returns null.
     * 
     * @param id 2105 id.
     * 
     * @returns Domain with the given 2105 id or null, if there is no domain with
     * the given 2105 id.
     */
    protected EssDomain get2105Domain( NIESSID id )
    {
        final String methodName = "get2105Domain(NIESSID id)"; //$NON-NLS-1$
        log.logEntry( this, methodName, "essID = " + String.valueOf( id ) ); //$NON-NLS-1$

        List domains = getDomains();
        int n = domains.size();

        for( int i = 0; i < n; i++ )
        {

            EssDomain domain = (EssDomain)domains.get( i );
            // Only connected domains are queried. The first domain whose ESS list holds an
            // identifier that compareTo reports equal to id is returned; a failing query is logged
            // and the next domain is tried.
            if( domain.checkConnection() )
            {
                try
                {
                    NIDomainService domainService = domain.getNIServices().getDomainService();
                    NIConfigQueryResult result = domainService.getAllESS();

                    if( result.isSuccessful() )
                    {
                        List images = result.getResourceList();
                        int size = images.size();

                        for( int j = 0; j < size; j++ )
                        {
                            if( ( (com.ibm.storage.ess.ni.identifiers.NIESSID)images.get( j ) ).compareTo( id ) == 0 )
                            {
                                log.logExit( this, methodName, "Return the domain " + String.valueOf( domain ) ); //$NON-NLS-1$
                                return domain;
                            }
                        }
                    }
                } catch( Exception e )
                {
                    log.logUnexpectedError( this, methodName, e.getMessage(), e );
                }
            }
        }

        return null;
    }
    
    /**
     * Any value without a case, such as 2 or 4, returns null.
     */
    private String getConnectionTypeString( int connectionType )
    {
        final String methodName = "getConnectionTypeString(int)"; //$NON-NLS-1$

        String connectionTypeString = null;

        switch( connectionType )
        {
            case 0:
                connectionTypeString = "NOT CONNECTED"; //$NON-NLS-1$
                break;
            case 1:
                connectionTypeString = "1750"; //$NON-NLS-1$
                break;
            case 3:
                connectionTypeString = "2107"; //$NON-NLS-1$
                break;
            case 5:
                connectionTypeString = "2105"; //$NON-NLS-1$
                break;
            case 10:
                connectionTypeString = "OFFLINE"; //$NON-NLS-1$
                break;

            case 11:
                connectionTypeString = "SIMULATION"; //$NON-NLS-1$
                break;
        }

        return connectionTypeString;
    }

    private void setLastDomainId( EssDomainID lastdomainId )
    {
        log.logEntry( this, "setLastDomainId", "lastdomainId = " + String.valueOf( lastdomainId ) ); //$NON-NLS-1$ //$NON-NLS-2$
        this.m_lastDomainId = lastdomainId;
    }

    private EssDomainID getLastDomainId( )
    {
        log.logExit( this, "getLastDomainId", "lastdomainId = " + String.valueOf( m_lastDomainId ) ); //$NON-NLS-1$ //$NON-NLS-2$
        return m_lastDomainId;
    }

    private void setUserID( String userId )
    {        
        log.logEntry( this, "setUserID", "userId = " + String.valueOf( userId ) ); //$NON-NLS-1$ //$NON-NLS-2$
        m_userId = userId;
    }
    
    /*
     * Returns true if the local domain exists and its ESSNI service reports
     * online availability.
     */
    private boolean isServerOnline( )
    {
        final String methodName = "isServerOnline(  )"; //$NON-NLS-1$

        log.logEntry( this, methodName, null );

        boolean bRetVal = false;

        boolean isOnlineAvailable =  false;
        // The call chain throws when there is no local domain or its services are missing; the
        // catch turns any such failure into false.
        try {
        	isOnlineAvailable  =	 getLocalDomain().getNIServices().getEssniService().isOnlineAvailable();     
        } catch (Exception e) {
        	//do nothing
        }
                
        if( null != getLocalDomain() && isOnlineAvailable)

        {
            bRetVal = true;
        }

        log.logExit( this, "isServerOnline()", String.valueOf( bRetVal ) ); //$NON-NLS-1$

        return bRetVal;
    }
    
    

    /**
     * connect increases the count once per started thread and each thread decreases it when it
     * ends; done is true once the count reaches zero or below.
     */
    @SuppressWarnings("unused")
    class DomainConnectionCounter
    {
        private int threadsToFinish;

        public int getRemainingThreads( )
        {
            return this.threadsToFinish;
        }

        public synchronized void decrease( )
        {
            this.threadsToFinish--;
        }

        public boolean done( )
        {
            return this.threadsToFinish <= 0;
        }

        public synchronized void increase( )
            {
            this.threadsToFinish++;
            }
    }

    /**
     * Connects one domain on its own thread, passing null to connect.
     */
    class DomainConnectorThread extends Thread
    {
        private DomainConnectionCounter counter;

        private EssDomain domain;
        private UserSession userSession;

        public DomainConnectorThread( String threadName, EssDomain domain, DomainConnectionCounter counter, UserSession userSession )
        {
            super( threadName );
            this.domain = domain;
            this.counter = counter;
            this.userSession = userSession;
        }

        public void run( )
        {
            final String methodName = "run()"; //$NON-NLS-1$ 
            // The session is installed first so logging and the connect call run under the user's
            // session on this thread.
            UserSession.setSession( this.userSession );
            log.logEntry( this, methodName, null );
            try
            {
                // Authentication and unavailable-server failures are logged; any other exception
                // leaves run, but the finally block still decreases the counter.
                this.domain.connect( null );
            } catch( NIAuthenticationFailureException e )
            {
                log.logUnexpectedError( this, methodName, "Authentication failure. Invalid username/password used to connect to this domain.", e ); //$NON-NLS-1$                
            } catch(NIUnavailableServerException e) {
            	log.logUnexpectedError( this, methodName, "Server is unavailable. Try to restart the ESSNI Server.", e ); //$NON-NLS-1$
            }finally
            {
                this.counter.decrease();
                log.log( this, methodName, "Thread [" + Thread.currentThread().getName() + "] finished." ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            log.logExit( this, methodName, null );
        }

    }
    
    /**
     * A password equal, ignoring case, to the LTPA token marker selects the token constructor;
     * otherwise username and password are stored. Either way the entry is keyed "localhost". A
     * null password throws NullPointerException.
     */
    public static SecurityRepository getSecurityRepository(GemUserAuthInfo userInfo)
    {
        String password = userInfo.getPassword();
        SecurityRepository repository = null;
        //using LTPA token as security credentials
        if(password.equalsIgnoreCase("NO_PASSWORD_FOR_LTPA_TOKEN"))
        {
            repository = new SecurityRepository( userInfo);	        	
        }
        else
        {	
            repository = new SecurityRepository(userInfo.getUsername(), userInfo.getPassword());
        }
        return repository;
    }

}
