/*
 * Maps paired container and resource classes onto each other by rewriting fully qualified names,
 * and turns collections of containers, resources or references into lists and maps keyed by
 * DSReference. The class mapping expects a lowercase container package segment to match a resource
 * segment, and container simple names to end in Container.
 */
package com.ibm.gem.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DSModelUtils {

    public static final String CONTAINER = "container";
    public static final String RESOURCE  = "resource";
    
    private static final String CONTAINER_SUFFIX = "Container";

    //Provide conversions from container classes to resource classes and viceversa
    public static Class convertClassContainerToResource(Class containerClazz) throws ClassNotFoundException {
        if (containerClazz == null) {
            return null;
        }
        String referenceName = containerClazz.getName();
        // The lowercase search skips the capitalised suffix. Example: a.b.container.FooContainer
        // gives end 4, begin 14 and suffix 17, so the result is a.b.resource.Foo. A name without
        // the segment gives -1, and substring throws StringIndexOutOfBoundsException.
        int end = referenceName.lastIndexOf(CONTAINER);
        int begin = referenceName.lastIndexOf('.') + 1;
        int suffix = referenceName.lastIndexOf(CONTAINER_SUFFIX);        
        String resourceName = referenceName.substring(0, end) + RESOURCE + "." + referenceName.substring(begin, suffix);

        return Class.forName(resourceName);
    }

    public static Class convertClassResourceToContainer(Class resourceClazz) throws ClassNotFoundException {
        if (resourceClazz == null) {
            return null;
        }
        String resourceName = resourceClazz.getName();
        int end = resourceName.lastIndexOf(RESOURCE);
        int begin = resourceName.lastIndexOf('.') + 1;
        // This is the inverse mapping: a.b.resource.Foo becomes a.b.container.FooContainer.
        String containerName = resourceName.substring(0, end) + CONTAINER + "." + resourceName.substring(begin) + CONTAINER_SUFFIX;
        
        return Class.forName(containerName);
    }
    
    public static List convertToReferenceList(Collection nodes) {
        List references = new ArrayList();
        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            // Every element must be a DSContainer, or a ClassCastException is thrown. Each key
            // comes from the container's core resource.
            references.add(((DSContainer)iter.next()).getCore().getReference());
        }
        return references;
    }
    
    public static List convertResourcesToReferenceList(Collection resources) {
        List references = new ArrayList();
        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
            references.add(((DSResource)iter.next()).getReference());
        }
        return references;
    }
    
    public static List extractResources(Collection containers) {
        List cores = new ArrayList();
        Iterator iter = containers.iterator();
        while (iter.hasNext()) {
            cores.add(((DSContainer)iter.next()).getCore());
        }
        return cores;
    }
    
    public static Map convertToReferenceMap(Collection nodes) {
        Map references = new HashMap();
        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
        	DSContainer container = ((DSContainer)iter.next());
            // The values are the cores, not the containers. If two cores have equal keys, only the
            // later one is kept.
            references.put(container.getCore().getReference(), container.getCore());
        }
        return references;
    }
    
    public static Map convertResourcesToReferenceMap(Collection resources) {
        Map references = new HashMap();
        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
        	DSResource resource = (DSResource)iter.next();
            references.put(resource.getReference(), resource);
        }
        return references;
    }
    
    public static List referencesToResourceList(Object[] references) {
        List resources = new ArrayList();
        for (int i = 0; i < references.length; i++) {
            // Null entries fail instanceof and are skipped, so the list can be shorter than the
            // array.
            if (references[i] instanceof DSReference) {
                DSReference reference = ((DSReference)references[i]);
                resources.add(reference.getResource());
            }
        }
        return resources;
    }    
}
