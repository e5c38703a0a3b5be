/*
 * Leaf node for one volume mapped to a host: it never has children, and its getters expose the
 * volume's values as columns.
 */
package com.ibm.gem.logic.volume.nodes.hostvol;

import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.Volume;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class VolumeNode extends AbstractBeanNode<Volume, VolumeNode, HostNode> {
	
	public VolumeNode(Volume unvalidatedBean, HostNode parent) {
		// The volume's id is read before the superclass constructor runs, so a null volume fails
		// here with a NullPointerException.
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
	
	public String getPool() {
		return getBean().getPool();
	}

	public String getSam() {
		return getBean().getSamText();
	}
	
	public String getLssId() {
		return getBean().getLssId();
	}
	
	public String getMtm() {
		return getBean().getMTMText();
	}
	
	public String getDataType() {
		return getBean().getDataTypeText();
	}
	
	public String getLunid() {
		return getBean().getLunid();
	}
	
	/**
	 * Unlike the other getters this one returns the raw number, so this column's value is a long
	 * rather than text.
	 */
	public long getDetailedCapacity() {
		return getBean().getDetailedCapacity();
	}
	
	@Override
	public Object getPropertyValue(String propertyName) throws BeanUtils.BeanException {
		
		Object bean = getBean();
		if(bean == null) {
			return null;
		}
		
		// Looks up the getter on this node class and invokes it on this node, so only getters this
		// class offers can be read; an unknown name gives null.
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
