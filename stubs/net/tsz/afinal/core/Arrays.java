// Stand-in for afinal's core.Arrays: asList gives a list that can be changed.
package net.tsz.afinal.core;

import java.util.ArrayList;
import java.util.List;

public class Arrays {
	@SafeVarargs
	public static <T> List<T> asList(T... array) {
		return new ArrayList<T>(java.util.Arrays.asList(array));
	}
}
