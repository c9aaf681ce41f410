package com.raltanix.ferrariassist.data;

import java.util.Locale;

/**
 * The phone's language and country, those of the default locale, and the rescue server's address.
 */
public class config {

	/**
	 * Address of the rescue server that online rescue requests are posted to. By default it is on
	 * this machine, where the stand-in in stubs/rescueserver listens.
	 */
	public static String rescueServerUrl = "http://localhost:8080/rescue";

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}
}
