package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSContainer;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;

import java.util.Calendar;

/**
 * The EncryptionGroup class is the cached representation of an
 * NI encryption group (EG), built from an NIEncryptionGroup.
 * It holds the key labels, state, rank and extent pool counts,
 * and the disaster recovery key (DRK) state of the group.
 *
 */
public class EncryptionGroup extends DSResource implements DSDeepCloneable
{
   private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	/**
	 * Convenience attribute to distinguish EncryptionGroups with no 
	 * encryption from those that do have a valid encryption algorithm.
	 * We expect the encryption group to be equal to 0, 
	 * so that is the established value for DSEncryptionGroup.
	 */
	public static final int NO_ENCRYPTION = 0;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Convenience attribute to identify the default encryption group.
	 */
	public static final int ID_DEFAULT = 1;
	
	// Possible State of the encryption group
	public static final int STATE_ACCESSIBLE = 0;
	public static final int STATE_REKEYING = 1;
	public static final int STATE_INACCESSIBLE = 2;
	public static final int STATE_NOT_CONFIGURED = 3;
	
	// States for Disaster Recovery Key (DRK).
	public static final int DRK_CONFIGURED = 0;
	public static final int DRK_UNCONFIGURED = 1;
	public static final int DRK_NEWKEY_VERIFICATION_PENDING = 10;
	public static final int DRK_NEWKEY_AUTHORIZATION_PENDING = 11;
	public static final int DRK_REKEY_VERIFICATION_PENDING = 20;
	public static final int DRK_REKEY_AUTHORIZATION_PENDING = 21;
	public static final int DRK_INPUT_AUTHORIZATION_PENDING = 30;
	public static final int DRK_DECONFIGURE_AUTHORIZATION_PENDING = 40;
	public static final int DRK_DISABLE_AUTHORIZATION_PENDING = 50;
	public static final int DRK_ENABLE_AUTHORIZATION_PENDING = 60;
	public static final int LAST_ACCESS_NONE = -1;
	public static final int LAST_ACCESS_FAILURE = 0;
	public static final int LAST_ACCESS_SUCCESS = 1;
	public static final int DRK_DISABLED = 2;
	public static final int DRK_ACTION_SUCCESSFUL = 0;
	public static final String EMPTY_STRING = "";
	
	private int id;
	private String label;
	private String secondaryLabel;
	private int state = STATE_NOT_CONFIGURED;
	private int numRanks;
	private int numExtentPools;
	private Calendar[] lastFailedPKR;
	private Calendar[] lastSuccessfulPKR;
	public int recoveryKeyState = DRK_UNCONFIGURED;
	
	
	
	/**
	 * Default constructor
	 */
	public EncryptionGroup()
	{
		super();
		this.label = EMPTY_STRING;
		this.secondaryLabel = EMPTY_STRING;
	}
	
	/**
	 * Constructor that only sets the id of the encryption group
	 */
	public EncryptionGroup(int id)
	{
		this();
		this.id = id;
	}
	
	/**
	 * Constructor creates DSEncryptionGroup based on NIEncryptionGroup that is passed as a parameter
	 * @param niGroup Reference to a NIEncryptionGroup object 
	 * @param container Container referencing gemCache data
	 * @param numPools Number of pools within the DSEncryptionGroup
	 * @param numRanks Number of ranks using the DSEncryptionGroup
	 * @param time The current time
	 */
	public EncryptionGroup(NIEncryptionGroup niGroup, DSContainer container, Integer numPools, Integer numRanks, long time)
	{
		super();
		// parsing ID from EncryptionGroupID object
		this.id = niGroup.getEncryptionGroupID();
		this.container = container;
		updateEncryptionGroup_BaseData(niGroup, numPools, numRanks, true, time);
	}
		
	/**
	 * No reference object is built for this resource.
	 */
	protected DSReference constructReference() 
	{
		return null;
	}
	
