/*
 * Top of the host tree. Building its children loads the current storage image's hosts and a
 * host-id-to-ports map, which host nodes later query through getHostPorts.
 */
package com.ibm.gem.logic.host.nodes;

import com.ibm.evo.tree.AbstractNode;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.logic.BaseLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RootNode extends AbstractNode<HostNode, RootNode> {

	/**
	 * Set only by populateChildren and null until then, so getHostPorts needs that call to have
	 * run first.
	 */
	Map<Integer, List<HostPort>> hostPortsByHosts;

	public RootNode() {
		super(null, null);
	}

	@Override
	public String getLevelUniqueId() {
		return null;
	}

	@Override
	protected List<HostNode> populateChildren() {
		StorageImageContainer imageContainer = BaseLogic.getCurrentStorageImageContainer();

		this.hostPortsByHosts = imageContainer.getHostPortsByHosts();
		List<HostSystem> childBeans = new ArrayList<HostSystem>(imageContainer.getHosts());
		List<HostNode> children = new ArrayList<HostNode>();
        for (HostSystem bean : childBeans) {
        	// Null entries in the host collection are skipped rather than wrapped.
        	if (bean == null) continue;
        	children.add(new HostNode(bean, this));
        }
        // synthetic host entry placed first in the list
        children.add(0, new HostNode(new HostSystem(HostSystem.hostId_UNASSIGNED_HOST_PORT), this));
        
		return children;
	}
	protected List<HostPort> getHostPorts(int hostIdentifier) {
		List<HostPort> portsByHost = this.hostPortsByHosts.get(hostIdentifier);
        // A host with no map entry gets a fresh empty list, so callers never receive null.
        if (portsByHost == null)
        	portsByHost = new ArrayList<HostPort>();
        
        return portsByHost;
	}
}
