package com.ibm.gem.logic.volume.nodes.poolvol;

import com.ibm.evo.tree.AbstractNode;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.pool.beans.PoolGridBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Root of the pool-to-volume tree; its children are the non-null extent pools, sorted by name
 * ignoring case.
 */
public class RootNode extends AbstractNode<PoolNode, RootNode> {
	
	/**
	 * Set only by populateChildren; getPoolVolumes fails with NullPointerException before that.
	 */
	Map<Integer, List<Volume>> volumeSetsByPools;
	
	public RootNode() {
		super(null, null);
	}

	@Override
	public String getLevelUniqueId() {
		return null;	// root node
	}
	
	/**
	 * provide the children nodes
	 */
	@Override
	protected List<PoolNode> populateChildren() {
		StorageImageContainer sic = BaseLogic.getCurrentStorageImageContainer();
		volumeSetsByPools = sic.getVolumeSetsByPools();
		List<ExtentPool> childBean = new ArrayList<ExtentPool>(sic.getExtentPools());
		
		List<PoolNode> children = new ArrayList<PoolNode>();

		Iterator<ExtentPool> iter = childBean.iterator();
		while(iter.hasNext()) {
			ExtentPool bean = iter.next();
			if(bean == null) {
				continue;
			}
			// PoolNode is typed on PoolGridBean, so each ExtentPool must be wrapped; the
			// comparator below casts the bean to PoolGridBean.
			children.add(new PoolNode(new PoolGridBean(bean), this));		// pass root as parent, CAUTION we need to create a PoolGridBean here
		}
		
		// sort the pools by name, ignoring case
		Collections.sort(children, new Comparator() {
			@Override
			public int compare(Object sortObject1, Object sortObject2) {
				PoolGridBean p1 = ((PoolNode)sortObject1).getBean();
				PoolGridBean p2 = ((PoolNode)sortObject2).getBean();
				// Names are lowercased before comparing, so "pool2" sorts before "Pool3". A null
				// name throws NullPointerException.
				return p1.getName().toLowerCase().compareTo(p2.getName().toLowerCase());
			}
		});
		
		return children;
	}
	
	/**
	 * return the volumes mapped to a pool
	 * @param poolNumber pool number
	 * @return the pool's volumes, an empty list if there are none
	 */
	protected List<Volume> getPoolVolumes(int poolNumber) {
		// A pool with no entry gets a new empty list, so the result is never null.
		List<Volume> poolVolumes = this.volumeSetsByPools.get(poolNumber);
		if(poolVolumes == null) {
			poolVolumes = new ArrayList<Volume>();
		}
		return poolVolumes;
	}
}
