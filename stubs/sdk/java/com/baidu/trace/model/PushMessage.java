// Stand-in for the Baidu Trace (Yingyan) SDK's PushMessage (not served by any registry): a message pushed by the trace server; none is ever pushed here.
package com.baidu.trace.model;

public class PushMessage {
}
