/*
 * Leaf node for one base volume of an LSS; it never has children, and its getters expose the
 * volume's display values as properties read by reflection.
 */
package com.ibm.gem.logic.volume.nodes.lssvol;

import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.Volume;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class VolumeNode extends AbstractBeanNode<Volume, VolumeNode, LSSNode> {
	
	public VolumeNode(Volume unvalidatedBean, LSSNode parent) {
		// The volume id is read before the superclass constructor runs, so a null volume throws
		// NullPointerException here.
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
	
	public String getMtm() {
		return getBean().getMTMText();
	}
	
	public String getDataType() {
		return getBean().getDataTypeText();
	}
	
	public String getVolser() {
		return getBean().getVolser();
	}
	
	public String getAllocatedCapacity() {
		return getBean().getAllocatedCapacityText();
	}
	
	/**
	 * Returns the bean's text form of the detailed capacity, so this column is a string.
	 */
	public String getDetailedCapacity() {
		return getBean().getDetailedCapacityText();
	}
	
	/**
	 * The alias count is a primitive int, which Method.invoke boxes to an Integer in
	 * getPropertyValue.
	 */
	public int getAliases() {
		return getBean().getAliases();
	}
	
	@Override
	public Object getPropertyValue(String propertyName) throws BeanUtils.BeanException {
		
		Object bean = getBean();
		if(bean == null) {
			return null;
		}
		
		// Resolves the getter on this node class rather than the Volume bean, so a property is
		// readable only through a getter this node offers; otherwise null.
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
