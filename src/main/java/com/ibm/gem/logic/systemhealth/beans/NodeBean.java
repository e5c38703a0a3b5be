/*
 * Captures a Node's identity, state, firmware versions, processor and memory into a
 * JSON-serializable bean and renders the same data as one CSV row for export. The constructor
 * copies each value once from the Node, so later changes to the Node do not reach the bean. toCSV
 * reads only these copied fields. It turns enum values into Export bundle text with "-" as the
 * fallback, and reshapes versions and memory through small private helpers.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.Node;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

public class NodeBean extends HardwareResourceBean implements IExport {

    private static final long serialVersionUID = 1L;

    @JSONSerializable private String                            nodeId;
    @JSONSerializable private Node.NodeState                    state;
    @JSONSerializable private String                            majorVersion;
    @JSONSerializable private String                            minorVersion;
    @JSONSerializable private HardwareResource.ProcessorType    processorType;
    @JSONSerializable private HardwareResource.ProcessorConfig  processorConfig;
    @JSONSerializable private long                              memory;
    /**
     * Not JSON-serialized; it appears only as the last CSV column.
     */
    private String                   locationCode;

    public NodeBean(Node node) {
        super(node);

        this.nodeId = node.getId();
        this.state = node.getState();
        this.majorVersion = node.getMajorVersion();
        this.minorVersion = node.getMinorVersion();
        this.processorType = node.getProcessorType();
        this.processorConfig = node.getProcessorConfig();
        // Holds the node's cache memory, which getProcessorMemoryCSV later divides by 1024.
        this.memory = node.getCacheMemory();
        this.locationCode = node.getLocationCode();

    }
    
    protected int getRackId(String displayId) {
        return 1;
    }

    public String getNodeId() {
        return nodeId;
    }

    public Node.NodeState getState() {
        return state;
    }

    public String getMajorVersion() {
        return majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public HardwareResource.ProcessorType getProcessorType() {
        return processorType;
    }

    public HardwareResource.ProcessorConfig getProcessorConfig() {
        return processorConfig;
    }

    public long getMemory() {
        return memory;
    }

    @Override
    public String toCSV() {
        // nodeId,state,majorVersion,minorVersion,processor,processorMemory,locationCode
        List<String> resource = new LinkedList<String>();
        resource.add(nodeId);
        // The enum name is the bundle key; a key with no entry prints as "-".
        resource.add(GemBundles.getStringWithDefault(GemBundles.Export, this.state.toString(), "-"));
        resource.add(this.getMajorVersionCSV());
        resource.add(this.minorVersion);
        resource.add(this.getProcessorCSV());
        resource.add("" + this.getProcessorMemoryCSV());
        resource.add(this.locationCode);
        return CSVConverter.toCSV(resource);
    }

    private String getMajorVersionCSV() {
        // Prefixes R, so a major version of "7" exports as "R7".
        return "R" + this.majorVersion;
    }

    private String getProcessorCSV() {
        // Joins the localized type and config with a space; either part falls back to "-" on its
        // own.
        return GemBundles.getStringWithDefault(GemBundles.Export, this.processorType.toString(), "-") + " " + GemBundles.getStringWithDefault(GemBundles.Export, this.processorConfig.toString(), "-");
    }

    private long getProcessorMemoryCSV() {
        // Integer division truncates: 3000 becomes 2, and anything under 1024 becomes 0.
        return memory / 1024;
    }

}
