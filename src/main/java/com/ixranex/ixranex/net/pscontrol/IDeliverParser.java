/*
 * Declares one callback that turns a JSON string and its URL into an object.
 */
package com.ixranex.ixranex.net.pscontrol;

public interface IDeliverParser {
	
	Object deliverJson(String jsonStr,String urlStr);

}
