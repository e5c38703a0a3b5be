/*
 * Defines the switches for caching, events and the big-bang step. CacheFlags is the query
 * interface, FlagSet holds fixed combinations of five booleans, and DEFAULT_FLAGS forwards every
 * query to one FlagSet chosen from the CACHE_FLAGS system property. startEventManager and
 * performBigBang are derived rather than stored: the first is true when any of the three event
 * kinds is on, and the second needs both the big-bang flag and caching.
 */
package com.ibm.gem.cache;

public interface CacheConstants
{
    static interface CacheFlags
    {
        boolean isCachingOn();

        boolean isResourceEventOn();

        boolean islrtEventOn();

        boolean isAckEventOn();

        boolean startEventManager();

        boolean performBigBang();
    }

    /** flags to control behavior */
    static enum FlagSet implements CacheFlags
    {
		/**
		 * Constructor arguments are, in order: caching, resource events, lrt events, ack events,
		 * big bang.
		 */
		EVERYTHING_ON(true, true, true, true, true),
        EVERYTHING_OFF(false, false, false, false, false),
        LRT_EVENTS_ONLY(false, false, true, false, false),
        RESOURCE_EVENTS_ONLY(false, true, false, true, false),
		ACK_EVENTS_ONLY(false, false, false, true, false),
		RESOURCE_AND_ACK_EVENTS_ONLY(false, true, false, true, false),
		CACHE_WITH_NO_EVENTS(true, false, false, false, true),
        /**
         * CACHE_WITH_NO_EVENTS gives performBigBang true and startEventManager false, while
         * CACHE_WITH_NO_BIG_BANG gives false for both.
         */
        CACHE_WITH_NO_BIG_BANG(true, false, false, false, false);
		
		private final boolean cachingOn;
		private final boolean resourceEventOn;
		private final boolean lrtEventOn;
		private final boolean ackEventOn;
		private final boolean bigBangOn;
		

		FlagSet(boolean caching, boolean resourceEvents, boolean lrtEvents, boolean ackEvents, boolean bigBang)
        {
			cachingOn = caching;
			resourceEventOn = resourceEvents;
			lrtEventOn = lrtEvents;
			ackEventOn = ackEvents;
			bigBangOn = bigBang;
        }

        public boolean isCachingOn()
        {
            return cachingOn;
        }

        public boolean isResourceEventOn()
        {
            return this.resourceEventOn;
        }

        public boolean islrtEventOn()
        {
            return this.lrtEventOn;
        }

        public boolean isAckEventOn()
        {
            return this.ackEventOn;
        }
        
        /**
         * Not part of CacheFlags, so it is reachable only through a FlagSet reference.
         */
        public boolean isBigBangOn()
        {
			return bigBangOn;
		}

        public boolean startEventManager()
        {
			// For LRT_EVENTS_ONLY this returns true even though caching is off.
			return isResourceEventOn() || islrtEventOn() || isAckEventOn();
        }

		@Override
		public boolean performBigBang()
		{
			// The big-bang flag alone is not enough; caching must also be on.
			return isBigBangOn() && isCachingOn();
		}
    };


    /**
     * Default flags, taken from the CACHE_FLAGS system property (a FlagSet name), or EVERYTHING_ON if unset or invalid.
     */
    CacheFlags DEFAULT_FLAGS = new CacheFlags()
    {
        // Not declared in CacheFlags, so only this anonymous instance calls it.
        public CacheFlags getFlags()
        {
            return flags;
        }

        public boolean isCachingOn()
        {
            return getFlags().isCachingOn();
        }

        public boolean isResourceEventOn()
        {
            return getFlags().isResourceEventOn();
        }

        public boolean islrtEventOn()
        {
            return this.getFlags().islrtEventOn();
        }

        public boolean isAckEventOn()
        {
            return getFlags().isAckEventOn();
        }

        public boolean startEventManager()
        {
            return getFlags().startEventManager();
        }

		@Override
		public boolean performBigBang()
		{
			return getFlags().performBigBang();
		}

        // Runs when the interface is initialized, so the property must be set before DEFAULT_FLAGS
        // is first used; later changes are ignored.
        private CacheFlags getFlagSetting()
        {
            CacheFlags ret = FlagSet.EVERYTHING_ON; 
            String envSetting = System.getProperty("CACHE_FLAGS");
            if (envSetting != null)
            {
	            try
	            {
	                // valueOf needs the exact constant name: "LRT_EVENTS_ONLY" selects that set,
	                // while "lrt_events_only" throws and leaves EVERYTHING_ON.
	                FlagSet setting = FlagSet.valueOf(envSetting);
	                if (setting != null)
	                    ret = setting;
	            }
	            catch(IllegalArgumentException ie)
	            {
	                // Invalid value = no sorrow.  Just use the default.  
	            }
            }
            return ret;
        }
        //  Read once, when this instance is created.
        private final CacheFlags flags = getFlagSetting();
    };

}