	/**
	 * These states describe the different possible states of the 
	 * disaster recovery key for an encryption group.
	 */
	public static enum DRKState
	{
		configured, not_configured, newkey_verification_pending, newkey_authorization_pending,
		disabled, disabled_authorization_pending, enabled_authorization_pending,
		rekey_verification_pending, rekey_authorization_pending,
		recovery_authorization_pending, deconfigure_authorization_pending, unknown;
		
		/**
		 * Maps a raw DRK state number to its enum, using the same numbers as the DRK_ constants
		 * (for example 21 gives rekey_authorization_pending). Any value without a case, including
		 * a negative one, gives unknown, so the caller always gets a non-null result.
		 */
		public static DRKState getDRKStateEnum(int niDRKState)
		{
			DRKState drkState = unknown;
			switch (niDRKState)
			{
				case DRK_DISABLED:
					drkState = disabled;
					break;
				case DRK_CONFIGURED:
					drkState = configured;
					break;
				case DRK_UNCONFIGURED:
					drkState = not_configured;
					break;
				case DRK_NEWKEY_VERIFICATION_PENDING:
					drkState = newkey_verification_pending;
					break;
				case DRK_NEWKEY_AUTHORIZATION_PENDING:
					drkState = newkey_authorization_pending;
					break;
				case DRK_DISABLE_AUTHORIZATION_PENDING:
					drkState = disabled_authorization_pending;
					break;
				case DRK_ENABLE_AUTHORIZATION_PENDING:
					drkState = enabled_authorization_pending;
					break;
				case DRK_REKEY_VERIFICATION_PENDING:
					drkState = rekey_verification_pending;
					break;
				case DRK_REKEY_AUTHORIZATION_PENDING:
					drkState = rekey_authorization_pending;
					break;
				case DRK_INPUT_AUTHORIZATION_PENDING:
					drkState = recovery_authorization_pending;
					break;
				case DRK_DECONFIGURE_AUTHORIZATION_PENDING:
					drkState = deconfigure_authorization_pending;
					break;
			}
			return drkState;
		}
	}
	
	/**
	 * These states describe the different possible states of an encryption group.
	 */
	public static enum EncryptionGroupState
	{
		/**
		 * Raw state 1 (STATE_REKEYING) has no entry here and maps to unknown.
		 */
		configured_accessible, condigured_inaccessible, not_configured, unknown;

		/**
		 * Uses the same numbers as the STATE_ constants (0, 2 and 3). Every other value, including
		 * 1, gives unknown.
		 */
		public static EncryptionGroupState getEncryptionGroupStateEnum(int niEGState)
		{
			EncryptionGroupState EGState = unknown;
			switch (niEGState)
			{
				case 0:
					EGState = configured_accessible;
					break;
				case 2:
					EGState = condigured_inaccessible;
					break;
				case 3:
					EGState = not_configured;
					break;
			}
			return EGState;
		}
	}
	
