/*
 * Serves performance chart data for system, pool and I/O port objects, using the
 * PerformanceSampleManager of the default storage image. Both public getData and refreshData go
 * through the private getData; refreshData passes excludeStartTime true so repeated polls do not
 * return the point they ended on. For each request, getSamples gathers valid samples, and
 * getSampleDataPoints turns them into x/y points, bucketing them when samples are finer than the
 * requested granularity. A request naming several objects is merged by computeAverageValues and
 * setResponseValues. getObjectNames and getIOPortErrors are separate entry points that read the
 * current storage image container.
 */
package com.ibm.gem.logic.performance;

import com.ibm.gem.cache.PerformanceSampleManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.performance.PoolSample;
import com.ibm.gem.cache.resource.performance.PortSample;
import com.ibm.gem.cache.resource.performance.Sample;
import com.ibm.gem.cache.resource.performance.SystemSample;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.performance.beans.DataRequestBean;
import com.ibm.gem.logic.performance.beans.DataResponseBean;
import com.ibm.gem.logic.performance.beans.IOPortErrorsBean;
import com.ibm.gem.logic.performance.beans.RefreshDataRequestBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceRPC extends BaseLogic {
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    public static final int MAX_OBJECTS_IN_ALERTING_POINT = 6;

    /**
     * Builds one DataRequestBean per refresh request with a one-element domain holding the
     * client's lastX, so getData uses it as the start time and the current time as the end. The
     * result is keyed by line name, and each entry holds the points under "data" and a "lastX" the
     * client can send on its next refresh.
     */
    public static HashMap<String, HashMap<String, Object>> refreshData(RefreshDataRequestBean[] dataIn) {
        DataRequestBean[] reqBeans = new DataRequestBean[dataIn.length];
        int i = 0;
        for (RefreshDataRequestBean reqObj : dataIn) {
            DataRequestBean b = new DataRequestBean();
            b.setDomain(new long[] {reqObj.getLastX()});
            b.setGranularity(reqObj.getGranularity());
            b.setLineName(reqObj.getLineName());
            b.setMetricId(reqObj.getMetricId());
            b.setObjectId(reqObj.getObjectId());
            b.setObjectIds(reqObj.getObjectIds());
            b.setObjectType(reqObj.getObjectType());
            reqBeans[i++] = b;
        }
        
        // Only the first request's lastX is kept, and it becomes the fallback lastX for every line
        // that returns no points. An empty dataIn makes reqBeans[0] throw
        // ArrayIndexOutOfBoundsException.
        Date startTime = new Date(reqBeans[0].getDomain()[0]);
        // Passing true drops any point whose x equals the start time, so the point a client
        // already holds at lastX is not sent twice.
        List<DataResponseBean> dataOut = PerformanceRPC.getData(reqBeans, true);
        
        HashMap<String, HashMap<String, Object>> result = new HashMap<String, HashMap<String, Object>>();
        for (DataResponseBean b : dataOut) {
            HashMap<String, Object> respObj = new HashMap<String, Object>();
            ArrayList<Map> points = (ArrayList<Map>)b.getData();
            respObj.put("data", points);
            long lastX = 0L;
            // With no new points, lastX stays at the start time so the next refresh asks for the
            // same window again. Otherwise it is the x of the list's last point; for points at
            // 60000 and 120000, lastX becomes 120000.
            if (points.isEmpty()) {
                lastX = startTime.getTime();
            } else {
                Map<String, Object> lastPoint = points.get(points.size() - 1);
                lastX = (Long)lastPoint.get("x");
            }
            respObj.put("lastX", lastX);
            // Two requests with the same line name share a key, so the later response replaces the
            // earlier one.
            result.put(b.getLineName(), respObj);
        }
        return result;
    }

    /**
     * Uses excludeStartTime false, so a sample exactly at the requested start time is included.
     */
    public static Object[] getData(DataRequestBean[] dataIn) {
        List<DataResponseBean> dataOut = PerformanceRPC.getData(dataIn, false);
        return dataOut.toArray();
    }
    
    /**
     * Returns one DataResponseBean per request, in request order, each tagged with the request's
     * line name. When no default storage image is available, it returns an empty list without
     * reading any request.
     */
    private static List<DataResponseBean> getData(DataRequestBean[] dataIn, boolean excludeStartTime) {
        
        log.logEntry("getData(DataRequestBean[]");
        
        ArrayList<DataResponseBean> dataOut = new ArrayList<DataResponseBean>();
         
        StorageImage image = getDefaultStorageImage(null);
        
        if (image == null) {
            return dataOut;
        }
        
        StorageImageContainer container = image.getStorageImageContainer();
        
        PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();
        
        for (DataRequestBean d : dataIn) {
         
            log.log("" + d.toString());
            
            // valueOf throws IllegalArgumentException when the metric id matches no MetricType
            // constant.
            Sample.MetricType metricType = Sample.MetricType.valueOf(d.getMetricId());

            Date sTime = new Date(d.getDomain()[0]);
            // A one-element domain means "from this time until now"; a two-element domain gives an
            // explicit range, and getSampleDataPoints swaps the two ends when they are reversed.
            Date eTime = (d.getDomain().length == 2) ? new Date(d.getDomain()[1]) : new Date();
            
            DataResponseBean response = null;
            
            // A null objectId selects the multi-object path, which averages the series of every id
            // in objectIds.
            if (d.getObjectId() == null) {
                
                String[] ids = d.getObjectIds();
                // These checks only log and processing continues. With ids null the loop below
                // throws NullPointerException; with an empty array the merged response has no
                // points and zero firstX and lastX.
                if (ids != null && ids.length == 0) {                    
                    log.log("No objects provided in the request, front-end requested all objects, not supported for 8K");
                } else if (ids == null) {
                    log.log("No objects provided in the request; both objectID and objectIds are null");
                }
                
                DataResponseBean bean = new DataResponseBean<Object>();
                ArrayList<DataResponseBean> objResponses = new ArrayList<DataResponseBean>();
                ArrayList<HashMap<String, Object>> objData = new ArrayList<HashMap<String, Object>>();
                
                for (String id : ids) {
                    
                    // Each object is resampled at the requested granularity first, and objData
                    // pairs its "id" with that point list for computeAverageValues.
                    List<Sample> samples = getSamples(sampleManager, d.getObjectType(), id);
                    bean = getSampleDataPoints(samples, sTime, eTime, d.getGranularity(), metricType, excludeStartTime);
                    
                    HashMap m = new HashMap();
                    m.put("id", id);
                    m.put("data", bean.getData());
                    
                    objData.add(m);
                    objResponses.add(bean);
                }
                
                //Obtain the common finest granularity, firstX and lastX of all objects
                response = setResponseValues(objResponses, response);
                
                //Calculate the average value of the selected objects on the server side
                List averageData = new ArrayList<Object>(computeAverageValues(objData, d.getGranularity(), d.getThresholds()));
                // The averaged points, each with "x", "y", "min" and "max", replace the data of
                // the merged response, which setResponseValues built without any data.
                response.setData(averageData);           
                response.setGranularity(d.getGranularity());
                
                
            } else { //Process requests for a single system, pool, or port
                // A single object's points are returned as getSampleDataPoints built them, without
                // averaging or min/max.
                List<Sample> samples = getSamples(sampleManager, d.getObjectType(), d.getObjectId());
                response = getSampleDataPoints(samples, sTime, eTime, d.getGranularity(), metricType, excludeStartTime);
            }
            // Set on both paths, because refreshData keys its result on the line name.
            response.setLineName(d.getLineName());
            dataOut.add(response);
        }
        return dataOut;
    }
    
    /*
     * Returns an array of "id":"name" pairs for the object IDs passed in
     */
    public static Collection<HashMap<String, String>> getObjectNames(String[] objectIds, String objectCategory) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < objectIds.length; i++) {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("id", objectIds[i]);
            String name = null;
            // Only "system" and "pool" are looked up. For "system", every id gets the same storage
            // image nickname; any other category leaves name null.
            if ("system".equals(objectCategory)) {
                name = getSystemObjectName();
            } else if ("pool".equals(objectCategory)) {
                name = getPoolObjectName(objectIds[i]);
            }
            // A missing name falls back to the id itself, so every entry always has a non-null
            // "name".
            if (name == null) {
                name = objectIds[i];
            }
            m.put("name", name);
            list.add(m);
        }
        return list;
    }
    
    /**
     * Ignores any object id and returns the nickname of the current storage image.
     */
    private static String getSystemObjectName() {
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        StorageImage image = imageContainer.getStorageImage();
        return image.getNickname();
    }
    
    private static String getPoolObjectName(String objectId) {
        String name = null;
        
        // Pool ids must be decimal pool numbers; any other text makes Integer.valueOf throw
        // NumberFormatException.
        int poolNumber = Integer.valueOf(objectId);
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        // An unknown pool number gives null here, and getObjectNames then shows the raw id.
        ExtentPool pool = imageContainer.getExtentPool(poolNumber);
        
        if (pool != null) {
            name = pool.getNickname();
        }
        
        return name;
    }
    
    @SuppressWarnings("unchecked")
    private static List<Sample> getSamples(PerformanceSampleManager sampleManager, String objectType, String objectId) {
        
        log.log("objectType=" + objectType + ", objectId=" + objectId);
        
        List<Sample> samples = new ArrayList<Sample>();
        
        if (objectType.equals("system")) {
            List<SystemSample> systemSamples = sampleManager.getSystemSamples();
            if (systemSamples == null) {
                systemSamples = new ArrayList<SystemSample>();
            }
            for (SystemSample sample : systemSamples) {
                if (sample.isSampleValid()) {
                    samples.add(sample);
                }
            }
        } else if (objectType.equals("pool")) {
            int poolNumber = Integer.valueOf(objectId);
            log.log("Retrieving pool samples for " + poolNumber);
            List<PoolSample> poolSamples = sampleManager.getPoolSamples(poolNumber);
            if (poolSamples == null) {
                poolSamples = new ArrayList<PoolSample>();
            }
            for (PoolSample sample : poolSamples) {
                if (sample.isSampleValid()) {
                    samples.add(sample);
                }
            }
        } else if (objectType.equals("ioport")) {
            // I/O port ids are text, converted to an interface id by IOPort before the lookup.
            int interfaceId = IOPort.getInterfaceIdFromText(objectId);
            log.log("Retrieving I/O ports for " + objectId + " (" + interfaceId + ")");
            List<PortSample> portSamples = sampleManager.getPortSamples(interfaceId);
            if (portSamples == null) {
                portSamples = new ArrayList<PortSample>();
            }
            for (PortSample sample : portSamples) {
                if (sample.isSampleValid()) {
                    samples.add(sample);
                }
            }
        }
        
        return samples;
    }
    
    /**
     * Turns a sample series into maps with "x" (sample time) and "y" (metric value). Every
     * in-range sample becomes a point when samples are at least as coarse as requestedInterval;
     * otherwise samples are grouped into buckets of requestedInterval. firstX and lastX come from
     * the whole series, not just the in-range part.
     */
    private static <T> DataResponseBean getSampleDataPoints(List<Sample> samples, Date startTime, Date endTime, long requestedInterval, Sample.MetricType metricType, boolean excludeStartTime) {
		
		log.log("startTime=" + startTime + ", endTime=" + endTime + ", requestedInteval=" + requestedInterval + ", metricType=" + metricType);
		
		// A reversed range is swapped rather than rejected; start 5000 and end 2000 become start
		// 2000 and end 5000.
		if (startTime.after(endTime)) {
			Date newStartTime = new Date(endTime.getTime());
			endTime = startTime;
			startTime = newStartTime;
		}
		
		List<Sample> activeSamples = new ArrayList<Sample>();
        // With no samples at all, firstX and lastX both fall back to the current time.
        long firstTime = new Date().getTime();
        long lastTime = firstTime;

		// Collect all the current values that are within our time range
		long averageInterval = 0;
		// averageInterval is the mean getSampleInterval of in-range samples only; three samples
		// with intervals 60000, 60000 and 120000 give 80000. The division is skipped when none are
		// in range, leaving 0.
		if (samples.size() > 0) {
	    	Sample firstSample = samples.get(0);
	    	Sample lastSample = samples.get(samples.size() - 1);
            firstTime = firstSample.getTime();
	        lastTime = lastSample.getTime();
			for (Sample sample : samples) {
				long sampleTime = sample.getTime();
				if (isWithinRange(startTime, endTime, sampleTime)) {
					activeSamples.add(sample);
					averageInterval += (long)sample.getSampleInterval();
				}
			}
			// Divide by the number of active samples to get the average
			if (activeSamples.size() > 0) {
			    averageInterval /= activeSamples.size();
			}
		}
		
		List dataPoints = new ArrayList<Object>();

		int sampleCount = activeSamples.size();
		
		log.log("Number of active samples: " + sampleCount + ", averageInterval: " + averageInterval + ", requestedInterval: " + requestedInterval);
		
		if (sampleCount == 0) {
			log.log("No active samples available, returning no data points");
		} else if (averageInterval >= requestedInterval) { // no need to aggregate data
			log.log("Returning all active samples");
			for (Sample sample : activeSamples) {
			    long newX = sample.getTime();
			    // The same start-time exclusion is applied on the bucketed path below.
			    if (excludeStartTime && newX == startTime.getTime()) {
			        continue; // skip data at startTime if startTime is to be excluded
			    }
				double newY = sample.getMetricValue(metricType);
				HashMap newDataPoint = new HashMap();
				newDataPoint.put("x", newX);
				newDataPoint.put("y", newY);
				dataPoints.add(newDataPoint);
			}
			log.log("Number of active samples returned: " + dataPoints.size());
		} else { // data needs to be aggregated at requested interval size
            
            Sample firstActiveSample = activeSamples.get(0);
            Sample lastActiveSample = activeSamples.get(sampleCount - 1);
			long lastDataPoint = lastActiveSample.getTime();
			long firstDataPoint = firstActiveSample.getTime();

			// Create a list of sample lists that each contain the samples for a point in time
			List<List<Sample>> sampleLists = new ArrayList<List<Sample>>();
			List<Sample> intervalSamples = new ArrayList<Sample>();
			
			// The first boundary is the next multiple of requestedInterval strictly after the
			// first point; for a first point at 125000 and interval 60000, that is 125000 - 5000 +
			// 60000 = 180000. An interval of 0 makes the modulo throw ArithmeticException.
			long boundary = (firstDataPoint - (firstDataPoint % requestedInterval)) + requestedInterval;
			log.log("First data point = " + new Date(firstDataPoint));
			log.log("First data boundary = " + new Date(boundary));

			long finalBoundary = 0;
			for (Sample sample : activeSamples) {
				long x = sample.getTime();

				// A sample at or past the boundary closes the open bucket and moves the boundary
				// on by whole intervals, so empty intervals produce no bucket. Example with
				// interval 60000: samples at 130000, 150000 and 190000 give buckets {130000,
				// 150000} and {190000}. With requestedInterval -1 the loop never runs, and all
				// samples fall into one bucket.
				while ((x >= boundary) && (requestedInterval != -1)) {
					if (intervalSamples.size() > 0) {
						// A copy is stored because intervalSamples is cleared and reused for the
						// next bucket.
						List<Sample> sampleList = new ArrayList<Sample>(intervalSamples);
						sampleLists.add(sampleList); // copy the sublist into the list
						intervalSamples.clear();
						// finalBoundary is only written to the log.
						finalBoundary = boundary;
					}
					boundary += requestedInterval;
				}
				intervalSamples.add(sample);
			}
			// The last open bucket holds the newest samples.
			if (intervalSamples.size() > 0) {
				sampleLists.add(intervalSamples);
			}
			
			log.log("Final boundary = " + new Date(finalBoundary));
			log.log("Number of agg sample lists: " + sampleLists.size());
			
			if (sampleLists.size() == 0) {
				log.log("No samples available for requested interval, returning no data points");
			} else {
				for (List<Sample> aggSampleList : sampleLists) {
				    // Each bucket becomes one point, with its x and y computed by Sample's static
				    // list helpers for the chosen metric.
				    long newX = Sample.getSampleTime(aggSampleList);
				    if (excludeStartTime && newX == startTime.getTime()) {
				        continue; // skip data at startTime if startTime is to be excluded
				    }
					double newY = Sample.getMetricValue(aggSampleList, metricType);
					HashMap newDataPoint = new HashMap();
					newDataPoint.put("x", newX);
					newDataPoint.put("y", newY);
					dataPoints.add(newDataPoint);
				}

				if (dataPoints.size() == 0) {
					log.log("No aggregated samples available for requested interval, returning no data points");
				} else {
					log.log("Incoming samples = " + sampleCount + ", startTime: " + new Date(firstDataPoint) + ", endTime: " + new Date(lastDataPoint));
					
			        // This block only logs the x range of the bucketed points; it does not change
			        // dataPoints.
			        ArrayList<Map<String, T>> mapList = new ArrayList<Map<String, T>>((List)dataPoints);
			        
					Map<String, T> m1 = mapList.get(0);
                    Map<String, T> m2 = mapList.get(mapList.size() - 1);
                    long mStartTime = (Long) m1.get("x");
                    long mEndTime = (Long) m2.get("x");
					
					log.log("Aggregated array data points = " + dataPoints.size() + "startTime: " + new Date(mStartTime) + " endTime: " + new Date(mEndTime));
				}
			}			
		}

        DataResponseBean response = new DataResponseBean<Object>();
        response.setData(dataPoints);
        // The finest granularity is reported as 60000 ms whatever the samples' own intervals are.
        response.setFinestGranularity(60000L);
        response.setGranularity(requestedInterval);
        // These come from the full sample list, or from the current time when it is empty, not
        // from the filtered range.
        response.setFirstX(firstTime);
        response.setLastX(lastTime);
        
		return response;
	}
    
    /**
     * Calculates the average of all the values in all the sample objects in the allData array, down-sampled
     * at the requested interval on the server side.
     * @param allData : Input data that has all the data samples of objects for the selected time range.
     * @param reqInterval : Granularity selected by user.
     * @param thresholds : Alerting thresholds (not used in the calculation)
     */
    private static <T> Collection<Map<String, T>> computeAverageValues(ArrayList<HashMap<String, Object>> allData, long reqInterval, HashMap<String, Object> thresholds){
        
        // Output holds one map per block, with "x" and "y" averaged over every object's points in
        // that block and "min" and "max" the extremes of y. Blocks with no points add nothing, so
        // a gap in all series leaves no entry.
        Collection<Map<String, T>> newData = new ArrayList<Map<String, T>>();
                
        //-----------------------------------------------------------------------------------------
        //--                PART 1:  Find lastDataPoint, firstDataPoint and 
        //--                         block size for average calculation
        //-----------------------------------------------------------------------------------------
        
        long firstDataPoint = 0;
        long lastDataPoint = 0;
        int largestDataArraySize = 0;
        
        int numObjects = allData.size();
        boolean checkThresholds = false;
        
        Map<String, Object> allObjects = new HashMap<String, Object>();
        for (int i=0; i < numObjects; i++){
            List<Map<String, T>> data = new ArrayList<Map<String, T>>();
            
            //Collect all data points for the object, sorted by time
            data = (List<Map<String, T>>) allData.get(i).get("data");
            // Sorts each list in place by ascending x, which the scan below relies on when it
            // stops at the first point past the boundary.
            Collections.sort(data, new Comparator<Map<String, T>>(){
                public int compare(Map<String, T> a, Map<String, T> b){
                    Long lb = (Long)a.get("x");
                    Long la = (Long)b.get("x");
                    return lb.compareTo(la);
                }
            });
            
            // A repeated id replaces the earlier list in allObjects, though both lists still widen
            // firstDataPoint and lastDataPoint.
            String id = (String)allData.get(i).get("id");
            
            // An object with no data points adds nothing to the average.
            if (data.isEmpty()) {
                continue;
            }
            
            //Find out the first and last data point, and the largest data array size
            if (allObjects.isEmpty()){
                firstDataPoint = (Long)data.get(0).get("x");
                lastDataPoint = (Long)data.get(data.size()-1).get("x");
                largestDataArraySize = data.size();
                
            }
            else{
                // The range spans all objects: lists covering 60000..300000 and 120000..360000
                // give firstDataPoint 60000 and lastDataPoint 360000.
                firstDataPoint = firstDataPoint < (Long)data.get(0).get("x") ? firstDataPoint : (Long)data.get(0).get("x");
                lastDataPoint = lastDataPoint > (Long)data.get(data.size()-1).get("x") ?
                                 lastDataPoint : (Long)data.get(data.size()-1).get("x");
                largestDataArraySize = largestDataArraySize > data.size() ?
                                 largestDataArraySize : data.size();
            }
              
            //allObjects maps each object id to its sorted data points
            allObjects.put(id, (List<Map<String, T>>) data);
        }
        
        // Same rounding as in getSampleDataPoints: first boundary is the next multiple of
        // reqInterval after the earliest point. reqInterval 0 throws ArithmeticException.
        // A reqInterval of -1 averages all points in one block ending at lastDataPoint.
        long step = reqInterval == -1 ? (lastDataPoint - firstDataPoint) + 1 : reqInterval;
        // Example: firstDataPoint 65000 with reqInterval 60000 gives a first boundary of 120000.
        // With -1, first 60000 and last 360000 give a step of 300001 and a boundary of 360000, so
        // one pass takes every point.
        long boundary = reqInterval == -1 ? lastDataPoint : ((firstDataPoint - (firstDataPoint % step)) + step);
        
        //Maintain a list of values to delete the values that are averaged from allObjects
        Map<String, Object> delList = new HashMap<String, Object>(); 


        //-----------------------------------------------------------------------------------------
        //-- PART 2: Calculate average, min and max values for sampling points
        //-----------------------------------------------------------------------------------------
        
        log.log("firstDataPoint: " + firstDataPoint + "; requested granularity: " + reqInterval);
        // Runs while the previous boundary is not past lastDataPoint, so the newest points are
        // averaged too.
        for(int i = 1; boundary - step <= lastDataPoint; boundary += step){

            // Sums are taken over all objects together, not per object. With boundary 120000, A at
            // 65000 (y 10) and 110000 (y 20), and B at 90000 (y 30), the point is x 88333, y 20,
            // min 10 and max 30.
            double yValue = 0;
            long xValue = 0;
            int numSamples = 0;
            
            //Alert point arrays, not populated
            List<Map<String, Object>> minArray = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> maxArray = new ArrayList<Map<String, Object>>();
            
            //Store the highest value in the block
            double maxValue = 0;
            
            //Store the lowest value in the block
            double minValue = 0;
            
            for (Map.Entry<String, Object> e : allObjects.entrySet()) {
                String id = e.getKey();
                List<Map<String, T>> object = (List<Map<String, T>>) e.getValue();
                
                List<Object> indices = new ArrayList<>();
                
                // Because each list is sorted and consumed points are removed, the points taken
                // are always a prefix ending just before the first x past the boundary.
                for (Map<String, T> dataPoint : object){
                    long x = (Long)dataPoint.get("x");
                    // Each y must be a Double and each x a Long, as getSampleDataPoints stores
                    // them; any other type throws ClassCastException.
                    double y = (Double)dataPoint.get("y");
                                      
                    //Append the data point to a new Array 
                    if (x <= boundary){
                        xValue += x;
                        yValue += y;
                        
                        numSamples += 1;                        
                        // indexOf matches maps by content and returns the first equal point in the
                        // list.
                        int index = object.indexOf(dataPoint);
                        if (index != -1)
                            indices.add(new Integer(index));
       
                        if (numSamples == 1){
                            minValue = y;
                            maxValue = y;
                        }
                        else {
                            minValue = y < minValue ? y : minValue;
                            maxValue = y > maxValue ? y : maxValue;
                        }
               
                        
                    }
                    else{
                        break;
                    }
                }
                // Records which indices were consumed so they are removed before the next
                // boundary.
                delList.put(id, indices);
            }
            
            // x is averaged with integer division, so fractional milliseconds are dropped.
            if (numSamples > 0) {
                long newX = xValue / numSamples;
                double newY = yValue / numSamples;
                HashMap newSample = new HashMap();
                newSample.put("x", newX);
                newSample.put("y", newY);
                newSample.put("min", minValue);
                newSample.put("max", maxValue);
                newData.add(newSample);
                
            }
                                                 
            // Consumed points are removed so the next block, with boundary one step later, sees
            // only newer points.
            for (String id : allObjects.keySet()) {
                List<Map<String, T>> data = (List<Map<String, T>>)allObjects.get(id);
                List<Integer> indices = new ArrayList<Integer>();
                if (delList.containsKey(id)) {
                    indices = (List<Integer>) delList.get(id);
                }
                if (indices != null && indices.size() > 0) {
                    // remove from the highest index down so earlier removals don't shift later ones
                    for (int k = indices.size() - 1; k >= 0; k--) {
                        Integer index = indices.get(k);
                        // Indices outside the current list size are skipped instead of being
                        // removed.
                        if(index >= 0 && index < data.size()) {
                            data.remove(index.intValue());
                        }
                    }
                }
            } 
            
        } // outer for      
        
        return newData;
    }
    
    
    /**
     * Implements the logic to append new data points to the alert point arrays
     * @param minArray : Array of the lowest data points.
     * @param newMin   : New data point that replaces the highest entry of the min array if it is lower
     * @return : Returns the updated array
     */
    private static ArrayList updateMinData(ArrayList<Map<String, Object>> minArray, Map<String, Object> newMin)
    {
        // The "value" entries must be Doubles, or the unboxing cast throws ClassCastException.
        // Example: values [5, 9, 7] with a new value of 6 remove the 9 and give [5, 7, 6].
        double min = (double)newMin.get("value");
        double maxValue = 0;
        int maxIndex = 0;
        
    
        for (int i = 0; i < minArray.size(); i++){
            Map<String, Object> m = minArray.get(i);
            double currValue = (double)m.get("value");
            
            if (i == 0){
                maxIndex = i;
                maxValue = currValue;                
            }
            else {
                if (currValue > maxValue) {
                   maxIndex = i;
                   maxValue = currValue;
                }
                
            }
        }

        // For an empty array maxValue stays 0, so a non-negative new value is not added and a
        // negative one makes remove(0) throw IndexOutOfBoundsException.
        if (maxValue > min) {
            minArray.remove(maxIndex);
            minArray.add(newMin);
        }
        return minArray;
    }
    
    
    /**
     * Implements the logic to append new data points to the alert point arrays
     * @param maxArray : Array of the highest data points.
     * @param newMax   : New data point that replaces the lowest entry of the max array if it is higher
     * @return : Returns the updated array
     */
    private static ArrayList updateMaxData(ArrayList<Map<String, Object>> maxArray, Map<String, Object> newMax)
    {
        // Mirrors updateMinData: values [5, 2, 7] with a new value of 4 remove the 2 and give [5,
        // 7, 4].
        double max = (double)newMax.get("value");
        double minValue = 0;
        int minIndex = 0;
        
    
        for (int i = 0; i < maxArray.size(); i++){
            Map<String, Object> m = maxArray.get(i);
            double currValue = (double)m.get("value");
            
            if (i == 0){
                minIndex = i;
                minValue = currValue;                
            }
            else {
                if (currValue < minValue) {
                   minIndex = i;
                   minValue = currValue;
                }
                
            }
        }

        // For an empty array minValue stays 0, so a non-positive new value is not added and a
        // positive one makes remove(0) throw IndexOutOfBoundsException.
        if (minValue < max) {
            maxArray.remove(minIndex);
            maxArray.add(newMax);
        }
        return maxArray;
    }

    
    /**
     * Merges per-object responses into the span that every object covers: the latest firstX, the
     * earliest lastX and the coarsest finest granularity. Firsts of 1000 and 5000 with lasts of
     * 9000 and 7000 give 5000 and 7000. The response argument is not read, and an empty list
     * yields zeros and no line name.
     */
    private static DataResponseBean setResponseValues(List<DataResponseBean> allResponses, DataResponseBean response){
         DataResponseBean result = new DataResponseBean<Object>();
         
         long firstX = 0;
         long lastX = 0;
         long finestGranularity = 0;
         
         for (int i=0; i < allResponses.size(); i++){
             
             DataResponseBean b = allResponses.get(i);
             
             if(i == 0){
                 result.setLineName(b.getLineName());    
                 result.setGranularity(b.getGranularity());    
                 finestGranularity = b.getFinestGranularity();
                 firstX = b.getFirstX();
                 lastX = b.getLastX();   
             }
             else{
                 finestGranularity = finestGranularity < b.getFinestGranularity() ? b.getFinestGranularity() : finestGranularity;
                 firstX = firstX < b.getFirstX() ? b.getFirstX() : firstX;
                 lastX = lastX > b.getLastX() ? b.getLastX() : lastX;
             }
         }
         
         result.setFinestGranularity(finestGranularity);
         result.setFirstX(firstX);
         result.setLastX(lastX);   
         
         return result;
     };
    
    
    private static boolean isWithinRange(Date startDate, Date endDate, long testDate) {
        // Both ends are inclusive, so a sample exactly at the start or end time is kept.
        return !(testDate < startDate.getTime() || testDate > endDate.getTime());
    }

    /**
     * Gathers port samples from the last 24 hours per selected port and feeds each one into that
     * port's IOPortErrorsBean; unlike getSamples, it does not filter by isSampleValid.
     * errorsStartTime and errorsEndTime span the oldest and newest sample across all ports.
     */
    public static Map<String, Object> getIOPortErrors(String[] selectedPortIds) {
        
        log.logEntry();
        
        StorageImageContainer container = getCurrentStorageImageContainer();
        PerformanceSampleManager sampleManager = container.getPerformanceSampleManager();
        
        List<IOPortErrorsBean> IOPortErrorsBeanList = new ArrayList<IOPortErrorsBean>();
        
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. All ports share this cutoff because it is computed
        // once, before the loop.
        long oldestRequestedSampleTime = System.currentTimeMillis() - (24 * 60 * 60 * 1000); //24 hrs ago
        long oldestActualSampleTime = 0;
        long newestActualSampleTime = 0;
        
        for (String selectedPortId : selectedPortIds) {
            
            int interfaceId = IOPort.getInterfaceIdFromText(selectedPortId);
            
            log.log("Processing port " + selectedPortId);
            
            List<PortSample> portSamples = sampleManager.getPortSamples(interfaceId, oldestRequestedSampleTime);
            
            if (portSamples == null) {
                portSamples = new ArrayList<PortSample>();
            }
            
            IOPortErrorsBean errorBean = new IOPortErrorsBean(selectedPortId);

            for (PortSample portSample : portSamples) {
                errorBean.updateErrorCountsFromSample(portSample);
                // 0 is used as the "not yet set" marker, so a sample whose time is 0 is not
                // treated as the oldest.
                if (portSample.getTime() < oldestActualSampleTime || oldestActualSampleTime == 0) {
                    oldestActualSampleTime = portSample.getTime();
                }
                if (portSample.getTime() > newestActualSampleTime) {
                    newestActualSampleTime = portSample.getTime();
                }
            }
            
            // Totals are computed only after every sample of the port has updated the per-type
            // counts.
            errorBean.updateTotalErrors();

            IOPortErrorsBeanList.add(errorBean);
        }
        
        // With no samples on any port, the window falls back to the requested cutoff and the
        // current time, so both values are always non-zero.
        if (oldestActualSampleTime == 0) { // no valid samples were found
            oldestActualSampleTime = oldestRequestedSampleTime;
        }
        
        if (newestActualSampleTime == 0) { // no valid samples were found
            newestActualSampleTime = System.currentTimeMillis();
        }
        
        log.logExit("Returning " + IOPortErrorsBeanList.size() + " beans");
        
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("data", IOPortErrorsBeanList);
        result.put("errorsStartTime", oldestActualSampleTime);
        result.put("errorsEndTime", newestActualSampleTime);
        
        return result;
    }
   
}
