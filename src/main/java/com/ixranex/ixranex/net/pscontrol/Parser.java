/*
 * Declares parsing into an object from JSON text or from an already built JSONObject.
 */
package com.ixranex.ixranex.net.pscontrol;

import org.json.JSONObject;

public interface Parser {

	public Object fromJson(String jsonString);

	public Object fromJson(JSONObject obj);

}