	/**
	 * Based on retrieved NIEncryptionGroup data, the cached DSEncryptionGroup data is 
	 * properly updated to reflect any updated state and status.
	 * @param niGroup Retrieved EncryptionGroup object
	 * @param numExtentPools Number of pools within the DSEncryptionGroup
	 * @param numRanks Number of ranks using the DSEncryptionGroup
	 * @param newEncryption Boolean to identify if the DSEncryptionGroup was newly created or not.
	 * @param timeStamp The current timestamp used for the update
	 * @return True if the attributes of the encryption group get modified. Otherwise,
	 * no updates occur and false is returned indicating no updates occurred.
	 */
	public boolean updateEncryptionGroup_BaseData(NIEncryptionGroup niGroup, Integer numExtentPools, Integer numRanks, boolean newEncryption, long timeStamp)
	{
		// Only update the EncryptionGroup if the new data is newer
		if (newEncryption || timeStamp >= getNiResource_timeStamp()) 
		{
			// The timestamp is stored before the fields are compared. Any later update must
			// therefore carry this time or a newer one to be applied.
			setNIResource_timeStamp(timeStamp);
		} 
		else 
		{
			log.logCacheDebug("Discarding NIEncryptionGroup "
						     + getId() + " with older timestamp " + Utils.getFormattedTime(timeStamp));
			return false;
		}
		
		// temp vars to hold new values
		boolean attributesModified = false;
		int newState = niGroup.getState();
		// A null count means the caller supplied no count. The cached value is kept, so it neither
		// counts as a change nor resets the field to zero.
		int newNumRanks = numRanks != null ? numRanks : this.numRanks;
		int newNumExtentPools = numExtentPools != null ? numExtentPools : this.numExtentPools;
		int newRecoveryKeyState = niGroup.getDRKState();
		Calendar [] newLastFailedPKR = niGroup.getEncryptionGroupsLastFailedPKR();
		Calendar [] newLastSuccessfulPKR = niGroup.getEncryptionGroupsLastSuccessfulPKR();
		// Null key labels are stored as the empty string. This lets the equals checks below run
		// without a null test, and a null label compares equal to an empty one.
		String newLabel = niGroup.getKeyLabel();
		if(newLabel == null)
			newLabel = EMPTY_STRING;
		String newSecondaryLabel = niGroup.getSecondaryKeyLabel();
		if(niGroup.getSecondaryKeyLabel() == null)
			newSecondaryLabel = EMPTY_STRING;
		
		StringBuilder updateLog = new StringBuilder();
		
		// If we have new or modified data, perform the necessary updates
		if(!newEncryption)
		{
			// Each differing field is added to the log text and sets the modified flag. The fields
			// are still assigned unconditionally below, so this block only decides the return
			// value and the log text.
			if(!newLabel.equals(label)) { 	updateLog.append("label=" + newLabel + ", ");  attributesModified = true; };
			if(newState != state) { updateLog.append("state=" + newState + ", ");  attributesModified = true; }
			if(newNumRanks != numRanks) { updateLog.append("numRanks=" + newNumRanks + ", ");  attributesModified = true; }
			if(newNumExtentPools != numExtentPools) { updateLog.append("numExtentPools=" + newNumExtentPools + ", ");  attributesModified = true; }
			if(newRecoveryKeyState != recoveryKeyState) { updateLog.append("recoveryKeyState=" + newRecoveryKeyState + ", ");  attributesModified = true; }
			if(!newSecondaryLabel.equals(secondaryLabel)) { updateLog.append("secondaryLabel=" + newSecondaryLabel);  attributesModified = true; }
			
			// Now evaluate all the data with multiple instances. If one has changed, report the change
			for(int i=0; i < newLastFailedPKR.length; ++i)
			{
				if(hasLastAccessChange(getDateAt(lastFailedPKR, i), newLastFailedPKR[i])) { updateLog.append("lastFailedPKR_KS" + (i+1) + "=" + newLastFailedPKR[i] );  attributesModified = true; }
				
			}
			
			// Now evaluate all the data with multiple instances. If one has changed, report the change
			for(int i=0; i < newLastSuccessfulPKR.length; ++i)
			{
				if(hasLastAccessChange(getDateAt(lastSuccessfulPKR, i), newLastSuccessfulPKR[i])) { updateLog.append("lastSuccessfulPKR_KS" + (i+1) + "=" + newLastSuccessfulPKR[i] );  attributesModified = true; }
				
			}
		}
		
		// Use temp vars to hold new values
		this.label = newLabel;
		this.state = newState;
		this.numRanks = newNumRanks;
		this.numExtentPools = newNumExtentPools;
		this.recoveryKeyState = newRecoveryKeyState;
		this.secondaryLabel = newSecondaryLabel;
		this.lastFailedPKR = newLastFailedPKR;
		this.lastSuccessfulPKR = newLastSuccessfulPKR;
		
		// Debugging messages
		if(newEncryption)
			log.logCache("New encryption:" + toString());
		else if( attributesModified )
			log.logCache("Updated encryption" + id + ":" + updateLog.toString());
		else
			log.logCache("Attributes not updated for encryption " + id);
		
		// True only for an existing group whose compared fields differ. A new group, or a refresh
		// with identical data, returns false.
		return attributesModified;
	}
	
	/**
	 * @return The label for the encyrption group.
	 */
	public String getLabel() 
	{
		return label;
	}
	
