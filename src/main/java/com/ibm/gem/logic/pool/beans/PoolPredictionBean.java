/*
 * Holds one capacity prediction for a rank group: the rank group, the extent type and the managed
 * array numbers. createPoolPredictionBean builds a bean from a successful
 * NIPoolCapacityPredictionResult. mergePoolPredictionBeansByNode folds such beans into one per
 * rank group. The private constructor leaves these two static methods as the only way to create
 * instances.
 */
package com.ibm.gem.logic.pool.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.storage.ess.ni.application.results.NIPoolCapacityPredictionResult;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * Class including pool prediction data. 
 * Contains list of data for each pool.
 *
 */
public class PoolPredictionBean extends JSONAble {

	private static final long serialVersionUID = 1L;
	
	@JSONSerializable
	public int rankGroup;
	@JSONSerializable
	public Constants.StorageType extentType;
	/**
	 * Managed array numbers in the order the prediction result listed them, extended when beans
	 * are merged.
	 */
	@JSONSerializable
	public int[] arrayIDList = null;
	
	public int[] getArrayIDList() {
		return arrayIDList;
	}
	
	public Constants.StorageType getExtentType() {
		return extentType;
	}
	
	public int getRankGroup() {
		return rankGroup;
	}
	
	@Override
	public String toString() {
		// Joins the numbers with commas and no spaces, e.g. [1,4,7]; a null list prints as [].
		StringBuilder arrayIds = new StringBuilder();
		arrayIds.append("[");
		if (arrayIDList != null) {
			for (int i = 0; i < arrayIDList.length; i++) {
				if (i != 0) {
					arrayIds.append(",");
				}
				arrayIds.append(arrayIDList[i]);
			}
		}
		arrayIds.append("]");		
		
		return "PoolPredictionBean [rankGroup=" + rankGroup + ", extentType="
				+ extentType + ", arrayIDList=" + arrayIds.toString() + "]";
	}
	
	private PoolPredictionBean()
	{
	}
	
	public static PoolPredictionBean createPoolPredictionBean(
			StorageImageContainer suc, NIPoolCapacityPredictionResult result) {
		
		// Rejects null inputs and unsuccessful results with IllegalStateException; the message
		// shows the successful flag, or null when result itself is null.
		if (suc == null || result == null || !result.isSuccessful()) {
			throw new IllegalStateException("Illegal state: createPoolPredictionBean(StorageImageContainer suc, NIPoolCapacityPredictionResult result)"
					+ " suc = " + suc + ", result = " + result + 
					"(successful:" + ((result != null)?Boolean.valueOf(result.isSuccessful()):null) + ")" );
		}
		
		PoolPredictionBean prediction = new PoolPredictionBean();
		
		NIMArrayID[] mArrays = result.getMArrays();
		prediction.rankGroup = result.getRankGroup();
		// Maps the result's raw extent type onto the Constants.StorageType enum.
		prediction.extentType = Constants.StorageType.getStorageTypeEnum(result.getExtentType());
		prediction.arrayIDList = new int[mArrays.length];
		
		for (int i = 0; i < mArrays.length; i++) {
			NIMArrayID niMArrayID = mArrays[i];
			prediction.arrayIDList[i] = niMArrayID.getMArrayNumber();
		}
		
		return prediction;
	}
	
	/**
	 * Merge pool prediction beans per rank group, appending the managed array IDs
	 * of beans that share a rank group.
	 * 
	 * @param poolPredictionBeans - array of pool predictions per node 
	 * @return combined pool predictions per node
	 */
	public static PoolPredictionBean[] mergePoolPredictionBeansByNode(PoolPredictionBean[] poolPredictionBeans) {
		
		if (poolPredictionBeans == null || poolPredictionBeans.length <= 0) {
			throw new IllegalStateException("Illegal arguments: mergePoolPredictionBeansByNode(PoolPredictionBean[] poolPredictionBeans)"
					+ " poolPredictionBeans = " + poolPredictionBeans);
		}
		
		PoolPredictionBean[] poolPredictionBeansByNode = null;
		PoolPredictionBean poolPredictionBeanByNode = null;
		PoolPredictionBean poolPredictionBean = null;
		Map<Integer,PoolPredictionBean> poolPredictionBeanMap = new HashMap<Integer, PoolPredictionBean>();
		
		// Groups the input beans by rank group. For example, rank group 0 with [1,2], rank group 1
		// with [3], and rank group 0 with [4] yield rank group 0 with [1,2,4] and rank group 1
		// with [3].
		for (int i=0; i<poolPredictionBeans.length; i++) {
			
			poolPredictionBean = poolPredictionBeans[i];
			
			poolPredictionBeanByNode = poolPredictionBeanMap.get(poolPredictionBean.getRankGroup());
			if (poolPredictionBeanByNode == null) {
				poolPredictionBeanByNode = new PoolPredictionBean();
				poolPredictionBeanByNode.rankGroup = poolPredictionBean.getRankGroup();
				// The extent type comes from the first bean seen for a rank group; the types of
				// later beans in the same group are not checked or kept.
				poolPredictionBeanByNode.extentType = poolPredictionBean.getExtentType();
				// The first bean's array is shared, not copied, until a later bean in the same
				// group triggers the append below.
				poolPredictionBeanByNode.arrayIDList = poolPredictionBean.getArrayIDList();
				poolPredictionBeanMap.put(poolPredictionBeanByNode.rankGroup, poolPredictionBeanByNode);
			} else {
				// append Managed arrays IDs
				int [] newArrayIDList = Arrays.copyOf(poolPredictionBeanByNode.arrayIDList, poolPredictionBeanByNode.arrayIDList.length + poolPredictionBean.arrayIDList.length);
		        
				// Together with Arrays.copyOf above, this builds a new array, so the first bean's
				// array is never written to.
				System.arraycopy(poolPredictionBean.arrayIDList, 0, newArrayIDList, poolPredictionBeanByNode.arrayIDList.length, poolPredictionBean.arrayIDList.length);
		        poolPredictionBeanByNode.arrayIDList = newArrayIDList;
			}
		}
		
		if (poolPredictionBeanMap.size() > 0) {
			int idx = 0;
			poolPredictionBeansByNode = new PoolPredictionBean[poolPredictionBeanMap.size()];
			// Output order follows HashMap key iteration, not the order of the input beans.
			for (Integer rankGroup : poolPredictionBeanMap.keySet()) {
				poolPredictionBeansByNode[idx++] = poolPredictionBeanMap.get(rankGroup);
			}
		}
		
		return poolPredictionBeansByNode;
	}
}
