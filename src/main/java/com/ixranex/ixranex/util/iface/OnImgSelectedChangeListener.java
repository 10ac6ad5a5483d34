/*
 * Single no-argument callback; the implementer is given no detail of the change.
 */
package com.ixranex.ixranex.util.iface;

public interface OnImgSelectedChangeListener {
	public void onImgSelectedChange();
}
