/*
 * Two no-argument callbacks; DishUpdateView fires both after each click, ProductUpdateAmountView
 * only onChange.
 */
package com.ixranex.ixranex.util.iface;

public interface ProductAmountChangeListener {
	public void onChange();
	public void onMyChange();
}
