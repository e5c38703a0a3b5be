/*
 * Turns the storage-state objects of the NIESSState family into small integer codes and gives each
 * code display text. Callers pass a state to toStorageImageState, then can look the code up in
 * UNIT_STATE_TEXT to get its label. All members are static and the class cannot be instantiated.
 */
package com.ibm.gem.cache.resource;

import com.ibm.storage.ess.ni.option.config.NIESSState;
import com.ibm.storage.ess.ni.option.config.NIESSStateFenced;
import com.ibm.storage.ess.ni.option.config.NIESSStateForcedQuiescing;
import com.ibm.storage.ess.ni.option.config.NIESSStateOffline;
import com.ibm.storage.ess.ni.option.config.NIESSStateOnline;
import com.ibm.storage.ess.ni.option.config.NIESSStateQuiescing;
import com.ibm.storage.ess.ni.option.config.NIESSStateQuiescingException;
import com.ibm.storage.ess.ni.option.config.NIESSStateResuming;

import java.util.HashMap;

public class StorageImageState
{
   private static final long serialVersionUID = 0L;

   /**
    * Negative codes mark states with no matching object; NOT_APPLICABLE is never returned by
    * toStorageImageState and exists only as a text entry.
    */
   public static final int   NOT_APPLICABLE      = -2;
   public static final int   UNAVAILABLE         = -1;
   public static final int   ONLINE              = 0;
   public static final int   OFFLINE             = 1;
   public static final int   RESUMING            = 2;
   public static final int   QUIESCING           = 3;
   public static final int   QUIESCE_EXCEPTION   = 4;
   public static final int   FORCED_QUIESCING    = 5;
   public static final int   FENCED              = 6;

   /**
    * Quiescing is tested last, so an object that also matches an earlier type gets that earlier
    * code. A null state fails every instanceof test and yields UNAVAILABLE, as does any unlisted
    * subclass.
    */
   public static final int toStorageImageState( NIESSState state )
   {
      if( state instanceof NIESSStateOnline )                return ONLINE;
      if( state instanceof NIESSStateOffline )               return OFFLINE;
      if( state instanceof NIESSStateResuming )              return RESUMING;
      if( state instanceof NIESSStateQuiescingException )    return QUIESCE_EXCEPTION;
      if( state instanceof NIESSStateForcedQuiescing )       return FORCED_QUIESCING;
      if( state instanceof NIESSStateFenced )                return FENCED;
      if( state instanceof NIESSStateQuiescing )             return QUIESCING;
      return UNAVAILABLE;
   }

   private StorageImageState() {}
   
   /**
    * Keys are Integer objects, so a lookup must pass an Integer, for example
    * Integer.valueOf(QUIESCING), which gives "Quiescing".
    */
   public static final HashMap UNIT_STATE_TEXT = new HashMap();
   static
   {
      UNIT_STATE_TEXT.put( new Integer(NOT_APPLICABLE),    "Not applicable" );
      UNIT_STATE_TEXT.put( new Integer(UNAVAILABLE),       "Unavailable" );
      UNIT_STATE_TEXT.put( new Integer(ONLINE),            "Online" );
      UNIT_STATE_TEXT.put( new Integer(OFFLINE),           "Offline" );
      UNIT_STATE_TEXT.put( new Integer(RESUMING),          "Resuming" );
      UNIT_STATE_TEXT.put( new Integer(QUIESCE_EXCEPTION), "Quiesce Exception" );
      UNIT_STATE_TEXT.put( new Integer(FORCED_QUIESCING),  "Forced Quiescing" );
      UNIT_STATE_TEXT.put( new Integer(FENCED),            "Fenced" );
      UNIT_STATE_TEXT.put( new Integer(QUIESCING),         "Quiescing" );
   }
}
