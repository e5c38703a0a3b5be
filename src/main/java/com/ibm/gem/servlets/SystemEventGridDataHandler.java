/*
 * Answers grid requests for system events. The ungrouped events are copied out of the storage
 * complex container and optionally filtered, either by a regular expression over chosen fields or
 * by an advanced expression evaluated by the base class. The result is then sorted in place by the
 * requested field. The ids of every remaining event are collected before snipResults cuts the list
 * down to the requested page, and sendResults returns that page with the full match count and the
 * ids. Sort keys are field names with an optional leading "-" for reverse order.
 */
package com.ibm.gem.servlets;

import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SystemEventGridDataHandler extends BaseGridDataHandler
{
    private static final long serialVersionUID = 1L;
    private final static GemLogger log = GemLogUtilities.getGemLogger();
	
    /**
     * These field names are shared by the simple filter's filterField list and by the sort
     * parameter; the sort parameter is matched with endsWith, so a leading "-" still selects the
     * field.
     */
    protected static String FIELD_ID = "id";
	protected static String FIELD_SEVERITY = "severity";
	protected static String FIELD_MODIFIABLE = "modifiable";
	protected static String FIELD_TYPE = "type";
	protected static String FIELD_LOCATION = "location";
	protected static String FIELD_FORMATTED_TIMESTAMP = "timeStamp";
	protected static String FIELD_DESCRIPTION = "description";
	
	/**
	 * Used when the request has no sort parameter, so events come back by severity, highest
	 * ordinal first.
	 */
	protected static String DEFAULT_SORT_FIELD = FIELD_SEVERITY;
	
	public SystemEventGridDataHandler() {
        super();
        // Sets the inherited dataClass field to the event type.
        this.dataClass = SystemEvent.class;
    }

    /**
     * A single-constant enum that gives this handler its own snapshot key prefix through
     * getSnapshotPrefix.
     */
    private enum Prefix implements SnapshotKeyPrefix {
        SystemEventSnapshot
    }
	
    @Override
    protected SnapshotKeyPrefix getSnapshotPrefix() {
        return Prefix.SystemEventSnapshot;
    }
	
	@SuppressWarnings("unchecked")
	@Override
	protected void handlePost(HttpServletRequest request,
							  HttpServletResponse response) throws ServletException, IOException
	{
		List<SystemEvent> events = getCurrentSystemEvents();
		List<SystemEvent> filteredEvents = null;
		
		Map<String,String[]> params = request.getParameterMap();
		
		// Filtering runs only when a filter parameter is present and there are events; otherwise
		// the full copy from getCurrentSystemEvents is sorted and sent.
		if ( (params.containsKey("filter") || params.containsKey("advFilter")) && events.size() > 0)
		{
			JSONObject f = null;
			Pattern p = null;			
			ArrayList<JSONObject> advFilterComplexExpr = null;
			List<String> propertyNameArray = null;
			// simple filter expression
			String filterJsonString = request.getParameter("filter");
			// The simple filter takes precedence: advFilter is read only when the filter parameter
			// is absent.
			if (filterJsonString != null)
			{
				f = (JSONObject)JSONObject.parse(filterJsonString);
				p = getPattern(f);
				propertyNameArray = (List<String>) f.get("filterField");
			}
			else
			{
				// complex filter expression
				filterJsonString = request.getParameter("advFilter");
				if (filterJsonString != null )
				{
					// The advanced filter is a JSON array of expression objects, passed unchanged
					// to evalAdvExpr for each event.
					advFilterComplexExpr = (ArrayList<JSONObject>)JSONArray.parse(filterJsonString);
				}
			}
			
			filteredEvents = new ArrayList<SystemEvent>();
			
			for (SystemEvent event : events)
			{
				// Starts true, so an event is kept when neither a pattern nor an advanced
				// expression was obtained.
				boolean isMatch = true;
				
				if (p != null)
				{
					//
					// Check whether any of the selected SystemEvent fields match the pattern.
					//
					for (String propertyName : propertyNameArray)
					{
						// Fields are ORed: the loop stops at the first listed field whose whole
						// value matches the pattern (matches, not find), and any name other than
						// the four handled counts as no match. With filterField [type, location]
						// and a pattern that matches only the location, type gives false, location
						// gives true and the event is kept.
						if (propertyName.equals(FIELD_TYPE))
						{
							isMatch = p.matcher(event.getType()).matches();
						}
						else if (propertyName.equals(FIELD_LOCATION))
						{
							isMatch = p.matcher(event.getLocation()).matches();
						}
						else if (propertyName.equals(FIELD_FORMATTED_TIMESTAMP))
						{
							isMatch = p.matcher(event.getTimeStamp()).matches();
						}
						else if (propertyName.equals(FIELD_DESCRIPTION))
						{
							isMatch = p.matcher(event.getDescription()).matches();
						}
						else
						{
							isMatch = false;
						}
						
						if (isMatch)
							break;
					}
				}
                else if(advFilterComplexExpr != null)
                {
                    // evaluate the advanced filter
                    isMatch = evalAdvExpr(advFilterComplexExpr, event);
                }
				
				if (isMatch)
				{
					filteredEvents.add(event);
				}
			}
		}
		else
		{
			filteredEvents = events;
		}
		
		// The field is chosen with endsWith and the direction with startsWith("-"), so "-location"
		// sorts by location in reverse; a value matching none of the fields leaves the filtered
		// order unchanged.
		String sortField = params.containsKey("sort") ? request.getParameter("sort") : DEFAULT_SORT_FIELD;
		
		if (sortField.endsWith(FIELD_SEVERITY))
		{
			sortBySeverity(filteredEvents, sortField.startsWith("-"));
		}
		else if (sortField.endsWith(FIELD_MODIFIABLE))
		{
			sortByModifiable(filteredEvents, sortField.startsWith("-"));
		}
		else if (sortField.endsWith(FIELD_TYPE))
		{
			sortByType(filteredEvents, sortField.startsWith("-"));
		}
		else if (sortField.endsWith(FIELD_LOCATION))
		{
			sortByLocation(filteredEvents, sortField.startsWith("-"));
		}
		else if (sortField.endsWith(FIELD_DESCRIPTION))
		{
			sortByDescription(filteredEvents, sortField.startsWith("-"));
		}
		else if (sortField.endsWith(FIELD_FORMATTED_TIMESTAMP))
		{
			sortByTimeStamp(filteredEvents, sortField.startsWith("-"));
		}
		
		// IDs of all matching events, not just the snipped page results
		Object[] ids = getSystemEventIds(filteredEvents);

		List<?> results = snipResults(request, filteredEvents);

		// The count sent is the size of the whole filtered list, not of the page.
		sendResults(request, response, filteredEvents.size(), results, ids);
	}


	/**
	 * Higher severity ordinal comes first by default and lower first when reversed; ties put the
	 * larger eventTimeStamp first in both directions. With ordinals 2 and 0 unreversed, sev2 <
	 * sev1 gives -1, so the ordinal-2 event sorts ahead.
	 */
	protected void sortBySeverity(List<SystemEvent> list, final boolean _reverse)
	{
		Comparator<SystemEvent> c = 
			new Comparator<SystemEvent>()
			{
				public int compare(SystemEvent event1, SystemEvent event2)
				{
					int result = 0;
					try
					{
						int sev1 = event1.getSeverity().ordinal();
						int sev2 = event2.getSeverity().ordinal();

						//
						// Higher ordinal first, unless reversed
						//
						if (_reverse)
						{
							if (sev1 == sev2)
							{
								result = 0;
							}
							else if (sev1 > sev2)
							{
								result = 1;
							}
							else if (sev1 < sev2)
							{
								result = -1;
							}
						}
						else
						{
							if (sev1 == sev2)
							{
								result = 0;
							}
							else if (sev2 > sev1)
							{
								result = 1;
							}
							else if (sev2 < sev1)
							{
								result = -1;
							}
						}
						
						//
						// Keep consistent sorting if the above didn't match
						//
						if (result == 0)
						{
							result = Long.valueOf(event2.getEventTimeStamp()).
									compareTo(Long.valueOf(event1.getEventTimeStamp()));
						}
					}
					catch (Exception e)
					{
						// A failure is logged and the value reached so far is returned, 0 if the
						// severities could not be read, so a bad event compares as equal instead
						// of ending the sort; the other comparators here do the same.
						log.logException(e);
					}
					return result;
				}				
			};
		
		Collections.sort(list, c);
	}
	
	
	/**
	 * Uses the same scheme as sortBySeverity, with modifiable mapped to 1 and not modifiable to 0,
	 * so modifiable events come first unless reversed; ties put the newer eventTimeStamp first.
	 */
	protected void sortByModifiable(List<SystemEvent> list, final boolean _reverse)
	{
		Comparator<SystemEvent> c = 
			new Comparator<SystemEvent>()
			{
				public int compare(SystemEvent event1, SystemEvent event2)
				{
					int result = 0;
					try
					{
						int sev1 = event1.isModifiable() ? 1 : 0;
						int sev2 = event2.isModifiable() ? 1 : 0;

						//
						// Modifiable events first, unless reversed
						//
						if (_reverse)
						{
							if (sev1 == sev2)
							{
								result = 0;
							}
							else if (sev1 > sev2)
							{
								result = 1;
							}
							else if (sev1 < sev2)
							{
								result = -1;
							}
						}
						else
						{
							if (sev1 == sev2)
							{
								result = 0;
							}
							else if (sev2 > sev1)
							{
								result = 1;
							}
							else if (sev2 < sev1)
							{
								result = -1;
							}
						}
						
						//
						// Keep consistent sorting if the above didn't match
						//
						if (result == 0)
						{
							result = Long.valueOf(event2.getEventTimeStamp()).
									compareTo(Long.valueOf(event1.getEventTimeStamp()));
						}
					}
					catch (Exception e)
					{
						log.logException(e);
					}
					return result;
				}				
			};
		
		Collections.sort(list, c);
	}
	
	
	/**
	 * Null types compare as empty strings. Only in forward order is an empty type replaced by "_",
	 * which places it after types starting with digits or uppercase letters and before lowercase
	 * ones; in reverse an empty type stays "" and so sorts last. Ties compare the formatted
	 * getTimeStamp strings in descending order in both directions.
	 */
	protected void sortByType(List<SystemEvent> list, final boolean _reverse)
	{
		Comparator<SystemEvent> c = 
			new Comparator<SystemEvent>()
			{
				public int compare(SystemEvent event1, SystemEvent event2)
				{
					int result = 0;
					try
					{
						String type1 = event1.getType();
						String type2 = event2.getType();

						if (type1 == null)
							type1 = "";
						if (type2 == null)
							type2 = "";

						if (!_reverse)
						{
							//
							// Treat an empty value as "_"
							//
							if (type1.length() == 0)
								type1 = "_";
							if (type2.length() == 0)
								type2 = "_";
							
							result = type1.compareTo(type2);
						}
						else
						{
							result = type2.compareTo(type1);
						}
						
						//
						// Keep consistent sorting if the above didn't match
						//
						if (result == 0)
						{
							result = event2.getTimeStamp().compareTo(event1.getTimeStamp());
						}
					}
					catch (Exception e)
					{
						log.logException(e);
					}
					return result;
				}				
			};
		
		Collections.sort(list, c);
	}
	
		
	/**
	 * Same rules as sortByType, applied to getLocation.
	 */
	protected void sortByLocation(List<SystemEvent> list, final boolean _reverse)
	{
		Comparator<SystemEvent> c = 
			new Comparator<SystemEvent>()
			{
				public int compare(SystemEvent event1, SystemEvent event2)
				{
					int result = 0;
					try
					{
						String loc1 = event1.getLocation();
						String loc2 = event2.getLocation();

						if (loc1 == null)
							loc1 = "";
						if (loc2 == null)
							loc2 = "";

						if (!_reverse)
						{
							//
							// Treat an empty value as "_"
							//
							if (loc1.length() == 0)
								loc1 = "_";
							if (loc2.length() == 0)
								loc2 = "_";
							
							result = loc1.compareTo(loc2);
						}
						else
						{
							result = loc2.compareTo(loc1);
						}
						
						//
						// Keep consistent sorting if the above didn't match
						//
						if (result == 0)
						{
							result = event2.getTimeStamp().compareTo(event1.getTimeStamp());
						}
					}
					catch (Exception e)
					{
						log.logException(e);
					}
					return result;
				}				
			};
		
		Collections.sort(list, c);
	}
	
		
	/**
	 * Same rules as sortByType, applied to getDescription.
	 */
	protected void sortByDescription(List<SystemEvent> list, final boolean _reverse)
	{
		Comparator<SystemEvent> c = 
			new Comparator<SystemEvent>()
			{
				public int compare(SystemEvent event1, SystemEvent event2)
				{
					int result = 0;
					try
					{
						String desc1 = event1.getDescription();
						String desc2 = event2.getDescription();

						if (desc1 == null)
							desc1 = "";
						if (desc2 == null)
							desc2 = "";

						if (!_reverse)
						{
							//
							// Treat an empty value as "_"
							//
							if (desc1.length() == 0)
								desc1 = "_";
							if (desc2.length() == 0)
								desc2 = "_";
							
							result = desc1.compareTo(desc2);
						}
						else
						{
							result = desc2.compareTo(desc1);
						}
						
						//
						// Keep consistent sorting if the above didn't match
						//
						if (result == 0)
						{
							result = event2.getTimeStamp().compareTo(event1.getTimeStamp());
						}
					}
					catch (Exception e)
					{
						log.logException(e);
					}
					return result;
				}				
			};
		
		Collections.sort(list, c);
	}
	
		
	/**
	 * Sorts ascending by the numeric eventTimeStamp with getId as the tie-breaker. Reverse negates
	 * the final result, so it flips the tie-breaker too, unlike the other sorts, whose timestamp
	 * tie-break stays descending.
	 */
	protected void sortByTimeStamp(List<SystemEvent> list, final boolean _reverse)
	{
		Comparator<SystemEvent> c = 
			new Comparator<SystemEvent>()
			{
				public int compare(SystemEvent event1, SystemEvent event2)
				{
					int result = 0;
					try
					{
						result = Long.valueOf(event1.getEventTimeStamp()).compareTo(Long.valueOf(event2.getEventTimeStamp()));
						//
						// Keep consistent sorting if the above didn't match
						//
						if (result == 0)
						{
							result = event1.getId().compareTo(event2.getId());
						}
					}
					catch (Exception e)
					{
						log.logException(e);
					}
					return _reverse ? -result : result;
				}				
			};
		
		Collections.sort(list, c);
	}
	

	/**
	 * Ids are collected in list order, so they follow the sorted order of the filtered events.
	 */
	private Object[] getSystemEventIds(List<SystemEvent> events)
	{
		List<Object> ids = new ArrayList<Object>();
		
		for (SystemEvent event : events)
			ids.add(event.getId());
		
		return ids.toArray();
	}
	
	/**
	 * Copies the container's events into a new list, so the in-place sorts never reorder the
	 * container's own collection; grouped events are left out.
	 */
	private List<SystemEvent> getCurrentSystemEvents()
	{
		StorageComplexContainer plexContainer = BaseLogic.getStorageComplexContainer();
		
		List<SystemEvent> validSEsList = new ArrayList<SystemEvent>();
		List<SystemEvent> allSEsList = new ArrayList<SystemEvent>( plexContainer.getSystemEvents() );
		SystemEvent se = null;
		for(int i =0; allSEsList != null && i<allSEsList.size(); i++)
		{
			se = allSEsList.get(i);
			if(!se.isGrouped())
			{
				validSEsList.add(se);
			}
		}
		return validSEsList;
	}
	
}
