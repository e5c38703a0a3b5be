/*
 * Answers grid requests for the volumes of the current storage image. handlePost copies the base
 * volumes, keeps those matching either a simple regex filter over chosen fields or an advanced
 * filter expression, sorts them with VolumeComparator, and passes the page subset, the total count
 * and the ids of every filtered volume to sendResults. sortVolumes and getVolumeIds are helpers
 * for that flow, and authentication is delegated to AuthenticationHandler.
 */
package com.ibm.gem.servlets;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.volume.VolumeComparator;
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

public class VolumesGridDataHandler extends BaseGridDataHandler {
	
	/**
	 * serialVersionUID gets rid of a warning message.
	 */
	private static final long serialVersionUID = 1L;
	
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	/**
	 * Starts as null in the initializer and is replaced by the constructor, so it is set before
	 * any request is handled.
	 */
	private VolumeComparator volumeComparator;

	{
		volumeComparator = null;
	}

	/**
	 * Property names that may appear in a filter's filterField list; handlePost compares each one
	 * with equals.
	 */
	protected static String FIELD_NAME = "name";
	protected static String FIELD_STATE = "state";
	protected static String FIELD_CAPACITY = "capacity";
	protected static String FIELD_POOL = "pool";
	protected static String FIELD_SAM = "sam";
	protected static String FIELD_EAM = "eam";
	protected static String FIELD_LSS = "lssId";
	protected static String FIELD_MTM = "mtm";
	protected static String FIELD_DATATYPE = "dataType";
	protected static String FIELD_VOLSER = "volser";
	protected static String FIELD_LUNID = "lunid";
	protected static String FIELD_ALLOCATED_CAPACITY = "allocatedCapacity";
	protected static String FIELD_MIGRATING_CAPACITY = "migratingCapacity";
	protected static String FIELD_DETAILED_CAPACITY = "detailedCapacity";
	protected static String FIELD_STORAGETYPE = "storageType";
	protected static String FIELD_ALIASES = "aliases";

	public VolumesGridDataHandler() {
		dataClass = Volume.class;
		volumeComparator = new VolumeComparator();
	}

	@Override
	protected void handlePost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StorageImageContainer imageContainer = BaseLogic.getCurrentStorageImageContainer();
		// The container's volumes are copied into a new list, so the in-place filtering and
		// sorting below act only on this request's copy.
		List<Volume> volumes = new ArrayList<Volume>(imageContainer.getBaseVolumes());
		
		Map params = request.getParameterMap();
		
		// TODO VolumesGridDataHandler.handlePost() -- filtering
		List<Volume> filteredVolumes;
		// Filtering runs when a filter parameter is present, or when an advFilter parameter is
		// present and there is at least one volume. If neither parameter holds a value, p and
		// complexExpr stay null and every volume is kept.
		if (params.containsKey("filter") || (params.containsKey("advFilter") && volumes.size() > 0)) {
			String filterJsonString = request.getParameter("filter");
			JSONObject filter = null;
			Pattern p = null;
			JSONArray complexExpr = null;
			List<String> propertyNameArray = null;
			// The simple filter takes precedence: advFilter is read only when filter is absent.
			if (filterJsonString != null) {
				log.log("filterJsonString=" + filterJsonString);
				filter = (JSONObject) JSONObject.parse(filterJsonString);
				p = getPattern(filter);
				// filterField is a list of property names, all tested against the same pattern p.
				propertyNameArray = (List<String>) filter.get("filterField");
			} else {
				String advFilterJsonString = request.getParameter("advFilter");
				log.log("advFilterJsonString=" + advFilterJsonString);
				if (advFilterJsonString != null) {
					complexExpr = (JSONArray) JSONArray.parse(advFilterJsonString);
				}
			}
			filteredVolumes = new ArrayList<Volume>();
			for (Volume bean : volumes) {
				// a volume is kept as soon as one of the filter fields matches
				boolean matches = true;
				if (p != null) {
					for (String propertyName : propertyNameArray) {
						if (propertyName.equals(FIELD_NAME)) {
							matches = p.matcher(bean.getName()).matches();
						} else if (propertyName.equals(FIELD_VOLSER)) {
							matches = p.matcher(bean.getVolser()).matches();
						} else if (propertyName.equals(FIELD_STATE)) {
							matches = p.matcher(bean.getStateText()).matches();
						} else if (propertyName.equals(FIELD_CAPACITY)) {
							matches = p.matcher(bean.getCapacityText()).matches();
						} else if (propertyName.equals(FIELD_POOL)) {
							matches = p.matcher(bean.getPool()).matches();
						} else if (propertyName.equals(FIELD_STORAGETYPE)) {
							matches = p.matcher(bean.getStorageTypeText()).matches();
						} else if (propertyName.equals(FIELD_SAM)) {
							matches = p.matcher(bean.getSamText()).matches();
						} else if (propertyName.equals(FIELD_EAM)) {
							matches = p.matcher(bean.getEamText()).matches();
						} else if (propertyName.equals(FIELD_LSS)) {
							matches = p.matcher(bean.getLssId()).matches();
						} else if (propertyName.equals(FIELD_MTM)) {
							matches = p.matcher(bean.getMTMText()).matches();
						} else if (propertyName.equals(FIELD_DATATYPE)) {
							matches = p.matcher(bean.getDataTypeText()).matches();
						} else if (propertyName.equals(FIELD_ALLOCATED_CAPACITY)) {
							matches = p.matcher(bean.getAllocatedCapacityText()).matches();
						} else if (propertyName.equals(FIELD_DETAILED_CAPACITY)) {
							matches = p.matcher(bean.getDetailedCapacityText()).matches();
						} else {
							matches = false;
						}
						if (matches) {
							break;
						}						
					}
				} else if (complexExpr != null) {
					matches = evalAdvExpr(complexExpr, bean);
				}
				if (matches) {
					filteredVolumes.add(bean);
				}
			}
		} else {
			// Without a filter the unfiltered copy is used directly, so sorting still leaves the
			// container's list untouched.
			filteredVolumes = volumes;
		}

