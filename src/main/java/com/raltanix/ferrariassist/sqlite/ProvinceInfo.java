/*
 * Plain record for one province or city row that importdb fills from its queries.
 */
package com.raltanix.ferrariassist.sqlite;

public class ProvinceInfo {

	public int id;
	public String code;
	public String name_ch;
	public String name_en;
	public String name_tw;
}
