/*
 * Holds the single person row (id 1) that DataRule saves and loads, in the table's column order.
 */
package com.raltanix.ferrariassist.data;

public class PersonInfo {
	public String first_name;
	public String last_name;
	public String mobile;
	public String nation;
	public String province;
	public String city;
	public String district;
	public String addr;	
	public String title;
	public String provinceCode;
	public String cityCode;
}
