// Stand-in for the host server: the transformations asked for when a document is downloaded.
package com.hp.systinet.repository.structures;

import java.util.HashMap;
import java.util.Map;

public class TransformContext {
    private final Map<String, Object> transformations = new HashMap<String, Object>();

    public Object getTransformation(String name) {
        return transformations.get(name);
    }

    public void setTransformation(String name, Object transformation) {
        transformations.put(name, transformation);
    }
}
