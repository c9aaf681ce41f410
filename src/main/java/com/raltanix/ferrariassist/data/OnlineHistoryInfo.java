/*
 * Holds one online_history row for DataRule. An id of 0 marks a record that has not been saved,
 * and radius, latitude and longitude are stored in the table as text.
 */
package com.raltanix.ferrariassist.data;

public class OnlineHistoryInfo {
	
	public int id;	
	public String online_date;
	public String rescue_reason;
	public String rescue_problem;
	public String rescue_service;	
	public String person_sex;
	public String person_firstname;
	public String person_lastname;
	public String person_mobile;
	public String person_nation;
	public String person_province;
	public String person_city;
	public String person_district;
	public String person_addr;	
	public String car_type;
	public String car_num;
	public String car_color;
	public String car_vin;	
	public float radius;
	public double latitude;
	public double longitude;
	
}
