// Stand-in for the Baidu map SDK's MapPoi: a labelled place on the base map (the stand-in draws none, so none is ever tapped).
package com.baidu.mapapi.map;

public final class MapPoi {
}
