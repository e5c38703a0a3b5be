/*
 * Tree node for one extent pool, held as the PoolGridBean the pool-volume root builds; its
 * children are the volumes the root has grouped under the pool's number.
 */
package com.ibm.gem.logic.volume.nodes.poolvol;

import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.pool.beans.PoolGridBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PoolNode extends AbstractBeanNode<PoolGridBean, VolumeNode, RootNode> {
	
	public PoolNode(PoolGridBean unvalidatedBean, RootNode parent) {
		super(unvalidatedBean, parent, unvalidatedBean.getId());
	}
	
	@Override
	public String getLevelUniqueId() {
		return getBean().getId();
	}
	
	/**
	 * provide the children nodes
	 */
	@Override
	protected List<VolumeNode> populateChildren() {
		RootNode rootNode = getParent();
		
		PoolGridBean poolBean = getBean();
		// Looks up by pool number, which works only after the root's populateChildren has filled
		// its volume map; an unknown number gives an empty list.
		List<Volume> volumes = rootNode.getPoolVolumes(poolBean.getPoolNumber());
		// The empty case returns the immutable shared list, while the normal case returns a new
		// ArrayList sized to the volume count.
		if(volumes.size() == 0) {
			return Collections.emptyList();
		}
		
		List<VolumeNode> children = new ArrayList<VolumeNode>(volumes.size());

		Iterator<Volume> iter = volumes.iterator();
		while(iter.hasNext()) {
			Volume bean = iter.next();
			children.add(new VolumeNode(bean, this));		// pass this node as parent
		}
		return children;
	}
	
	/**
	 * Only the name is exposed here; other property names come back as null.
	 */
	public String getName() {
		return getBean().getName();
	}
	
	@Override
	public Object getPropertyValue(String propertyName) throws BeanUtils.BeanException {
		
		Object bean = getBean();
		if(bean == null) {
			return null;
		}
		
		Method getter = BeanUtils.getPropertyGetter(this.getClass(), propertyName);			// call on this tree node, not bean nodel
		if(getter == null) {
			return null;
		}
		
		try {
			return getter.invoke(this);
		} catch (Throwable t) {
			throw new BeanUtils.BeanException(t);
		}
	}
}
