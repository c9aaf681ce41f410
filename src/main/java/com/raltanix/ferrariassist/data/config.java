package com.raltanix.ferrariassist.data;

import java.util.Locale;

/**
 * The phone's language and country, those of the default locale.
 */
public class config {

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}
}
