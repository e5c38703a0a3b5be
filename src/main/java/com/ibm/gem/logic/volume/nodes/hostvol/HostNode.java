/*
 * Wraps a host bean as a tree node under the host-volume root, with one volume leaf per mapped
 * volume. Children are read from the map the parent root fills in its own populateChildren, so the
 * root must populate before any host expands. Property reads resolve by reflection against this
 * node's getters, not the bean's.
 */
package com.ibm.gem.logic.volume.nodes.hostvol;

import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.host.beans.HostGridBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HostNode extends AbstractBeanNode<HostSystem, VolumeNode, RootNode> {
	
	public HostNode(HostSystem unvalidatedBean, RootNode parent) {
		super(unvalidatedBean, parent, unvalidatedBean.getId());
		setImpersonateBeanType(HostGridBean.class);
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
		HostSystem host = getBean();
		int hostId = host.getHostId();
		
		RootNode rootNode = getParent();
		// Keyed by the numeric host id, not the string id that names the node; a host with no
		// entry in the map gets an empty list.
		List<Volume> volumes = rootNode.getHostVolumes(hostId);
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
	
	public String getName() {
		return getBean().getName();
	}
	
	public String getState() {
		return getBean().getHostStateText();
	}
	
	public String getHostType() {
		return getBean().getHostTypeText();
	}
	
	@Override
	public Object getPropertyValue(String propertyName) throws BeanUtils.BeanException {
		
		Object bean = getBean();
		if(bean == null) {
			return null;
		}
		
		// A property with no getter on this class yields null instead of an error, and any failure
		// inside the getter is wrapped in a BeanException.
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
