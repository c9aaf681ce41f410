/*
 * Table names and CREATE statements for the person, car, call history, online rescue history and
 * legal tables, inherited by DataBaseConfig.
 */
package com.raltanix.ferrariassist.data;

/**
 * 类说明 ：数据库表
 */
public class DataBaseTable {

	// 个人信息
	protected static final String DATABASE_Person_TABLENAME = "person";
	protected static final String DATABASE_Person_CREATE = "Create table person(id integer not null primary key,"
			+ "first_name text "
			+ ",last_name text "
			+ ",mobile text "
			+ ",nation text "
			+ ",province text "
			+ ",city text "
			+ ",district text "
			+ ",addr text "
			+ ",title text "
			+ ",provinceCode text "
			+ ",cityCode text "
			+ ")";
	// 车辆信息
	protected static final String DATABASE_Car_TABLENAME = "car";
	/**
	 * Apart from id, car_num is the only not-null column, so an insert without it fails.
	 */
	protected static final String DATABASE_Car_CREATE = "Create table car(id integer not null primary key,"
			+ "car_type text "
			+ ",car_num text not null"
			+ ",color text "
			+ ",VIN text "
			+ ")";

	// 通话记录
	protected static final String DATABASE_CallHistory_TABLENAME = "call_history";
	/**
	 * The date column is named date here, while CallHistoryInfo calls the field call_date, so row
	 * mapping must translate between them.
	 */
	protected static final String DATABASE_CallHistory_CREATE = "Create table call_history(id integer not null primary key,"
			+ "date datetime "
			+ ",call_place text"
			+ ",call_num text "
			+ ")";

	// 在线救援记录
	protected static final String DATABASE_OnlineHistory_TABLENAME = "online_history";
	/**
	 * Each row stores its own copies of the person and car values rather than referring to the
	 * person or car tables.
	 */
	protected static final String DATABASE_OnlineHistory_CREATE = "Create table online_history(id integer not null primary key,"
			+ "date datetime"
			+ ",rescue_reason text"
			+ ",rescue_problem text"
			+ ",rescue_service text"
			+ ",person_sex text"
			+ ",person_firstname text"
			+ ",person_lastname text"
			+ ",person_mobile text"
			+ ",person_nation text"
			+ ",person_province text"
			+ ",person_city text"
			+ ",person_district text"
			+ ",person_addr text"
			+ ",car_type text"
			+ ",car_num text"
			+ ",car_color text"
			+ ",car_vin text"
			+ ",radius text"
			+ ",latitude text"
			+ ",longitude text"
			+ ")";
	
	// 法律条款
	protected static final String DATABASE_Legal_TABLENAME = "legal";
	/**
	 * A single agree column with no declared type, so SQLite accepts any value type in it.
	 */
	protected static final String DATABASE_Legal_CREATE = "Create table legal(agree)";
}
