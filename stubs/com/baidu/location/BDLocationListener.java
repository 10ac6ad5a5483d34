/*
 * Stand-in for the Baidu location SDK's BDLocationListener (the SDK is not served): receives the
 * reports of a LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
