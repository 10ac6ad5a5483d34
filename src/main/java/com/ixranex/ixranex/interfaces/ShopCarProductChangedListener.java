/*
 * Declares one no-argument callback, onShopCarProductChanged, through which implementers are
 * notified.
 */
package com.ixranex.ixranex.interfaces;

public interface ShopCarProductChangedListener {

	void onShopCarProductChanged();
}
