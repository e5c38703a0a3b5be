package com.ibm.gem.cache.resource;

import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static, process-wide caches of performance samples. The maps are synchronized, but each
 * get-then-put sequence below is not atomic.
 */
public class PerformanceEntries {
  
  private static final GemLogger log = GemLogUtilities.getGemLogger();
  
  public static final Map PERFORMANCE_COMPLEXES       = Collections.synchronizedMap(new HashMap());
  
  public static final Map PERFORMANCE_COMPLEX_LOCK    = Collections.synchronizedMap(new HashMap());
  
  /**
   * The maximum number of IOPortPerformance objects kept per key.
   */
  public static final int MAX_PERFORMANCE_ENTRIES     = 6;
  
  /**
   * Keys are performance keys and the value is a List of IOPortPerformance objects.
   */
  private static final Map<String,List<IOPortPerformance>> IO_PERFORMANCE_ENTRY      = Collections.synchronizedMap(new HashMap<String,List<IOPortPerformance>>());
  
  private static final Map RANK_PERFORMANCE_ENTRY    = Collections.synchronizedMap(new HashMap());

  
  protected static double DEFAULT_CHANGE_IN_TIME      = 1 * 60;
  protected static double MILLISECOND_TO_SECOND       = 1000;
  
  /**
   * Only static methods, so PerformanceEntries is not instantiated.
   */
  private PerformanceEntries() {     
  }

  /**
   * Gets the list of IOPortPerformance objects for the specified key. If no list exists, then a new list is created.
   * IOPortPerformance objects added more than 7 minutes ago are removed from the list.
   * 
   * @param key
   * @return
   */
  public static List<IOPortPerformance> getIOPerformanceEntry(String key)
  {
    // The get and the put are two separate map calls. Two threads seeing null for the same key can
    // each create a list, and the later put replaces the earlier list.
    List<IOPortPerformance> ioPortPerformanceList = IO_PERFORMANCE_ENTRY.get(key);
    
    if (ioPortPerformanceList == null)
    {
      ioPortPerformanceList = Collections.synchronizedList(new LinkedList<IOPortPerformance>());
      IO_PERFORMANCE_ENTRY.put(key, ioPortPerformanceList);
    }

    Calendar timeOut = Calendar.getInstance();
    // Samples whose addedTimestamp is more than 7 minutes old are pruned on every read, not on
    // write.
    timeOut.add(Calendar.MINUTE, -7);
    
    
    // Iterates from the end so that removing index i does not shift the elements still to be
    // visited.
    for (int i = ioPortPerformanceList.size()-1; i > -1; i--)
    {
      IOPortPerformance currPerformance = ioPortPerformanceList.get(i);
      
      if (currPerformance.addedTimestamp.before(timeOut))
        ioPortPerformanceList.remove(i);
    }
    
    
    return ioPortPerformanceList;
  }
    
  
  /**
   * Adds the specified IOPortPerformance object to the list in the IO_PERFORMANCE_ENTRY map at the specified key.  If no list of IOPortPerformance objects exist, then a new list is created.
   * If there are exactly MAX_PERFORMANCE_ENTRIES IOPortPerformance objects in the list, then we remove the top object to free up space for the new object.
   * The object is not added if the list already holds one with the same performance timestamp.
   * 
   * @param key
   * @param ioPortPerformance
   */
  public static void addIOPerformanceEntry(String key, IOPortPerformance ioPortPerformance)
  {
    List<IOPortPerformance> ioPortPerformanceList = IO_PERFORMANCE_ENTRY.get(key);
    
    if (ioPortPerformanceList == null)
    {
      ioPortPerformanceList = Collections.synchronizedList(new LinkedList<IOPortPerformance>());
      IO_PERFORMANCE_ENTRY.put(key, ioPortPerformanceList);
    }
  
    // Evicts the oldest sample before the duplicate check, so a rejected duplicate still shrinks a
    // full list from 6 to 5 entries.
    if (ioPortPerformanceList.size() == MAX_PERFORMANCE_ENTRIES) {
      ioPortPerformanceList.remove(0);
    }
    
    boolean exists =  false;
    
    // check whether an entry with the same performance timestamp is already in the list
    Iterator<IOPortPerformance> iterate = ioPortPerformanceList.iterator();
    
    while(iterate.hasNext())
    {
      IOPortPerformance currIterate = iterate.next();
      
      if (currIterate.performanceTimestamp.equals(ioPortPerformance.performanceTimestamp))
      {
        exists = true;
        break;
      }
    }
      
    if (!exists)
      ioPortPerformanceList.add(ioPortPerformance);
    else
    	log.log(null,"IOPortPerformance with time " + ioPortPerformance.performanceTimestamp.toString() + " exists so not adding", " size is still " + ioPortPerformanceList.size());
    
    
  }
  
  
    
  
}