	/**
	 * @param label The label for this encryption group.
	 */
	public void setLabel(String label) 
	{
		this.label = label;
	}
	
	/**
	 * @return The unique id of this EncryptionGroup.
	 */
	public int getId()
	{
		return id;
	}
	
	/**
	 * @return The numerical status of the EncryptionGroup
	 * This numerical status refers to the state of the configuration for the encryptionGroup.
	 * For example, is the encryptionGroup fully accessible? Inaccessible? Not-Configured?
	 */
	public int getState()
	{
		return state;
	}
	
	/**
	 * @return The numerical label representing the state of the DRK. 
	 * The possible states of the DRK are defined by the DRK_ constants.
	 */
	public int getRecoveryKeyState()
	{
		return recoveryKeyState;
	}
	
	/**
	 * @param recoveryKeyState The new state of the DRK.
	 * The possible values for this parameter are defined by the DRK_ constants above
	 * (ex. DRK_CONFIGURED).
	 */
	public void setRecoveryKeyState(int recoveryKeyState)
	{
		this.recoveryKeyState = recoveryKeyState;
	}
	
	/**
	 * Standard toString for debugging and logging purposes
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("[");
		sb.append("id:"+id + "," );
		sb.append("label:"+label + ",");
		sb.append("secondaryLabel:"+secondaryLabel + ",");
		sb.append("state:"+state + "," );
		sb.append("recoveryKeyState"+recoveryKeyState + "," );
		sb.append("numRanks:"+numRanks + ",");
		sb.append("numExtentPools:"+numExtentPools + ",");
		
		sb.append("lastFailedPKR:[");
		// Each null date is printed as "[]". Dates are appended with no separator between them.
		for(Calendar tempDate : lastFailedPKR != null ? lastFailedPKR : new Calendar[0])
		{
			if(tempDate != null)
			{
				sb.append(tempDate.toString());
			}
			else sb.append("[]");
		}
		sb.append("],");
		
		sb.append("lastSuccessfulPKR:[");
		for(Calendar tempDate : lastSuccessfulPKR != null ? lastSuccessfulPKR : new Calendar[0])
		{
			if(tempDate != null)
			{
				sb.append(tempDate.toString());
			}
			else sb.append("[]");
		}
		sb.append("]]");
		
		return sb.toString();
	}

	/**
	 * @return Optional secondary label for the encryption group 
	 */
	public String getSecondaryLabel() 
	{
		return secondaryLabel;
	}

	/**
	 * @param secondaryLabel  Optional secondary label for the encryption group 
	 */
	public void setSecondaryLabel(String secondaryLabel) 
	{
		this.secondaryLabel = secondaryLabel;
	}

	/**
	 * @return Number of ranks defined within the EncryptionGroup
	 */
	public int getNumRanks()
	{
		return numRanks;
	}
	
	/**
	 * @param numRanks Number of "ranks" reported within the EncryptionGroup
	 */
	public void setNumRanks(int numRanks) 
	{
		this.numRanks = numRanks;
	}
	
	/**
	 * @return Number of "extent pools" reported within the EncryptionGroup
	 */
	public int getNumExtentPools() 
	{
		return numExtentPools;
	}

	/**
	 * @param numExtentPools Number of "extent pools" reported within the EncryptionGroup
	 */
	public void setNumExtentPools(int numExtentPools) 
	{
		this.numExtentPools = numExtentPools;
	}
	
	/** 
	 * @param id Sets the ID of the EncryptionGroup. It is its own unique number.
	 */
	public void setId(int id)
	{
		this.id = id;
	}
	
	/**
	 * @param status Sets the status of the EncryptionGroup.
	 * The status should be one of the STATE_ constants. 
	 */
	public void setState(int status)
	{
		this.state = status;
	}

	/**
	 * @return Returns the current array of dates reflecting the last time
	 * a PKR failed. There is one date, or null, per keystore.
	 */
	public Calendar[] getLastFailedPKR() 
	{
		return lastFailedPKR;
	}
	
