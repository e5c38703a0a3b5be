package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.reference.GlobalMirrorReference;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class providing access to global mirrors.
 */
public class GlobalMirror extends DSResource implements DSDeepCloneable
{
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	private static final long serialVersionUID = 1;

	public static final int COPY_STATE_NONE     		= 0;
	public static final int COPY_STATE_FAILED   		= 1;
	public static final int COPY_STATE_PAUSE_IN_PROGRESS = 2;
	public static final int COPY_STATE_PAUSED   		= 3;
	public static final int COPY_STATE_RUNNING  		= 4;
	public static final int COPY_STATE_SESSION_UNOWNED = 5;
	public static final int COPY_STATE_SESSION_RECOVERING = 6;
	/**
	 * 99 sits outside the 0 to 6 range that convertNICopyState can return.
	 */
	public static final int COPY_STATE_SESSION_ONLY_ON_THIS_IMAGE = 99;
	/**
	 * Keys are Integer objects built from the COPY_STATE constants, so lookups must box the int
	 * the same way. The map is public and mutable, so any caller can change the text shown by
	 * toString.
	 */
	public static final HashMap COPY_STATE_TEXT = new HashMap();
	
	static
	{
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_NONE ),       "None" );
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_FAILED ), "Failed" );
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_PAUSE_IN_PROGRESS ),       "Pause In Progress" );
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_PAUSED ), "Paused" );
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_RUNNING ),    "Running" );
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_SESSION_UNOWNED ),    "Unowned" );
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_SESSION_RECOVERING ),    "Recovering" );
		COPY_STATE_TEXT.put( new Integer( COPY_STATE_SESSION_ONLY_ON_THIS_IMAGE ),    "Session only on this image" );		
	}	
	
	public static final int COPY_FAILED_REASON_NONE          = 0;
	public static final int COPY_FAILED_REASON_TIMEOUT             = 1;
	public static final int COPY_FAILED_REASON_REVERT_FLC_FAILED_TIMEOUT = 2;
	public static final int COPY_FAILED_REASON_REVERT_FLC_FAILED           = 3;
	public static final int COPY_FAILED_REASON_NOT_FATAL              = 4;
	public static final int COPY_FAILED_REASON_INVALID_SESSION_ID           = 5;
	public static final int COPY_FAILED_REASON_INACCESSIBLE_OR_FAILED           = 6;
	public static final int COPY_FAILED_REASON_CONSIST_CHECK_NOT_COMPLETED            = 7;
	public static final int COPY_FAILED_REASON_CONSIST_CHECK_FAILED         = 8;
	public static final int COPY_FAILED_REASON_COMMUNIC_FAILURE             = 9;
	public static final int COPY_FAILED_REASON_CG_CORRUPTED              = 10;
	public static final int COPY_FAILED_REASON_BUSY_COND_PREVENTING            = 11;
	/**
	 * Keyed by Integer like COPY_STATE_TEXT. Every COPY_FAILED_REASON constant from 0 to 11 has an
	 * entry.
	 */
	public static final HashMap COPY_FAILED_REASON_TEXT = new HashMap();
	
	static
	{
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_NONE ),       "None" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_TIMEOUT ), "Timeout" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_REVERT_FLC_FAILED_TIMEOUT ),       "Revert FLC Failed Timeout" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_REVERT_FLC_FAILED ), "Revert FLC Failed" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_NOT_FATAL ),    "Not Fatal" );		
			
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_INVALID_SESSION_ID ),    "Invalid Session ID" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_INACCESSIBLE_OR_FAILED ),    "Inaccessible or Failed" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_CONSIST_CHECK_NOT_COMPLETED ),    "Consistency Check Not Completed" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_CONSIST_CHECK_FAILED ),    "Consistency Check Failed" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_COMMUNIC_FAILURE ),    "Communication Failure" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_CG_CORRUPTED ),    "CG Corrupted" );
		COPY_FAILED_REASON_TEXT.put( new Integer( COPY_FAILED_REASON_BUSY_COND_PREVENTING ),    "Busy Condition Preventing" );		
	}	
	
	public int sessionId;
	public String sessionIdText;
	
	public int      masterLssId;
	public String masterLssIdText;
	
	public int      masterCount;  
	public int      copyState;    
	public int      copyFailedReason; 
	
	public String timeConsistencyGroup; 
	public int      cgIntervalTime;	
	public int      maxCoordIntervalTime;
	public int      maxCGDrainTime;
	
	public int      cgAttempts;
	public int      successfulCGAttempts;
	public int      successfulCGPercentage;
	public int      failedCGAttempts;
	public int      failedCGAttemptsSinceLastSuccess;
	
	public String         fcSequenceNumber;
	public GlobalMirrorFailure firstFailure;
	public GlobalMirrorFailure lastFailure;
	public GlobalMirrorFailure previousFailure;

	/**
	 * The constructor never leaves this null, but setMasterSubordinateInfoList can replace it with
	 * null, and toString would then fail.
	 */
	public ArrayList masterSubordinateInfoList; //ArrayList<MasterSubordinateInfo> associatedSubordinateInfo					
									   //if no subordinates, size==0
		
	public GlobalMirror( int sessionId )
	{
		this.sessionId = sessionId;
		
		// sessionIdText is derived once here; setSessionId later does not refresh it, so the
		// number and its text can drift apart.
		this.sessionIdText = Session.getSessionNumberText(sessionId); 
		
		// masterLssId, copyState and copyFailedReason start at the int default 0, which reads as
		// COPY_STATE_NONE and COPY_FAILED_REASON_NONE.
		this.masterCount = 0;
		this.masterSubordinateInfoList = new ArrayList();
	}
	
	/**
	 * Returns the the DSReference object for this {@link GlobalMirror} object.
	 * 
	 * @return Reference object for this {@link GlobalMirror} object
	 */
	@Override
	protected DSReference constructReference()
	{
		// This requires a container whose core is a StorageImage; otherwise the cast throws
		// ClassCastException.
		return( new GlobalMirrorReference( getSessionId(), ( StorageImage )getContainer().getCore() ) );
	}
	
	/**
	 * @return ID of the session to which this global mirror belongs
	 */
	public int getSessionId()
	{
		return( sessionId );
	}

	/**
	 * @return An ArrayList of MasterSubordinateInfo records which
	 * correspond to all associations for this GM session.
	 */
	public List getMasterSubordinateInfo()
	{
		// Returns the live list, not a copy, so callers that modify it change this object's state.
		return(masterSubordinateInfoList); 
	}	
	
	/**
	 * @return sessionIdText
	 */
	public String getSessionIdText() 
	{
		return( sessionIdText );
	}
	
	/**
	 * @param sessionIdText sessionIdText to set
	 */
	public void setSessionIdText(String sessionIdText) 
	{
		this.sessionIdText = sessionIdText;
	}
		
	/**
	 * Returns the ID of the first master LSS
	 *
	 * @return int master LSS ID
	 */
	public int getMasterLssId()
	{
		return( masterLssId );
	}	

	/**
	 * Set the ID of the first master LSS
	 *
	 * @param int master LSS ID
	 */
	public void setMasterLssId( final int masterLssId )
	{
		this.masterLssId = masterLssId;
	}			
	
	/**
	 * @return masterLssIdText
	 */
	public String getMasterLssIdText() 
	{
		return( masterLssIdText );
	}
	
	/**
	 * @param masterLssIdText masterLssIdText to set
	 */
	public void setMasterLssIdText(String masterLssIdText) 
	{
		this.masterLssIdText = masterLssIdText;
	}	
	
	/**
	 * Returns the total number of master LUNs or CKD volumes in this session.
	 *
	 * @return int the total number of master LUNs or CKD volumes in this session
	 */
	public int getMasterCount()
	{
		return( masterCount );
	}

	/**
	 * Set the total number of master LUNs or CKD volumes in this session.
	 *
	 * @param int the total number of master LUNs or CKD volumes in this session
	 */
	public void setMasterCount( final int masterCount )
	{
		this.masterCount = masterCount;
	}				
	
	/**
	 * Returns the operational state of the copy.
	 *
	 * @return int the operational state of the copy
	 */
	public int getCopyState()
	{
		return( copyState );
	}
	
	/**
	 * Set the operational state of the copy.
	 *
	 * @param int the operational state of the copy
	 */
	public void setCopyState( final int copyState )
	{
		this.copyState = copyState;
	}					
	
	/**
	 * @return int copy failed reason explanation
	 * If there is no reason explanation, returns 0x0000
	 */
	public int getCopyFailedReason()
	{
		return( copyFailedReason );
	}			

	/**
	 * @param int copy failed reason
	 */
	public void setCopyFailedReason( final int copyFailedReason )
	{
		this.copyFailedReason = copyFailedReason;
	}			
				
	/**
	 * @return String consistency group time
	 */
	public String getTimeConsistencyGroup()
	{
		return( timeConsistencyGroup );
	}	

	/**
	 * @param String consistency group time
	 */
	public void setTimeConsistencyGroup( final String timeConsistencyGroup )
	{
		this.timeConsistencyGroup = timeConsistencyGroup;
	}	
		
	/**
	 * @return int user chosen consistency group interval time
	 */
	public int getCgIntervalTime()
	{
		return( cgIntervalTime );
	}			
	
	/**
	 * @param int user chosen consistency group interval time
	 */
	public void setCgIntervalTime( final int cgIntervalTime )
	{
		this.cgIntervalTime = cgIntervalTime;
	}			
	
	/**
	 * @return int amount of time new updates are held while formerly 
	 * updated tracks are scheduled for being copied to secondary
	 * devices.
	 */
	public int getMaxCoordIntervalTime()
	{
		return( maxCoordIntervalTime );
	}								

	/**
	 * @param amount of time new updates are held while formerly 
	 * updated tracks are scheduled for being copied to secondary
	 * devices.
	 */
	public void setMaxCoordIntervalTime( final int maxCoordIntervalTime )
	{
		this.maxCoordIntervalTime = maxCoordIntervalTime;
	}								

	/**
	 * @return int maximum consistency group drain time
	 */
	public int getMaxCGDrainTime()
	{
		return( maxCGDrainTime );
	}			
	
	/**
	 * @param int maximum consistency group drain time
	 */
	public void setMaxCGDrainTime( final int maxCGDrainTime )
	{
		this.maxCGDrainTime = maxCGDrainTime;
	}									
				
	/**
	 * @return int number of CG attempts
	 */
	public int getCgAttempts()
	{
		return( cgAttempts );
	}			

	/**
	 * @param int number of CG attempts
	 */
	public void setCgAttempts( final int cgAttempts )
	{
		this.cgAttempts = cgAttempts;
	}							

	/**
	 * @return int number of successful CG attempts
	 */
	public int getSuccessfulCGAttempts()
	{
		return( successfulCGAttempts );
	}			

	/**
	 * @param int number of successful CG attempts
	 */
	public void setSuccessfulCGAttempts( final int successfulCGAttempts )
	{
		this.successfulCGAttempts = successfulCGAttempts;
	}								

	/**
	 * @return int percentage of successful CG attempts
	 */
	public int getSuccessfulCGPercentage()
	{
		return( successfulCGPercentage );
	}			

	/**
	 * @param int percentage of successful CG attempts
	 */
	public void setSuccessfulCGPercentage( final int successfulCGPercentage )
	{
		this.successfulCGPercentage = successfulCGPercentage;
	}											

	/**
	 * @return int number of failed CG attempts
	 */
	public int getFailedCGAttempts()
	{
		return( failedCGAttempts );
	}			

	/**
	 * @param int number of failed CG attempts
	 */
	public void setFailedCGAttempts( final int failedCGAttempts )
	{
		this.failedCGAttempts = failedCGAttempts;
	}						
			
	/**
	 * @return int number of failed CG attempts since last success
	 */
	public int getFailedCGAttemptsSinceLastSuccess()
	{
		return( failedCGAttemptsSinceLastSuccess );
	}			

	/**
	 * @param int number of failed CG attempts since last success
	 */
	public void setFailedCGAttemptsSinceLastSuccess( final int failedCGAttemptsSinceLastSuccess )
	{
		this.failedCGAttemptsSinceLastSuccess = failedCGAttemptsSinceLastSuccess;
	}									
	
	public String getFcSequenceNumber() 
	{
		return( fcSequenceNumber );
	}

	public void setFcSequenceNumber( final String seqNum )
	{
		this.fcSequenceNumber = seqNum;
	}
	
	/**
	 * @return first failure object
	 */
	public GlobalMirrorFailure getFirstFailure() 
	{
		return( firstFailure );
	}

	/**
	 * @param failure object to set
	 */
	public void setFirstFailure( final GlobalMirrorFailure failure )
	{
		this.firstFailure = failure;
	}
		
	/**
	 * @return last failure object
	 */
	public GlobalMirrorFailure getLastFailure() 
	{
		return( lastFailure );
	}

	/**
	 * @param failure object to set
	 */
	public void setLastFailure( final GlobalMirrorFailure failure )
	{
		this.lastFailure = failure;
	}
	
	/**
	 * @return previous failure object
	 */
	public GlobalMirrorFailure getPreviousFailure() 
	{
		return( previousFailure );
	}
	
	/**
	 * @param failure object to set
	 */
	public void setPreviousFailure( final GlobalMirrorFailure failure )
	{
		this.previousFailure = failure;
	}						
	
	/**
	 * @return masterSubordinateInfoList 
	 * ArrayList of MasterSubordinateInfo objects or zero-length if 
	 * no subordinates
	 */
	public ArrayList getMasterSubordinateInfoList()
	{
		// Same live list as getMasterSubordinateInfo, exposed as ArrayList.
		return( masterSubordinateInfoList );
	}	
	
	/**
	 * @param ArrayList of MasterSubordinateInfo objects or zero-length if 
	 * no subordinates
	 */
	public void setMasterSubordinateInfoList( ArrayList masterSubordinateInfoList )
	{
		// The list is stored as given without copying, so the caller keeps a shared reference to
		// it.
		this.masterSubordinateInfoList = masterSubordinateInfoList;
	}	
	
	/**
	 * @param int sessionId session ID to set
	 */
	public void setSessionId( final int sessionId) 
	{
		this.sessionId = sessionId;
	}						
	
	/**
	 * @return String representation of all interesting fields
	 */
	public String toString()
	{
		// A failure that was never set prints as "none" instead of the string "null".
		String firstFailureText = "none";
		String lastFailureText = "none";
		String previousFailureText = "none";
		
		if( this.firstFailure != null )
			firstFailureText = this.firstFailure.toString();
		
		if( this.lastFailure != null )
			lastFailureText = this.lastFailure.toString();
		
		if( this.previousFailure != null )
			previousFailureText = this.previousFailure.toString();
		
		StringBuffer buffer = new StringBuffer("[");
		buffer.append("sessionId = " + this.sessionId + "(" + this.sessionIdText + "), ");
		// Only the text form of the master LSS is printed; masterLssId itself is left out.
		buffer.append("masterLssId = " + this.masterLssIdText + ", ");		
		buffer.append("masterCount = " + this.masterCount + ", ");
		// Both maps are looked up through valueToString with the int state or reason. A new
		// constant needs a matching map entry so it prints as text.
		buffer.append("copyState = " + valueToString(COPY_STATE_TEXT, this.copyState) + ", ");
		buffer.append("copyFailedReason = " + valueToString(COPY_FAILED_REASON_TEXT, this.copyFailedReason) + ", ");
		buffer.append("CG time = " + this.timeConsistencyGroup + ", ");
		buffer.append("cgIntervalTime = " + this.cgIntervalTime + ", ");
		buffer.append("maxCoordIntervalTime = " + this.maxCoordIntervalTime + ", ");
		buffer.append("maxCGDrainTime = " + this.maxCGDrainTime + ", ");
		buffer.append("cgAttempts = " + this.cgAttempts + ", ");
		buffer.append("successfulCGAttempts = " + this.successfulCGAttempts + ", ");
		buffer.append("successfulCGPercentage = " + this.successfulCGPercentage + ", ");
		buffer.append("failedCGAttempts = " + this.failedCGAttempts + ", ");
		buffer.append("failedCGAttemptsSinceLastSuccess = " + this.failedCGAttemptsSinceLastSuccess + ", ");
		// masterSubordinateInfoList must not be null here, and every element must be a
		// MasterSubordinateInfo or the cast below throws ClassCastException.
		// setMasterSubordinateInfoList accepts any ArrayList, including null.
		buffer.append("masterSubordinateAssocCount = " + masterSubordinateInfoList.size() + " [");
		for ( int i = 0; i < masterSubordinateInfoList.size(); i++ )
		{
			MasterSubordinateInfo curAssoc = (MasterSubordinateInfo)masterSubordinateInfoList.get( i );
			// Entries are appended with no separator between them, and only associationText is
			// printed, not MasterSubordinateInfo.toString().
			buffer.append("Association " + i + ": " + curAssoc.associationText );
		}
		buffer.append("] firstFailure = " + firstFailureText + ", ");				
		buffer.append("lastFailure = " + lastFailureText + ", ");		
		buffer.append("previousFailure = " + previousFailureText + "]");		
		
		return( buffer.toString() );
	}
	
	/**
	 * Convert an NI copy state value to one of the COPY_STATE constants.
	 * Unknown values map to COPY_STATE_NONE.
	 * 
	 * @param niCopyState NI copy state value
	 * @return corresponding COPY_STATE constant
	 */	
	public static int convertNICopyState( int niCopyState )
	{
		// Any NI value outside 1 to 6 falls through to COPY_STATE_NONE, so an unrecognised state
		// is reported as "None" rather than rejected. COPY_STATE_SESSION_ONLY_ON_THIS_IMAGE is
		// never produced here and must be set directly.
		int copyState = GlobalMirror.COPY_STATE_NONE;
		
		switch( niCopyState )
		{
			case 1: copyState = GlobalMirror.COPY_STATE_RUNNING;		   break;
			case 2: copyState = GlobalMirror.COPY_STATE_PAUSED;		       break;
			case 3: copyState = GlobalMirror.COPY_STATE_FAILED;            break;
			case 4: copyState = GlobalMirror.COPY_STATE_PAUSE_IN_PROGRESS; break;			
			case 5: copyState = GlobalMirror.COPY_STATE_SESSION_UNOWNED;     break;	
			case 6: copyState = GlobalMirror.COPY_STATE_SESSION_RECOVERING;      break;						
			default: break;
		}
		
		return( copyState );
	}
	
	/**
	 * Convert an NI copy failed reason value to one of the COPY_FAILED_REASON constants.
	 * Unknown values map to COPY_FAILED_REASON_NONE.
	 * 
	 * @param niCopyFailedReason NI copy failed reason value
	 * @return corresponding COPY_FAILED_REASON constant
	 */	
	public static int convertNICopyFailedReason( int niCopyFailedReason )
	{
		// The NI numbering differs from the local constants, so each case must be kept as an
		// explicit pair; for example NI 0 becomes COPY_FAILED_REASON_NOT_FATAL (4), not
		// COPY_FAILED_REASON_NONE. Only values outside 0 to 10 map to NONE.
		int copyFailedReason = GlobalMirror.COPY_FAILED_REASON_NONE;
		
		switch( niCopyFailedReason )
		{
			case 0:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_NOT_FATAL;              break;
			case 1:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_REVERT_FLC_FAILED;      break;		
			case 2:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_INACCESSIBLE_OR_FAILED; break;
			case 3:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_CONSIST_CHECK_FAILED;    break;							
			case 4:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_INVALID_SESSION_ID;      break;
			case 5:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_CG_CORRUPTED;            break;									
			case 6:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_TIMEOUT;                 break;																
			case 7:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_COMMUNIC_FAILURE;        break;																						
			case 8:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_CONSIST_CHECK_NOT_COMPLETED;     break;																												
			case 9:  copyFailedReason = GlobalMirror.COPY_FAILED_REASON_BUSY_COND_PREVENTING;    break;																																
			case 10: copyFailedReason = GlobalMirror.COPY_FAILED_REASON_REVERT_FLC_FAILED_TIMEOUT;     break;		
			default: break;
		}		
		
		return( copyFailedReason );
	}		
	
	/**
	 * Plain data record for one master/subordinate association; all fields are public and may be
	 * null.
	 */
	public static class MasterSubordinateInfo
	{
		/**
		 * The class does not implement Serializable, so this field has no effect on serialization.
		 */
		private final static long serialVersionUID = -7256225062083139071L;
		public String masterLSS;
		public String masterLSSText;
		public String subordinateImageSerial;	
		public String subordinatePlantOfManufacture;
		public String subordinateType;
		public String subordinateSequenceNumber;
		public String subordinateLSS;
		public String subordinateLSSText;
		public String associationText;
		
		public String toString()
		{
			StringBuffer masterSubordinateInfo = new StringBuffer();
			masterSubordinateInfo.append( "Master LSS: " + masterLSS + ", " );
			masterSubordinateInfo.append( "Master LSS text: " + masterLSSText + ", " );
			// Type and serial are joined with "-", for example "typeX-serialY".
			// subordinatePlantOfManufacture and subordinateSequenceNumber are not printed.
			masterSubordinateInfo.append( "Subordinate image serial: " + subordinateType + "-" + subordinateImageSerial + ", " );
			masterSubordinateInfo.append( "Subordinate LSS: " + subordinateLSS + ", " );
			masterSubordinateInfo.append( "Subordinate LSS text: " + subordinateLSSText );
			return( masterSubordinateInfo.toString() );
		}
	}
	
	/**
	 * Synchronized on this instance so the field copy is not interleaved with other synchronized
	 * access; the plain setters are not synchronized and can still run concurrently.
	 */
	public synchronized Object clone()
	{
		GlobalMirror objectClone = null;
		
		try
		{
			 // super.clone() copies fields shallowly, so masterSubordinateInfoList, its entries
			 // and the three failure objects are copied below.
			 objectClone = (GlobalMirror)super.clone();
			 if( masterSubordinateInfoList != null )
			 {
				 ArrayList listCopy = new ArrayList( masterSubordinateInfoList.size() );
				 for( Object entry : masterSubordinateInfoList )
				 {
					 if( entry instanceof MasterSubordinateInfo )
						 listCopy.add( copyInfo( (MasterSubordinateInfo)entry ) );
					 else
						 listCopy.add( entry );
				 }
				 objectClone.masterSubordinateInfoList = listCopy;
			 }
			 if( firstFailure != null )
				 objectClone.firstFailure = (GlobalMirrorFailure)firstFailure.clone();
			 if( lastFailure != null )
				 objectClone.lastFailure = (GlobalMirrorFailure)lastFailure.clone();
			 if( previousFailure != null )
				 objectClone.previousFailure = (GlobalMirrorFailure)previousFailure.clone();
		}
		catch( CloneNotSupportedException cnse )
		{
			cnse.printStackTrace( System.err );
			// If cloning fails, objectClone stays null; the method returns null unless
			// throwUnexpectedError itself throws.
			log.throwUnexpectedError( this, "clone()", "Error in cloning " +
					"GlobalMirror object", cnse );
		}
		
		return( objectClone );
	}

	private static MasterSubordinateInfo copyInfo( MasterSubordinateInfo source )
	{
		MasterSubordinateInfo copy = new MasterSubordinateInfo();
		copy.masterLSS = source.masterLSS;
		copy.masterLSSText = source.masterLSSText;
		copy.subordinateImageSerial = source.subordinateImageSerial;
		copy.subordinatePlantOfManufacture = source.subordinatePlantOfManufacture;
		copy.subordinateType = source.subordinateType;
		copy.subordinateSequenceNumber = source.subordinateSequenceNumber;
		copy.subordinateLSS = source.subordinateLSS;
		copy.subordinateLSSText = source.subordinateLSSText;
		copy.associationText = source.associationText;
		return( copy );
	}
}
