package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.reference.PPRCReference;
import com.ibm.gem.cache.reference.StorageImageReference;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.HashMap;

public class PPRC extends DSResource implements DSDeepCloneable {

    private static final GemLogger log = GemLogUtilities.getGemLogger();

	private static final long serialVersionUID = 1L;

	// **********************************
	// PPRC TYPE STATIC FIELDS
	// **********************************
	
	/**
	 * Constant for an unknown or invalid PPRC type.
	 */
	public static final int PPRC_TYPE_UNKNOWN = 0;

	/**
	 * Constant for Metro Mirror type of PPRC.
	 */
	public static final int PPRC_TYPE_METRO_MIRROR = 1;

	/**
	 * Constant for Global Copy type of PPRC.
	 */
	public static final int PPRC_TYPE_GLOBAL_COPY = 2;

	/*
	 * A HashMap used to translate PPRC type fields into their respective String
	 * values.
	 */
	public static final HashMap PPRC_TYPE_TEXT;

	// *********************************
	// PPRC STATE STATIC FIELDS
	// *********************************

	/**
	 * Constant for an unknown or invalid PPRC state.
	 */
	public static final int PPRC_STATE_NOT_DEFINED = -1;

	/**
	 * Constant for an unknown or invalid PPRC state.
	 */
	public static final int PPRC_STATE_INVALID_STATE = 0;

	/**
	 * Full Duplex PPRC state.
	 */
	public static final int PPRC_STATE_FULL_DUPLEX = 1;

	/**
	 * Target Full Duplex PPRC state (this is a return value from the volume on
	 * the target side).
	 */
	public static final int PPRC_STATE_TARGET_FULL_DUPLEX = 2;

	/**
	 * Copy Pending PPRC state.
	 */
	public static final int PPRC_STATE_COPY_PENDING = 3;

	/**
	 * Target Copy Pending PPRC state (this is a return value from the volume on
	 * the target side).
	 */
	public static final int PPRC_STATE_TARGET_COPY_PENDING = 4;

	/**
	 * Suspended PPRC state.
	 */
	public static final int PPRC_STATE_SUSPENDED = 5;

	/**
	 * Target Suspended PPRC state (this is a return value from the volume on
	 * the target side).
	 */
	public static final int PPRC_STATE_TARGET_SUSPENDED = 6;

	/**
	 * Volume Inaccessible PPRC state (this value is derived from the NI
	 * error code 0xAD).
	 */
	public static final int PPRC_STATE_VOLUME_INACCESSIBLE = 7;

	/**
	 * Validation Required PPRC state (this value is derived from NI error
	 * codes reporting that validation is required).
	 */
	public static final int PPRC_STATE_VALIDATION_REQUIRED = 8;

	/*
	 * A HashMap used to translate PPRC state field codes into their respective
	 * String values.
	 */
	public static final HashMap PPRC_STATE_TEXT;

	// *********************************
	// PPRC SUSPEND REASON STATIC FIELDS
	// *********************************

	/**
	 * Constant for PPRC that are not in the suspended state.
	 */
	public static final int PPRC_SUSPEND_REASON_NOT_SUSPENDED = 0;

	/**
	 * Constant for PPRC that are suspended because of a freeze command.
	 */
	public static final int PPRC_SUSPEND_REASON_FREEZE = 1;

	/**
	 * Constant for PPRC that are suspended because of a host command on the
	 * source volume.
	 */
	public static final int PPRC_SUSPEND_REASON_HOST_SOURCE = 2;

	/**
	 * Constant for PPRC that are suspended because of a host command on the
	 * target volume.
	 */
	public static final int PPRC_SUSPEND_REASON_HOST_TARGET = 3;

	/**
	 * Constant for PPRC that are suspended because of both ends of the PPRC
	 * link going into suspended state because of internal conditions.
	 */
	public static final int PPRC_SUSPEND_REASON_INTERNAL_CONDITIONS_BOTH = 4;

	/**
	 * Constant for PPRC that are suspended because Target of the PPRC link is 
	 * going into suspended state because of internal conditions.
	 */
	public static final int PPRC_SUSPEND_REASON_INTERNAL_CONDITIONS_TARGET = 5;

	/**
	 * Constant for PPRC that are suspended because of a power failure.
	 */
	public static final int PPRC_SUSPEND_REASON_POWER = 6;

	/**
	 * Constant for PPRC that are suspended because they are on a simplex
	 * volume.
	 */
	public static final int PPRC_SUSPEND_REASON_SIMPLEX_TARGET = 7;

	/**
	 * Constant for PPRC that are suspended because they are on a critical
	 * volume.
	 */
	public static final int PPRC_SUSPEND_REASON_UPDATE_TARGET = 8;

	/**
	 * Constant for PPRC that are suspended because they are on an unconfigured
	 * volume.
	 */
	public static final int PPRC_SUSPEND_REASON_VOL_NOT_CONFIGURED = 9;

	/**
	 * Constant for PPRC that are suspended for an unknown reason.
	 */
	public static final int PPRC_SUSPEND_REASON_UNKNOWN = 10;

	/**
	 * Constant for PPRC where the volume is not in a PPRC relationship.
	 */
	public static final int PPRC_SUSPEND_REASON_VOL_NOT_IN_PPRC_RELATIONSHIP = 11;

	/**
	 * Constant for PPRC where a Preserve Mirror operation failed.
	 **/
	public static final int PPRC_SUSPEND_REASON_PRESERVE_MIRROR_FAILED_RCU = 12;


	/*
	 * A HashMap used to translate PPRC suspend reason fields into their
	 * respective String values.
	 */
	public static final HashMap PPRC_SUSPEND_REASON_TEXT;

	// *********************************
	// PPRC ATTRIBUTE STATIC FIELDS
	// *********************************

	/**
	 * Constant for when an attribute field is invalid or unknown.
	 */
	public static final int ATTRIBUTE_INVALID = -1;

	/**
	 * Constant for when an attribute field is false.
	 */
	public static final int ATTRIBUTE_FALSE = 0;

