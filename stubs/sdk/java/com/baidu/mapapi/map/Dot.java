// Stand-in for the Baidu Map SDK's Dot (not served by any registry): a dot at a point.
package com.baidu.mapapi.map;

public final class Dot extends Overlay {
}
