/*
 * Plain holder for one car row; MainFm checks a list of these.
 */
package com.raltanix.ferrariassist.data;

/**
 * 车辆信息
 * 
 */
public class CarInfo {
	public int id;
	public String car_type;
	public String car_num;
	public String color;
	public String VIN;
}
