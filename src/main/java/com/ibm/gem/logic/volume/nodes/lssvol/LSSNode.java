/*
 * Tree node for one LSS under the LSS-volume root; its children are the LSS's base volumes, one
 * leaf each, in the order the bean returns them.
 */
package com.ibm.gem.logic.volume.nodes.lssvol;

import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.Volume;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LSSNode extends AbstractBeanNode<LSS, VolumeNode, RootNode> {
	
	// constructor of that object will not have impersonated beand type like LSS.
	
	public LSSNode(LSS unvalidatedBean, RootNode parent) {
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
		LSS lss = getBean();
		// Copying into a list accepts any collection the bean returns and sizes the child list; an
		// LSS with no base volumes yields an empty, mutable list.
		List<Volume> childBean = new ArrayList<Volume>(lss.getBaseVolumes());
		
		List<VolumeNode> children = new ArrayList<VolumeNode>(childBean.size());

		Iterator<Volume> iter = childBean.iterator();
		while(iter.hasNext()) {
			Volume bean = iter.next();
			children.add(new VolumeNode(bean, this));		// pass this node as parent
		}
		return children;
	}
	
	/**
	 * The name column shows the LSS id, since this returns the id rather than a separate name.
	 */
	public String getName() {
		return getBean().getId();
	}
	
	@Override
	public Object getPropertyValue(String propertyName) throws BeanUtils.BeanException {
		
		// A node without a bean reports null for every property.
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
