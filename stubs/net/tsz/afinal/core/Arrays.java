/*
 * Stand-in for afinal's core.Arrays (the afinal library is not served): asList, a list of the
 * array's items.
 */
package net.tsz.afinal.core;

import java.util.ArrayList;
import java.util.List;

public class Arrays {

	private Arrays() {
	}

	@SafeVarargs
	public static <T> List<T> asList(T... array) {
		List<T> list = new ArrayList<T>(array.length);
		for (T item : array) {
			list.add(item);
		}
		return list;
	}
}
