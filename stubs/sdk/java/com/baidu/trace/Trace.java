// Stand-in for the Baidu Trace (Yingyan) SDK's Trace (not served by any registry): the service and entity a track belongs to.
package com.baidu.trace;

public class Trace {
    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
    }
}
