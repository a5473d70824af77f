// Stand-in for AMap's search SDK (not the real SDK): written from the app's calls (a callback parameter type only).
package com.amap.api.services.route;

public class BusRouteResult {
}
