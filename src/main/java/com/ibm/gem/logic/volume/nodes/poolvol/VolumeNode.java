/*
 * Leaf node for one volume in an extent pool; it has no children and exposes the volume's text
 * values, including migrating capacity, as getters read by reflection.
 */
package com.ibm.gem.logic.volume.nodes.poolvol;

import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.Volume;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class VolumeNode extends AbstractBeanNode<Volume, VolumeNode, PoolNode> {
	
	public VolumeNode(Volume unvalidatedBean, PoolNode parent) {
		// The id is read before the superclass constructor runs, so a null volume throws
		// NullPointerException.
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
		return Collections.emptyList();
	}
	
	public String getName() {
		return getBean().getName();
	}

	public String getState() {
		return getBean().getStateText();
	}
	
	
	public String getCapacity() {
		return getBean().getCapacityText();
	}
	
	public String getEam() {
		return getBean().getEamText();
	}
	
	public String getSam() {
		return getBean().getSamText();
	}
	
	public String getVolser() {
		return getBean().getVolser();
	}
	
	public String getAllocatedCapacity() {
		return getBean().getAllocatedCapacityText();
	}

	public String getMigratingCapacity() {
		return getBean().getMigratingCapacityText();
	}
	
	public String getDetailedCapacity() {
		// Returns the text form of the detailed capacity, unlike the host view's volume node,
		// which returns the raw long.
		return getBean().getDetailedCapacityText();
	}
	
	@Override
	public Object getPropertyValue(String propertyName) throws BeanUtils.BeanException {
		
		Object bean = getBean();
		if(bean == null) {
			return null;
		}
		
		// The getter is found on this node class and invoked on this node, so each column goes
		// through these wrappers; unknown names return null and getter failures are wrapped in
		// BeanException.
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
