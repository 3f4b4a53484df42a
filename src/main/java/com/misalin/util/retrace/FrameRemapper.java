/*
 * Implements MappingProcessor and creates three raw maps, one each for field, method and class
 * mappings, all empty at construction.
 */
package com.misalin.util.retrace;

import java.util.HashMap;
import java.util.Map;

public class FrameRemapper implements MappingProcessor {
    private final Map fieldMappings      = new HashMap();
    private final Map methodMappings     = new HashMap();
    private final Map classMappings      = new HashMap();

    static class FieldInfo {

    }

    static class MethodInfo {

    }
}
