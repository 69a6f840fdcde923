/*
 * Sorts strings with "@" ahead of all others and "#" after all others, and orders the rest by
 * String.compareTo.
 */
package com.renvozo.library.account.city.util;

import java.util.Comparator;

public class AccountSdkPinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		if (o1.equals("@") || o2.equals("#")) {
			return -1;
		} else if (o1.equals("#") || o2.equals("@")) {
			return 1;
		} else {
			return o1.compareTo(o2);
		}
	}

}