		// TODO VolumeGridDataHandler.handlePost() -- sorting
		String sortField = params.containsKey("sort") ? request.getParameter("sort") : DEFAULT_SORT_FIELD;
		sortVolumes(filteredVolumes, sortField);
		// Ids are taken from the whole sorted, filtered list, before snipResults cuts out the
		// requested page, so they cover rows outside the page too.
		Object[] ids = getVolumeIds(filteredVolumes);
		
		List<Volume> subset = snipResults(request, filteredVolumes);
		// The total passed is the filtered count, not the size of the page.
		sendResults(request, response, filteredVolumes.size(), subset, ids);
	}

	/**
	 * Sort the volumes on the sort field, which has an optional "-" in front of it.
	 * 
	 * @param volumes
	 * @param sortString
	 */
	private void sortVolumes(List<Volume> volumes, String sortString) {
		boolean isAscending = true;
		// The sort string must have at least one character. For example, "-capacity" gives
		// descending order on "capacity", and "name" gives ascending order on "name".
		if (sortString.charAt(0) == '-') {
			isAscending = false;
			sortString = sortString.substring(1);
		}
		// Final variables, so the anonymous class can use them.
		final boolean ascending = isAscending;
		final String fieldName = sortString;
		Comparator<Volume> comparator = new Comparator<Volume>() {
			/**
			 * Compare volume grid beans on the column/field indicated by String
			 * 'fieldName' with ascending (or descending if false) in mind. This
			 * is just a wrapper around a call to the compareVolumes() method in
			 * the VolumeComparator class, which does the actual work.
			 * 
			 * @see com.ibm.gem.logic.volume.VolumeComparator#compareVolumes
			 */
			@Override
			public int compare(Volume v1, Volume v2) {
				int result = 0;
				try {
					// If compareVolumes throws, the exception is logged and the pair is treated as
					// equal, so the sort continues.
					result = volumeComparator.compareVolumes(v1, v2, fieldName, ascending, getLocaleComparator());
				} catch (Exception e) {
					log.logException(e);
				}
				return result;
			}
		};
		// The direction is applied by compareVolumes, so the order is not reversed again here.
		Collections.sort(volumes, comparator);
	}

	/**
	 * Returns the ids in the same order as the list, so they line up with the sorted rows.
	 */
	private Object[] getVolumeIds(List<Volume> volumes) {
		List<Object> ids = new ArrayList<Object>();
		for (Volume volume: volumes) {
			ids.add(volume.getId());
		}
		return ids.toArray();
	}

	/**
	 * See the super class.
	 * 
	 * @see com.ibm.gem.servlets.BaseGridDataHandler#isAuthenticated(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected boolean isAuthenticated(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		return AuthenticationHandler.isAuthenticated(req, resp);
	}

	/**
	 * Its single constant is the snapshot key prefix that getSnapshotPrefix returns for this
	 * handler.
	 */
	private enum Prefix implements SnapshotKeyPrefix {
		VolumeSnapshot;
	}

	@Override
	protected SnapshotKeyPrefix getSnapshotPrefix() { return Prefix.VolumeSnapshot; }
	
}
