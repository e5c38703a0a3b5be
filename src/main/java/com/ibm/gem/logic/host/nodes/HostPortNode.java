/*
 * Leaf tree node for a single host port, identified by the port bean's id; it never has children.
 */
package com.ibm.gem.logic.host.nodes;

import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.gem.cache.resource.HostPort;

import java.util.Collections;
import java.util.List;

public class HostPortNode extends AbstractBeanNode<HostPort, HostPortNode, HostNode> {

	public HostPortNode(HostPort bean, HostNode parent) {
		super(bean, parent, bean.getId());
	}

	@Override
	public String getLevelUniqueId() {
		return getBean().getId();
	}

	@Override
	protected List<HostPortNode> populateChildren() {
		// Returns a shared immutable empty list, so callers cannot add children.
		return Collections.<HostPortNode> emptyList();
	}
}
