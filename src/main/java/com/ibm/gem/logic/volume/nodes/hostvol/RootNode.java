package com.ibm.gem.logic.volume.nodes.hostvol;

import com.ibm.evo.tree.AbstractNode;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.logic.BaseLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Top of the host-to-volume tree: a node for id -2, an optional node for id -4, then one node per
 * host.
 */
public class RootNode extends AbstractNode<HostNode, RootNode> {
	
	/**
	 * Filled only by populateChildren; getHostVolumes throws NullPointerException if called before
	 * that.
	 */
	Map<Integer, List<Volume>> volumesByHosts;
	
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
	protected List<HostNode> populateChildren() {
		StorageImageContainer sic = BaseLogic.getCurrentStorageImageContainer();
		volumesByHosts = sic.getVolumeSetsByHosts();
		List<HostNode> children = new ArrayList<HostNode>();
		
		// don't pass the HostSystem cache bean here, create a dummy.
		HostSystem unmanagedVolumes = new HostSystem(HostSystem.hostId_UNMAPPED_VOLUMES);
		unmanagedVolumes.setContainer(sic);	// the host bean reads the I/O port mask through the container
		int unmappedVolumesCount = 0;
		if(volumesByHosts.get(HostSystem.hostId_UNMAPPED_VOLUMES) != null) {
			unmappedVolumesCount = volumesByHosts.get(HostSystem.hostId_UNMAPPED_VOLUMES).size();
		}
		unmanagedVolumes.setUnmappedVolumesCount(unmappedVolumesCount);
		children.add(new HostNode(unmanagedVolumes, this));
		
		// add a specific node for unassigned host ports if needed
		Collection<HostPort> unassignedHostPorts = sic.getUnassignedHostPorts();
		// The -4 node is added only when some host port is unassigned; its count comes from the -4
		// map entry, 0 if missing.
		if(unassignedHostPorts.size() > 0) {
			HostSystem unassigned = new HostSystem(HostSystem.hostId_UNASSIGNED_HOST_PORT);
			unassigned.setContainer(sic);
			int unassignedHostPortsCount = 0;
			if(volumesByHosts.get(HostSystem.hostId_UNASSIGNED_HOST_PORT) != null) {
				unassignedHostPortsCount = volumesByHosts.get(HostSystem.hostId_UNASSIGNED_HOST_PORT).size();
			}
			unassigned.setUnassignedHostPortsCount(unassignedHostPortsCount);
			children.add(new HostNode(unassigned, this));
		}
		
		// Copied so iteration does not walk the container's own collection; null hosts are
		// skipped.
		List<HostSystem> childBeans = new ArrayList<HostSystem>(sic.getHosts());
		
		Iterator<HostSystem> iter = childBeans.iterator();
		while(iter.hasNext()) {
			HostSystem bean = iter.next();
			if(bean == null) {
				continue;
			}
			children.add(new HostNode(bean, this));		// pass root as parent
		}
		return children;
	}
	
	/**
	 * return the volumes mapped to a host
	 * @param hostNumber host number
	 * @return the mapped volumes, an empty list if there are none
	 */
	protected List<Volume> getHostVolumes(int hostNumber) {
		// A missing entry yields a new empty list, so callers never see null.
		List<Volume> hostVolumes = this.volumesByHosts.get(hostNumber);
		if(hostVolumes == null) {
			hostVolumes = new ArrayList<Volume>();
		}
		return hostVolumes;
	}
}
