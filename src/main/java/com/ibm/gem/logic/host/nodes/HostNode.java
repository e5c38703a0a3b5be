/*
 * Wraps one host system as a tree node whose children are its host ports. The ports are fetched
 * from the parent root node's host-to-ports map, keyed by the bean's host id.
 */
package com.ibm.gem.logic.host.nodes;

import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostNode extends AbstractBeanNode<HostSystem, HostPortNode, RootNode> {

	public HostNode(HostSystem bean, RootNode parent) {
		super(bean, parent, bean.getId());
	}

	@Override
	public String getLevelUniqueId() {
		return getBean().getId();
	}

	@Override
	protected List<HostPortNode> populateChildren() {
		// The lookup uses getHostId, not the getId that serves as this node's id.
		List<HostPort> childBeans = this.getParent().getHostPorts(this.getBean().getHostId());
		if (childBeans.size() == 0)
			return Collections.<HostPortNode> emptyList();

		List<HostPortNode> children = new ArrayList<HostPortNode>(childBeans.size());
		for (HostPort bean : childBeans)
			children.add(new HostPortNode(bean, this));

		return children;
	}
}