	/**
	 * Constant for when an attribute field is true.
	 */
	public static final int ATTRIBUTE_TRUE = 1;

	/**
	 * Constant for when an attribute field is having unknown status.
	 */
	public static final int ATTRIBUTE_UNKNOWN = 2;

	/*
	 * A HashMap used to translate the status of PPRC statuses into their
	 * respective String values.
	 */
	public static final HashMap ATTRIBUTE_STATUS_TEXT;

	// static initialization block for the String versions of the PPRC type,
	// state, suspend reason and attribute status fields.
	static {
		// These keys must cover every constant declared above, otherwise toString shows no text
		// for that code. Keys are boxed Integers, so lookups must use Integer values.
		PPRC_TYPE_TEXT = new HashMap();
		PPRC_TYPE_TEXT.put(new Integer(PPRC_TYPE_UNKNOWN), "Unknown");
		PPRC_TYPE_TEXT.put(new Integer(PPRC_TYPE_METRO_MIRROR), "Metro Mirror");
		PPRC_TYPE_TEXT.put(new Integer(PPRC_TYPE_GLOBAL_COPY), "Global Copy");

		PPRC_STATE_TEXT = new HashMap();
		// Both -1 (NOT_DEFINED) and 0 (INVALID_STATE) are valid keys. convertNIPPRCState produces
		// only 0 for an unmapped state, never -1.
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_NOT_DEFINED), "Not Defined");
		PPRC_STATE_TEXT
				.put(new Integer(PPRC_STATE_INVALID_STATE), "Invalid State");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_FULL_DUPLEX), "Full Duplex");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_TARGET_FULL_DUPLEX),
				"Target Full Duplex");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_COPY_PENDING),
				"Copy Pending");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_TARGET_COPY_PENDING),
				"Target Copy Pending");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_SUSPENDED), "Suspended");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_TARGET_SUSPENDED),
				"Target Suspended");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_VOLUME_INACCESSIBLE),
				"Volume Inaccessible");
		PPRC_STATE_TEXT.put(new Integer(PPRC_STATE_VALIDATION_REQUIRED),
				"Validation Required");

		PPRC_SUSPEND_REASON_TEXT = new HashMap();
		PPRC_SUSPEND_REASON_TEXT
				.put(new Integer(PPRC_SUSPEND_REASON_NOT_SUSPENDED),
						"Not Suspended");
		PPRC_SUSPEND_REASON_TEXT.put(new Integer(PPRC_SUSPEND_REASON_FREEZE),
				"Freeze");
		PPRC_SUSPEND_REASON_TEXT.put(new Integer(PPRC_SUSPEND_REASON_HOST_SOURCE),
				"Host Source");
		PPRC_SUSPEND_REASON_TEXT.put(
				new Integer(PPRC_SUSPEND_REASON_HOST_TARGET), "Host Target");
		PPRC_SUSPEND_REASON_TEXT.put(
				new Integer(PPRC_SUSPEND_REASON_INTERNAL_CONDITIONS_BOTH),
				"Internal Conditions Both");
		PPRC_SUSPEND_REASON_TEXT.put(
				new Integer(PPRC_SUSPEND_REASON_INTERNAL_CONDITIONS_TARGET),
				"Internal Conditions Target");
		PPRC_SUSPEND_REASON_TEXT.put(new Integer(PPRC_SUSPEND_REASON_POWER),
				"Power");
		PPRC_SUSPEND_REASON_TEXT.put(
				new Integer(PPRC_SUSPEND_REASON_SIMPLEX_TARGET), "Simplex Target");
		PPRC_SUSPEND_REASON_TEXT.put(
				new Integer(PPRC_SUSPEND_REASON_UPDATE_TARGET), "Update Target");
		PPRC_SUSPEND_REASON_TEXT.put(
				new Integer(PPRC_SUSPEND_REASON_VOL_NOT_CONFIGURED),
				"Volume Not Configured");
		PPRC_SUSPEND_REASON_TEXT.put(
				new Integer(PPRC_SUSPEND_REASON_UNKNOWN), "Unknown");
		PPRC_SUSPEND_REASON_TEXT.put( new Integer(PPRC_SUSPEND_REASON_VOL_NOT_IN_PPRC_RELATIONSHIP), "No Relation" );
		PPRC_SUSPEND_REASON_TEXT.put( new Integer(PPRC_SUSPEND_REASON_PRESERVE_MIRROR_FAILED_RCU),
			"Preserve Mirror Failed");

		ATTRIBUTE_STATUS_TEXT = new HashMap();
		ATTRIBUTE_STATUS_TEXT.put(new Integer(ATTRIBUTE_INVALID), "Invalid");
		ATTRIBUTE_STATUS_TEXT.put(new Integer(ATTRIBUTE_FALSE), "False");
		ATTRIBUTE_STATUS_TEXT.put(new Integer(ATTRIBUTE_TRUE), "True");
		ATTRIBUTE_STATUS_TEXT.put(new Integer(ATTRIBUTE_UNKNOWN), "Unknown");
	}

	/*
	 * The NIResourceIDPair object associated with this PPRC object. This field
	 * is set to null by default.
	 */
	private NIResourceIDPair niResourcePair;

	// **********************************
	// SOURCE VOLUME PAIR FIELDS
	// **********************************

	/**
	 * StorageImageReference to the PPRC Source StorageImage
	 */
	public StorageImageReference sourceSUReference;

	/**
	 * Machine Serial Number of the Source Image
	 */
	public String sourceImageSerial;

	/**
	 * Volume Address of the Source Volume
	 */
	public String sourceVolumeAddr;

	/**
	 * LSS number of the Source Volume.
	 */
	public int sourceLssNumber;

	/**
	 * The volume number of the source volume.
	 */
	public int sourceVolumeNumber;

	/**
	 * The nickname of the source volume.
	 */
	public String sourceNickname;

	/**
	 * The VOLSER of the source volume.
	 */
	public String sourceVOLSER;

	/**
	 * Total capacity in Binary Gibabytes of the PPRC Source Volume
	 */
	public double sourceVolumeCapacityGiB;

	/**
	 * Storage Allocation Method for the PPRC Source Volume
	 */
	public Volume.SAM sourceStorageAllocationMethod = Volume.SAM.unknown;

	// **********************************
	// TARGET VOLUME PAIR FIELDS
	// **********************************
	
	/**
	 * StorageImageReference to the PPRC Target StorageImage
	 */
	public StorageImageReference targetSUReference;

	/**
	 * Machine Serial Number of the Target Image.
	 */
	public String targetImageSerial;

	/**
	 * Volume Address of the target volume.
	 */
	public String targetVolumeAddr;

	/**
	 * Lss Number of the target volume
	 */
	public int targetLssNumber;

	/**
	 * The volume number of the target volume.
	 */
	public int targetVolumeNumber;

	/**
	 * The nickname of the target volume.
	 */
	public String targetNickname;

	/**
	 * The VOLSER of the target volume.
	 */
	public String targetVOLSER;

	/**
	 * Total capacity in Binary GigaBytes of the PPRC Target Volume
	 */
	public double targetVolumeCapacityGiB;

	/**
	 * Storage Allocation Method for the PPRC Target Volume
	 */
	public Volume.SAM targetStorageAllocationMethod = Volume.SAM.unknown;

	// **********************************
	// PPRC GENERAL FIELDS
	// **********************************

	/*
	 * The PPRC type of each PPRC. Type values for this field are the PPRC_TYPE
	 * static fields.
	 */
	public int type;

	/*
	 * The PPRC state code of each PPRC. State codes for this field are the
	 * PPRC_STATE static fields.
	 */
	public int state;

	/*
	 * The PPRC suspend reason code of each PPRC. Suspend reason codes for this
	 * field are the PPRC_SUSPEND_REASON static fields.
	 */
	public int suspendReason;

	/**
	 * A String representation of the date/time of creation of the PPRC pair.
	 */
	public String timeCreated;

	/**
	 * A String representation of the date/time this PPRC pair was last
	 * suspended.
	 */
	public String timeSuspended;

	/**
	 * The number of out of sync tracks on PPRC pairs.
	 */
	public long outOfSyncTracks;

	/**
	 * Indicates whether read is allowed off of a target volume.
	 */
	public boolean targetReadAllowed;

	/**
	 * Cascade status of the PPRC source volume.
	 */
	public int sourceCascadeEnabled;

	/**
	 * Cascade status of the PPRC target volume.
	 */
	public int targetCascadeEnabled;

	/**
	 * Critical mode status of the PPRC volume.
	 */
	public boolean criticalModeEnabled;

	/**
	 * Status of the PPRC first pass state (complete or incomplete).
	 */
	public int firstPassState;

	/**
	 * Status of the PPRC incremental resync status.
	 */
	public boolean incrementResyncRunning;

	/**
	 * Status of whether the target volume is host write allowed.
	 */
	public boolean hostWriteAllowedOnTarget;

	/**
	 * Status of whether the target volume is space efficient.
	 */
	public boolean targetVolSpaceEfficient;

	/**
	 * Status of whether the pprc has auto-resync disabled.
	 */
	public boolean autoResyncDisabled;

	/**
	 * Status of whether the PPRC is suspended.
	 */
	public boolean isSuspended;

	/**
	 * The LSS number belonging to the Consistency Group.
	 */
	public int cgLssID;

	/**
	 * The time before timing out during a long busy condition.
	 */
	public int longBusyTimeOut;

	/**
	 * A constructor for the PPRC object. This constructor does not set any
	 * object members; the attributes are assigned later.
	 */
	public PPRC() {
		// Every field keeps its Java default, apart from the two allocation methods, which start
		// as Volume.SAM.unknown. That means type 0 (UNKNOWN), state 0 (INVALID_STATE) and a null
		// niResourcePair.
		super();
	}

	/**
	 * A constructor for the PPRC object that includes important general
	 * attributes for each PPRC.
	 * 
	 * @param sourceUnitSerial
	 *            The source StorageImage serial for this PPRC pair.
	 * @param sourceVolAddr
	 *            The source StorageImage VolumeAddr for this PPRC pair.
	 * @param sourceLssNbr
	 *            The source LSS number for this PPRC pair.
	 * @param sourceVolNbr
	 *            The source volume number for this PPRC pair.
	 * @param targetUnitSerial
	 *            The target StorageImage serial for this PPRC pair.
	 * @param targetVolAddr
	 *            The target StorageImage VolumeAddr for this PPRC pair.
	 * @param targetLssNbr
	 *            The target LSS number for this PPRC pair.
	 * @param targetVolNbr
	 *            The target volume number for this PPRC pair.
	 * @param niResPair
	 *            The NIResourceIDPair object associated with this PPRC pair.
	 */
	public PPRC(String sourceUnitSerial, String sourceVolAddr, int sourceLssNbr,
			int sourceVolNbr, String targetUnitSerial, String targetVolAddr,
			int targetLssNbr, int targetVolNbr, NIResourceIDPair niResPair) {
		super();

		this.sourceImageSerial = sourceUnitSerial;
		this.sourceVolumeAddr = sourceVolAddr;
		this.sourceLssNumber = sourceLssNbr;
		this.sourceVolumeNumber = sourceVolNbr;

		this.targetImageSerial = targetUnitSerial;
		this.targetVolumeAddr = targetVolAddr;
		this.targetLssNumber = targetLssNbr;
		this.targetVolumeNumber = targetVolNbr;

		// The pair is stored as passed and is not copied. It may be null, in which case the
		// NIVolumeID accessors will fail.
		this.niResourcePair = niResPair;
	}

	@Override
    protected DSReference constructReference() {
		// The reference is built from the serial:address IDs of both volumes, so those fields must
		// be set before the reference is first constructed. The container's core must be a
		// StorageImage, or the cast fails.
		return new PPRCReference(getSourceVolumeID(), getTargetVolumeID(), (StorageImage) getContainer().getCore() );
	}

	/**
	 * Sets the general attributes of this PPRC pair.
	 */
	public void setAttributes(StorageImageReference sourceSURef,
							  StorageImageReference targetSURef, 
				  			  int inType,
							  int inState, 
							  int inSuspendReason, 
							  String inTimeCreated,
							  String inTimeSuspended, 
							  long inOutOfSyncTracks, 
							  boolean inTargetReadAllowed,
							  int inSourceCascadeEnabled,
							  int inTargetCascadeEnabled,
							  boolean inCriticalModeEnabled,
							  int inFirstPassState,
							  boolean inIncrementResyncRunning,
							  boolean inHostWriteAllowedOnTarget, 
							  boolean inTargetVolSpaceEfficient, 
							  boolean inAutoResyncDisabled, 
							  boolean suspended,
							  int inLongBusyTimeOut) {

		// Every field is overwritten. None of them is merged or validated, so codes outside the
		// PPRC_* ranges are stored as given.
		sourceSUReference = sourceSURef;
		this.targetSUReference = targetSURef;

		this.type = inType;
		this.state = inState;
		this.suspendReason = inSuspendReason;
		this.timeCreated = inTimeCreated;
		this.timeSuspended = inTimeSuspended;
		this.outOfSyncTracks = inOutOfSyncTracks;
		this.targetReadAllowed = inTargetReadAllowed;
		this.sourceCascadeEnabled = inSourceCascadeEnabled;
		this.targetCascadeEnabled = inTargetCascadeEnabled;
		this.criticalModeEnabled = inCriticalModeEnabled;
		this.firstPassState = inFirstPassState;
		this.incrementResyncRunning = inIncrementResyncRunning;
		this.hostWriteAllowedOnTarget = inHostWriteAllowedOnTarget;
		this.targetVolSpaceEfficient = inTargetVolSpaceEfficient;
		this.autoResyncDisabled = inAutoResyncDisabled;
		// isSuspended is kept separately from state and suspendReason. Nothing here keeps it
		// consistent with them.
		this.isSuspended = suspended;
		this.longBusyTimeOut = inLongBusyTimeOut;
	}

	/**
	 * Copies the nickname, VOLSER, capacity and allocation method of the
	 * given volumes; null volumes are skipped.
	 *
	 * @param sourceVolume The PPRC source volume.
	 * @param targetVolume The PPRC target volume.
	 */
	public void setVolumeAttributes(Volume sourceVolume, Volume targetVolume) {
		if (sourceVolume != null) {
			this.sourceNickname = sourceVolume.getNickname();
			// A missing nickname or VOLSER is stored as an empty string, so after this call these
			// fields are non-null for any volume that was passed in.
			if (this.sourceNickname == null) {
				this.sourceNickname = "";
			}
			this.sourceVOLSER = sourceVolume.getVOLSER();
			if (this.sourceVOLSER == null) {
				this.sourceVOLSER = "";
			}
			this.sourceVolumeCapacityGiB = sourceVolume.getCapacityBinaryGb();
			this.sourceStorageAllocationMethod = sourceVolume
					.getStorageAllocationMethod();
		}

		if (targetVolume != null) {
			// The target volume's own container replaces any targetSUReference already given to
			// setAttributes. The source reference is not updated from sourceVolume in the same
			// way.
			this.targetSUReference = targetVolume
					.getStorageImageContainer().getReference();
			this.targetNickname = targetVolume.getNickname();
			if (this.targetNickname == null) {
				this.targetNickname = "";
			}
			this.targetVOLSER = targetVolume.getVOLSER();
			if (this.targetVOLSER == null) {
				this.targetVOLSER = "";
			}
			this.targetVolumeCapacityGiB = targetVolume
					.getCapacityBinaryGb();
			this.targetStorageAllocationMethod = targetVolume
					.getStorageAllocationMethod();
		}
	}

	/**
	 * Returns the sourceVolumeAddr field
	 */
	public String getSourceVolumeAddr() {
		return this.sourceVolumeAddr;
	}

	/**
	 * Returns the fully qualified ID for the PPRC source volume.
	 */
	public String getSourceVolumeID() {
		// The ID takes the form "serial:address". A null serial or address shows up as the text
		// "null" rather than causing a failure. getSerialVolumeID and the static getSourceVolumeID
		// use the same format, so these IDs must stay in step with one another.
		return this.sourceImageSerial + ":" + this.sourceVolumeAddr;
	}

    /**
     * Returns the fully qualified ID for the PPRC source volume.
     *
     * @param inSourceImageSerial The source Image Serial of the source volume.
     * @param inSourceVolAddr The volume Address of the source volume.
     */
    public static String getSourceVolumeID(String inSourceImageSerial, String inSourceVolAddr) {
        return inSourceImageSerial + ":" + inSourceVolAddr;
    }

	/**
	 * Returns the fully qualified ID for the PPRC target volume.
	 */
	public String getTargetVolumeID() {
		return this.targetImageSerial + ":" + this.targetVolumeAddr;
	}

	/**
	 * Returns the targetVolumeAddr field
	 */
	public String getTargetVolumeAddr() {
		return this.targetVolumeAddr;
	}

	/**
	 * Returns the fully qualified ID for the PPRC source lss.
	 */
	public String getSourceLssID() {
		// The LSS number is rendered as two-digit hex, for example serial "S1" with LSS 10 gives
		// "S1:0A" (assuming Utils pads to the given width).
		return this.sourceImageSerial + ":"
				+ Utils.hexStringFromLong(this.sourceLssNumber, 2);
	}

	/**
	 * Returns the fully qualified ID for the PPRC target lss.
	 */
	public String getTargetLssID() {
		return this.targetImageSerial + ":"
				+ Utils.hexStringFromLong(this.targetLssNumber, 2);
	}

	/**
	 * Returns the serial of the image and the volume addr for a given volume
	 * 
	 * @param imageSerial
	 *            The serial number of the local image.
	 * @param volAddr
	 *            The volume address of the local volume.
	 * @return returns the serial of the image and the volume addr for a given
	 *         volume.
	 */
	public static String getSerialVolumeID(String imageSerial, String volAddr) {
		return imageSerial + ":" + volAddr;
	}

	/**
	 * Returns a NI pair of volume IDs that represent this PPRC.
	 */
	public NIResourceIDPair getNIResourceIDPair() {
		return this.niResourcePair;
	}
	
	/**
	 * Returns a NI volume ID object that represents the source side of the PPRC.
	 * 
	 * @return A NIVolumeID object that represents the source side of the PPRC.
	 */
	public NIVolumeID getSourceNIVolumeID(){
		// This throws NullPointerException when no NIResourceIDPair was set, as happens with the
		// no-argument constructor. The cast also assumes that the pair holds volume IDs.
		return (NIVolumeID) niResourcePair.getSource();
	}

    /**
     * Returns a NI volume ID object that represents the target side of the PPRC.
     *
     * @return A NIVolumeID object that represents the target side of the PPRC.
     */
    public NIVolumeID getTargetNIVolumeID() {
        // The same preconditions as getSourceNIVolumeID apply: niResourcePair must be non-null and
        // its target must be a NIVolumeID.
        return (NIVolumeID) niResourcePair.getTarget();
    }

	/**
	 * Returns the niResourcePair field
	 */
	public NIResourceIDPair getNiResourcePair() {
		return this.niResourcePair;
	}

	/**
	 * Sets the niResourcePair field
	 */
	public void setNiResourcePair(NIResourceIDPair niResourcePair) {
		this.niResourcePair = niResourcePair;
	}

	/**
	 * Returns the sourceSUReference field
	 */
	public StorageImageReference getSourceSUReference() {
		return this.sourceSUReference;
	}

	/**
	 * Sets the sourceSUReference field
	 */
	public void setSourceSUReference(StorageImageReference sourceSUReference) {
		this.sourceSUReference = sourceSUReference;
	}

	/**
	 * Returns the sourceImageSerial field
	 */
	public String getSourceImageSerial() {
		return this.sourceImageSerial;
	}

	/**
	 * Sets the sourceImageSerial field
	 */
	public void setSourceImageSerial(String sourceImageSerial) {
		this.sourceImageSerial = sourceImageSerial;
	}

	/**
	 * Returns the sourceLssNumber field
	 */
	public int getSourceLssNumber() {
		return this.sourceLssNumber;
	}

	/**
	 * Sets the sourceLssNumber field
	 */
	public void setSourceLssNumber(int sourceLssNumber) {
		this.sourceLssNumber = sourceLssNumber;
	}

	/**
	 * Returns the sourceVolumeNumber field
	 */
	public int getSourceVolumeNumber() {
		return this.sourceVolumeNumber;
	}

	/**
	 * Sets the sourceVolumeNumber field
	 */
	public void setSourceVolumeNumber(int sourceVolumeNumber) {
		this.sourceVolumeNumber = sourceVolumeNumber;
	}

	/**
	 * Returns the sourceNickname field
	 */
	public String getSourceNickname() {
		return this.sourceNickname;
	}

	/**
	 * Sets the sourceNickname field
	 */
	public void setSourceNickname(String sourceNickname) {
		this.sourceNickname = sourceNickname;
	}

	/**
	 * Returns the sourceVOLSER field
	 */
	public String getSourceVOLSER() {
		return this.sourceVOLSER;
	}

	/**
	 * Sets the sourceVOLSER field
	 */
	public void setSourceVOLSER(String sourceVOLSER) {
		this.sourceVOLSER = sourceVOLSER;
	}

	/**
	 * Returns the targetSUReference field
	 */
	public StorageImageReference getTargetSUReference() {
		return this.targetSUReference;
	}

	/**
	 * Sets the targetSUReference field
	 */
	public void setTargetSUReference(StorageImageReference targetSUReference) {
		this.targetSUReference = targetSUReference;
	}

	/**
	 * Returns the targetImageSerial field
	 */
	public String getTargetImageSerial() {
		return this.targetImageSerial;
	}

	/**
	 * Sets the targetImageSerial field
	 */
	public void setTargetImageSerial(String targetImageSerial) {
		this.targetImageSerial = targetImageSerial;
	}

	/**
	 * Returns the targetLssNumber field
	 */
	public int getTargetLssNumber() {
		return this.targetLssNumber;
	}

	/**
	 * Sets the targetLssNumber field
	 */
	public void setTargetLssNumber(int targetLssNumber) {
		this.targetLssNumber = targetLssNumber;
	}

	/**
	 * Returns the targetVolumeNumber field
	 */
	public int getTargetVolumeNumber() {
		return this.targetVolumeNumber;
	}

	/**
	 * Sets the targetVolumeNumber field
	 */
	public void setTargetVolumeNumber(int targetVolumeNumber) {
		this.targetVolumeNumber = targetVolumeNumber;
	}

	/**
	 * Returns the targetNickname field
	 */
	public String getTargetNickname() {
		return this.targetNickname;
	}

	/**
	 * Sets the targetNickname field
	 */
	public void setTargetNickname(String targetNickname) {
		this.targetNickname = targetNickname;
	}

	/**
	 * Returns the targetVOLSER field
	 */
	public String getTargetVOLSER() {
		return this.targetVOLSER;
	}

	/**
	 * Sets the targetVOLSER field
	 */
	public void setTargetVOLSER(String targetVOLSER) {
		this.targetVOLSER = targetVOLSER;
	}

	/**
	 * Returns the sourceVolumeCapacityGiB field
	 */
	public double getSourceVolumeCapacityGiB() {
		return this.sourceVolumeCapacityGiB;
	}

	/**
	 * Sets the sourceVolumeCapacityGiB field
	 */
	public void setSourceVolumeCapacityGiB(double sourceVolumeCapacityGiB) {
		this.sourceVolumeCapacityGiB = sourceVolumeCapacityGiB;
	}

	/**
	 * Returns the targetVolumeCapacityGiB field
	 */
	public double getTargetVolumeCapacityGiB() {
		return this.targetVolumeCapacityGiB;
	}

	/**
	 * Sets the targetVolumeCapacityGiB field
	 */
	public void setTargetVolumeCapacityGiB(double targetVolumeCapacityGiB) {
		this.targetVolumeCapacityGiB = targetVolumeCapacityGiB;
	}

	/**
	 * Returns the sourceStorageAllocationMethod field
	 */
	public Volume.SAM getSourceStorageAllocationMethod() {
		return this.sourceStorageAllocationMethod;
	}

	/**
	 * Sets the sourceStorageAllocationMethod field
	 */
	public void setSourceStorageAllocationMethod(
			Volume.SAM sourceStorageAllocationMethod) {
		this.sourceStorageAllocationMethod = sourceStorageAllocationMethod;
	}

	/**
	 * Returns the targetStorageAllocationMethod field
	 */
	public Volume.SAM getTargetStorageAllocationMethod() {
		return this.targetStorageAllocationMethod;
	}

	/**
	 * Sets the targetStorageAllocationMethod field
	 */
	public void setTargetStorageAllocationMethod(
			Volume.SAM targetStorageAllocationMethod) {
		this.targetStorageAllocationMethod = targetStorageAllocationMethod;
	}

	/**
	 * Returns the type field
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Sets the type field
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the state field
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * Sets the state field
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the suspendReason field
	 */
	public int getSuspendReason() {
		return this.suspendReason;
	}

	/**
	 * Sets the suspendReason field
	 */
	public void setSuspendReason(int suspendReason) {
		this.suspendReason = suspendReason;
	}

	/**
	 * Returns the timeCreated field
	 */
	public String getTimeCreated() {
		return this.timeCreated;
	}

	/**
	 * Sets the timeCreated field
	 */
	public void setTimeCreated(String timeCreated) {
		this.timeCreated = timeCreated;
	}

	/**
	 * Returns the timeSuspended field
	 */
	public String getTimeSuspended() {
		return this.timeSuspended;
	}

	/**
	 * Sets the timeSuspended field
	 */
	public void setTimeSuspended(String timeSuspended) {
		this.timeSuspended = timeSuspended;
	}

	/**
	 * Returns the outOfSyncTracks field
	 */
	public long getOutOfSyncTracks() {
		return this.outOfSyncTracks;
	}

	/**
	 * Sets the outOfSyncTracks field
	 */
	public void setOutOfSyncTracks(long outOfSyncTracks) {
		this.outOfSyncTracks = outOfSyncTracks;
	}

	/**
	 * Returns the targetReadAllowed field
	 */
	public boolean isTargetReadAllowed() {
		return this.targetReadAllowed;
	}

	/**
	 * Sets the targetReadAllowed field
	 */
	public void setTargetReadAllowed(boolean targetReadAllowed) {
		this.targetReadAllowed = targetReadAllowed;
	}

	/**
	 * Returns the sourceCascadeEnabled field
	 */
	public int getSourceCascadeEnabled() {
		return this.sourceCascadeEnabled;
	}

	/**
	 * Sets the sourceCascadeEnabled field
	 */
	public void setSourceCascadeEnabled(int sourceCascadeEnabled) {
		this.sourceCascadeEnabled = sourceCascadeEnabled;
	}

	/**
	 * Returns the targetCascadeEnabled field
	 */
	public int getTargetCascadeEnabled() {
		return this.targetCascadeEnabled;
	}

	/**
	 * Sets the targetCascadeEnabled field
	 */
	public void setTargetCascadeEnabled(int targetCascadeEnabled) {
		this.targetCascadeEnabled = targetCascadeEnabled;
	}

	/**
	 * Returns the criticalModeEnabled field
	 */
	public boolean isCriticalModeEnabled() {
		return this.criticalModeEnabled;
	}

	/**
	 * Sets the criticalModeEnabled field
	 */
	public void setCriticalModeEnabled(boolean criticalModeEnabled) {
		this.criticalModeEnabled = criticalModeEnabled;
	}

	/**
	 * Returns the firstPassState field
	 */
	public int getFirstPassState() {
		return this.firstPassState;
	}

	/**
	 * Sets the firstPassState field
	 */
	public void setFirstPassState(int firstPassState) {
		this.firstPassState = firstPassState;
	}

	/**
	 * Returns the incrementResyncRunning field
	 */
	public boolean isIncrementResyncRunning() {
		return this.incrementResyncRunning;
	}

	/**
	 * Sets the incrementResyncRunning field
	 */
	public void setIncrementResyncRunning(boolean incrementResyncRunning) {
		this.incrementResyncRunning = incrementResyncRunning;
	}

	/**
	 * Returns the hostWriteAllowedOnTarget field
	 */
	public boolean isHostWriteAllowedOnTarget() {
		return this.hostWriteAllowedOnTarget;
	}

	/**
	 * Sets the hostWriteAllowedOnTarget field
	 */
	public void setHostWriteAllowedOnTarget(boolean hostWriteAllowedOnTarget) {
		this.hostWriteAllowedOnTarget = hostWriteAllowedOnTarget;
	}

	/**
	 * Returns the targetVolSpaceEfficient field
	 */
	public boolean isTargetVolSpaceEfficient() {
		return this.targetVolSpaceEfficient;
	}

	/**
	 * Sets the targetVolSpaceEfficient field
	 */
	public void setTargetVolSpaceEfficient(boolean targetVolSpaceEfficient) {
		this.targetVolSpaceEfficient = targetVolSpaceEfficient;
	}

	/**
	 * Returns the autoResyncDisabled field
	 */
	public boolean isAutoResyncDisabled() {
		return this.autoResyncDisabled;
	}

	/**
	 * Sets the autoResyncDisabled field
	 */
	public void setAutoResyncDisabled(boolean autoResyncDisabled) {
		this.autoResyncDisabled = autoResyncDisabled;
	}

	/**
	 * Returns the isSuspended field
	 */
	public boolean isSuspended() {
		return this.isSuspended;
	}

	/**
	 * Returns the isSuspended field
	 */
    public boolean getIsSuspended() {
		return this.isSuspended;
	}

	/**
	 * Sets the isSuspended field
	 */
	public void setSuspended(boolean isSuspended) {
		this.isSuspended = isSuspended;
	}

	/**
	 * @return Returns the cgLssID.
	 */
	public int getCgLssID() {
		return this.cgLssID;
	}

	/**
	 * @param cgLssID
	 *            The cgLssID to set.
	 */
	public void setCgLssID(int cgLssID) {
		this.cgLssID = cgLssID;
	}

	/**
	 * Returns the longBusyTimeOut field
	 */
	public int getLongBusyTimeOut() {
		return this.longBusyTimeOut;
	}

	/**
	 * Sets the longBusyTimeOut field
	 */
	public void setLongBusyTimeOut(int longBusyTimeOut) {
		this.longBusyTimeOut = longBusyTimeOut;
	}

	/**
	 * Sets the sourceVolumeAddr field
	 */
	public void setSourceVolumeAddr(String sourceVolumeAddr) {
		this.sourceVolumeAddr = sourceVolumeAddr;
	}

	/**
	 * Sets the targetVolumeAddr field
	 */
	public void setTargetVolumeAddr(String targetVolumeAddr) {
		this.targetVolumeAddr = targetVolumeAddr;
	}

	/**
	 * Returns a String version of all of the information contained by this
	 * PPRC.
	 *
	 * @return A String version of all of the information contained by this
	 * PPRC.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("[");
		buffer.append("sourceVolume = " + this.getSourceVolumeID() + ", ");
		buffer.append("sourceLssNumber = " + this.sourceLssNumber + ", ");
		buffer.append("sourceVolumeNumber = " + this.sourceVolumeNumber + ", ");
		buffer.append("sourceNickname = " + this.sourceNickname + ", ");
		buffer.append("sourceVOLSER = " + this.sourceVOLSER + ", ");
		buffer.append("targetVolume = " + this.getTargetVolumeID() + ", ");
		buffer.append("targetLssNumber = " + this.targetLssNumber + ", ");
		buffer.append("targetVolumeNumber = " + this.targetVolumeNumber + ", ");
		buffer.append("targetNickname = " + this.targetNickname + ", ");
		buffer.append("targetVOLSER = " + this.targetVOLSER + ", ");
		// valueToString looks a code up in the given text map. The static maps are reached through
		// this, but the same tables are shared across all instances.
		buffer.append("type = "
				+ this.valueToString(this.PPRC_TYPE_TEXT, this.type) + ", ");
		buffer.append("state = "
				+ this.valueToString(this.PPRC_STATE_TEXT, this.state) + ", ");
		buffer.append("suspendReason = "
				+ this.valueToString(this.PPRC_SUSPEND_REASON_TEXT,
						this.suspendReason) + ", ");
		buffer.append("timeCreated = " + this.timeCreated + ", ");
		buffer.append("timeSuspended = " + this.timeSuspended + ", ");
		buffer.append("outOfSyncTracks = " + this.outOfSyncTracks + ", ");
		buffer.append("targetReadAllowed = " + this.targetReadAllowed + ", ");
		// The cascade flags and firstPassState are decoded with the ATTRIBUTE_* table, so their
		// expected values are -1 through 2.
		buffer.append("sourceCascadeEnabled = "
				+ this.valueToString(this.ATTRIBUTE_STATUS_TEXT,
						this.sourceCascadeEnabled) + ", ");
		buffer.append("targetCascadeEnabled = "
				+ this.valueToString(this.ATTRIBUTE_STATUS_TEXT,
						this.targetCascadeEnabled) + ", ");
		buffer
				.append("criticalModeEnabled = " + this.criticalModeEnabled
						+ ", ");
		buffer.append("firstPassState = "
				+ this.valueToString(this.ATTRIBUTE_STATUS_TEXT,
						this.firstPassState) + ", ");
		buffer.append("incrementResyncRunning = "
				+ this.incrementResyncRunning + ", ");
		buffer.append("hostWriteAllowedOnTarget = "
				+ this.hostWriteAllowedOnTarget + ", ");
		buffer.append("targetVolSpaceEfficient = "
				+ this.targetVolSpaceEfficient + ", ");
		buffer.append("autoResyncDisabled = " + this.autoResyncDisabled + ", ");
		buffer.append("cgLssID = " + this.cgLssID + ", ");
		buffer.append("longBusyTimeOut = " + this.longBusyTimeOut + "]");
		return buffer.toString();
	}

	/**
	 * Returns a String containing the unique identifiers of this PPRC element. That 
	 * means that the only fields returned in the String are the sourceVolumeID and 
	 * the targetVolumeID.
	 * @return A String containing the unique identifiers of this PPRC element.
	 */
	public String getIDString() {
		StringBuffer buffer = new StringBuffer();

		// A colon joins the two parts, and each ID already contains a colon, so the result has the
		// form sourceVolume=S:A:targetVolume=S:A. Any code that parses this string must take that
		// into account.
		buffer.append("sourceVolume=" + this.getSourceVolumeID() + ":");

		buffer.append("targetVolume=" + this.getTargetVolumeID());

		return buffer.toString();
	}

	/**
	 * Method takes the NIPPRCAttribute object that holds the PPRC type passed
	 * from the NI layer, and converts it to the value used in this object.
	 * 
	 * @param pprcAttribute
	 *            The NIPPRCAttribute object.
	 * @return The code representing the NIPRCAttribute PPRC type in the context
	 *         of this NI layer.
	 */
	public static int convertNIPPRCType(NIPPRCAttribute pprcAttribute) {
		// Synchronous takes precedence; if both flags are set the result is Metro Mirror. If
		// neither flag is set the result is PPRC_TYPE_UNKNOWN.
		int pprcType = PPRC_TYPE_UNKNOWN;

		if (pprcAttribute.isSynchronous()) {
			pprcType = PPRC_TYPE_METRO_MIRROR;
		} else if (pprcAttribute.isExtendedDistance()) {
			pprcType = PPRC_TYPE_GLOBAL_COPY;
		}

		return pprcType;
	}

	/**
	 * Method takes the NIPPRCAttribute object that holds the PPRC state passed
	 * from the NI layer, and converts it to the value used in this object.
	 *
	 * @param pprcAttribute The NIPPRCAttribute object.
	 * @return The code representing the NIPRCAttribute PPRC state in the context
	 * of this NI layer.
	 */
	public static int convertNIPPRCState(NIPPRCAttribute pprcAttribute) {
		// Anything not mapped below stays PPRC_STATE_INVALID_STATE, including a nonzero error code
		// other than those listed and a zero error code with an unlisted NI state value.
		int pprcState = PPRC_STATE_INVALID_STATE;

		long error = pprcAttribute.getErrorCode();
		// The NI state value is read only when the error code is zero; any nonzero error code
		// decides the state by itself, without consulting getState().
		if ( error == 0 ) {
			int niPprcState = pprcAttribute.getState().getStateValue();

			// NI state values are single bit flags (1, 2, 4, 8, 16, 32), while the local codes are
			// consecutive and interleave source and target states. For example, NI 8 becomes
			// PPRC_STATE_TARGET_FULL_DUPLEX (2) and NI 2 becomes PPRC_STATE_COPY_PENDING (3). A
			// value with more than one bit set, such as 3, falls to the default case.
			switch (niPprcState) {
				case 1:
					pprcState = PPRC_STATE_FULL_DUPLEX;
					break;
				case 2:
					pprcState = PPRC_STATE_COPY_PENDING;
					break;
				case 4:
					pprcState = PPRC_STATE_SUSPENDED;
					break;
				case 8:
					pprcState = PPRC_STATE_TARGET_FULL_DUPLEX;
					break;
				case 16:
					pprcState = PPRC_STATE_TARGET_COPY_PENDING;
					break;
				case 32:
					pprcState = PPRC_STATE_TARGET_SUSPENDED;
					break;
				default:
					// return invalid state
					break;
			}
		} else if ( error == 173 ) {
			// 173 is the decimal form of 0xAD, the error code named in the
			// PPRC_STATE_VOLUME_INACCESSIBLE documentation.
			pprcState = PPRC_STATE_VOLUME_INACCESSIBLE;
		} else if ( error == 3872 || error == 3873 ||
			error == 3865 ) {
			// These three error codes are the ones this method maps to
			// PPRC_STATE_VALIDATION_REQUIRED.
			pprcState = PPRC_STATE_VALIDATION_REQUIRED;
		}

		return pprcState;
	}

	/**
	 * Method takes the suspend reason code passed from the NI layer, and
	 * converts it to the value used in this object.
	 * 
	 * @param niSuspendReason
	 *            The NI suspend reason code.
	 * @return The code representing the NI suspend reason in the context
	 *         of this object.
	 */
	public static int convertNISuspendReason(int niSuspendReason) {

		// Any NI code not listed in the switch, including 0 and 2, yields
		// PPRC_SUSPEND_REASON_UNKNOWN.
		int suspendReason = PPRC_SUSPEND_REASON_UNKNOWN;
		// NI codes and local codes do not line up by number. For example, NI 10 maps to FREEZE
		// (1), NI 5 maps to UPDATE_TARGET (8), and NI 3852 maps to PRESERVE_MIRROR_FAILED_RCU
		// (12). New entries must be added both here and in PPRC_SUSPEND_REASON_TEXT.
		switch (niSuspendReason) {
		case 1: // not suspended, manual
			// suspend. Do nothing
			suspendReason = PPRC_SUSPEND_REASON_NOT_SUSPENDED;
			break;
		case 3: // host
			suspendReason = PPRC_SUSPEND_REASON_HOST_SOURCE;
			break;
		case 4: // host
			suspendReason = PPRC_SUSPEND_REASON_HOST_TARGET;
			break;
		case 5:
			suspendReason = PPRC_SUSPEND_REASON_UPDATE_TARGET;
			break;
		case 6: // internal conditions
			suspendReason = PPRC_SUSPEND_REASON_INTERNAL_CONDITIONS_BOTH;
			break;
		case 7:
			suspendReason = PPRC_SUSPEND_REASON_SIMPLEX_TARGET;
			break;
		case 8: // internal, target not suspended or suspended successfully
			suspendReason = PPRC_SUSPEND_REASON_INTERNAL_CONDITIONS_TARGET;
			break;
		case 9: // power failure
			suspendReason = PPRC_SUSPEND_REASON_POWER;
			break;
		case 10: // freeze connections
			suspendReason = PPRC_SUSPEND_REASON_FREEZE;
			break;
		case 11:
			suspendReason = PPRC_SUSPEND_REASON_VOL_NOT_CONFIGURED;
			break;
		case 12:
			suspendReason = PPRC_SUSPEND_REASON_VOL_NOT_IN_PPRC_RELATIONSHIP;
			break;
		case 3852:
			suspendReason = PPRC_SUSPEND_REASON_PRESERVE_MIRROR_FAILED_RCU;
			break;
		default: // not defined, suspendReason stays unknown
			break;
		}

		return suspendReason;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
    public synchronized Object clone() {
		PPRC objectClone = null;
		try {
			// The clone is shallow: references, the NIResourceIDPair and the Strings are shared
			// with the original. If cloning fails, the error is printed and then passed to the
			// logger's throwUnexpectedError.
			objectClone = (PPRC) super.clone();
		} catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace(System.err);
			log.throwUnexpectedError(this,
							   "clone()",
							   "Error in cloning PPRC object",
							   cnse);
		}
		return objectClone;
	}


}