	/**
	 * @return Returns the current array of dates reflecting the last time
	 * a PKR succeeded. There is one date, or null, per keystore.
	 */
	public Calendar[] getLastSuccessfulPKR() 
	{
		return lastSuccessfulPKR;
	}
	
	/**
	 * Returns the date at the given index, or null if the array is null or too short.
	 */
	private static Calendar getDateAt(Calendar[] dates, int i)
	{
		return (dates != null && i < dates.length) ? dates[i] : null;
	}
	
	/**
	 * Takes the NIEncrytionGroup key label and converts it to a different string.
	 * If the label is {@code null}, it will be converted to " - ". Otherwise, return 
	 * the original string
	 * @param keyLabel Key label to be changed (if necessary)
	 * @return The appropriate label for display
	 */
	public static String convertEGLabelForNull(String keyLabel)
	{
		// Maps only null to " - ". An empty string is returned unchanged.
		if(keyLabel == null)
		{
			return " - ";
		}
		else return keyLabel;
	}
	
	/**
	 * Static method checks if dates are different. A change has
	 * occurred if only one of the dates is null or if both dates
	 * are non-null and not equal. If both are null, no change has occurred.
	 * @param oldDate The date that existed before
	 * @param newDate The new or updated date.
	 * @return True if the dates are different, otherwise false
	 */
	public static boolean hasLastAccessChange(Calendar oldDate, Calendar newDate)
	{
		boolean hasChange = false;
		
		// If only one has a null value and the other doesn't, we
		// know the data has changed
		if((oldDate == null) ^ (newDate == null))
		{
			hasChange = true;
		}
		
		// Otherwise, if both dates are non-null, compare values
		else if(oldDate != null && newDate != null)
		{
			// Uses Calendar.equals, which also compares calendar parameters such as the time zone.
			// The same instant in a different zone therefore counts as a change.
			if(!newDate.equals(oldDate)) hasChange = true;
		}
		
		return hasChange;
	}
	
	/**
	 * Determines if the last access was successful. 
	 * @param lastSuccessfulAccessDate Timestamp to last successful access
	 * @param lastFailedAccessDate Timestamp to last failed access
	 * @return Returns LAST_ACCESS_NONE if neither is possible, LAST_ACCESS_SUCCESS if the last successful access
	 * was the most recent and LAST_ACCESS_FAILURE if the last failed access was most recent
	 * 
	 */
	public static int getLastAccessStatus(Calendar lastSuccessfulAccessDate, Calendar lastFailedAccessDate)
	{
		int status = LAST_ACCESS_NONE;
		
		// If there has been a successful access, but no failures, it is a success
		if(lastSuccessfulAccessDate != null && lastFailedAccessDate == null)
		{
			status = LAST_ACCESS_SUCCESS;
		}
		else if(lastSuccessfulAccessDate == null && lastFailedAccessDate != null)
		{
			status = LAST_ACCESS_FAILURE;
		}

		// we have both successful and failed dates, so determine which was most recent
		else if(lastSuccessfulAccessDate != null && lastFailedAccessDate != null)
		{
			// Calendar.after is strict. When both dates are the same instant, the result is
			// LAST_ACCESS_FAILURE.
			if(lastSuccessfulAccessDate.after(lastFailedAccessDate))
			{
				status = LAST_ACCESS_SUCCESS;
			}
			else
			{
				status = LAST_ACCESS_FAILURE;
			}
		}
		
		return status;
	}

	
	
	/**
	 * Clone this DSEncryptionGroup object. 
	 * This is a shallow copy made by Object.clone().
	 */
	public synchronized Object clone()
	{
		
		EncryptionGroup objectClone = null;
		
		try 
		{	
			objectClone = (EncryptionGroup) super.clone();			
		} 
		catch (CloneNotSupportedException cnse) 
		{ 
			// Reached only if a superclass refuses cloning. Whatever happens inside
			// throwUnexpectedError decides the outcome; if it returns, this method returns null.
			log.throwUnexpectedError(this,
					                 "clone()", 
					                 "Error in cloning EncryptionGroup object", cnse);
		}
		
		return objectClone;
	}
	
}
