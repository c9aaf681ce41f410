/*
 * Stores and reads the app's local data in SQLite tables: one legal-agreement flag, one person row
 * with id 1, and lists of cars, call history and online history records. Each data method calls
 * the inherited Open(), runs raw SQL through the inherited db, and calls Close() in a finally
 * block, so no connection or cursor is kept between calls. Save methods choose between insert and
 * update: by row count for the legal flag, by whether getPersonInfo() returns null for the person,
 * and by id == 0 for the other records. Write methods log and return false on an exception; read
 * methods return false, null or the rows read so far.
 */
package com.raltanix.ferrariassist.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DataRule extends DataBaseConfig {
	
	/**
	 * Only keeps the context in the inherited mCtx field; the database is opened separately inside
	 * each method.
	 */
	public DataRule(Context ctx) {
		mCtx = ctx;
	}
	
	/**
	 * Keeps the legal table to one row: if any row exists every row is updated, otherwise one row
	 * is inserted. For example, saveLegalInfo(1) on an empty table inserts (1), and a later
	 * saveLegalInfo(0) changes it to 0.
	 */
	public boolean saveLegalInfo(int agree){
		// Open() and the row count run outside the try, so an exception there is not turned into a
		// false return.
		Open();
		int count = 0;
		Cursor cur = db.rawQuery("select agree from legal", null);
		count = cur.getCount();
		// The cursor is closed before the write, so it is not left open during execSQL.
		cur.close();

		try {
			if(count > 0){
				db.execSQL("update legal set agree=" + agree);
			}else{
				db.execSQL("insert into legal values("+agree+")" );
			}
			
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}	
		return true;	
	}
	
	/**
	 * Returns true only when a row exists and the first row's agree value is 1; an empty table,
	 * any other value or an exception gives false.
	 */
	public boolean getLegalInfo(){
		try {
			Open();
			int ret = 0;
			Cursor cur = db.rawQuery("select agree from legal", null);
			int i = cur.getCount();
			if(i > 0){
				cur.moveToFirst();
				ret = cur.getInt(0);
			}			
			cur.close();
			if(i > 0 && ret == 1){
				return true;
			}
			else{
				return false;
			}
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
		} finally {
			Close();
		}	
		return false;
	}
	
	public boolean deleteLegalInfo(){
		try {
			Open();
			db.execSQL("delete from legal");
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}	
		return true;
	}
	
	/**
	 * getPersonInfo() opens and closes the database itself, so it runs before this method's own
	 * Open(). An exception in that read also yields null and leads to the insert branch.
	 */
	public boolean savePerson(PersonInfo person){
		if(getPersonInfo() == null){
			try {
				Open();			
				// The insert has no column list, so id 1 and the eleven values must follow the
				// person table's column order.
				db.execSQL("insert into person values(1,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{person.first_name, person.last_name, person.mobile,
						person.nation, person.province, person.city, person.district, person.addr, person.title, person.provinceCode, person.cityCode});
				WSWLog.i("");
			} catch (Exception e) {
				WSWLog.i("" + e.getMessage());
				return false;
			} finally {
				Close();
			}
		}else{
			try {
				Open();		
				db.execSQL("update person set first_name=?,last_name=?,mobile=?,nation=?,province=?"+
						",city=?,district=?,addr=?,title=?"+
						", provinceCode=?,cityCode=? where id=1 ", new Object[]{person.first_name, person.last_name, person.mobile, person.nation, person.province,
						person.city, person.district, person.addr, person.title, person.provinceCode, person.cityCode});
				WSWLog.i("");
			} catch (Exception e) {
				WSWLog.i("" + e.getMessage());
				return false;
			} finally {
				Close();
			}
		}
		return true;		
	}
	
	/**
	 * Returns null when there is no row with id 1; otherwise the fields are filled by column
	 * position, 0 to 10, matching the select list.
	 */
	public PersonInfo getPersonInfo(){
		PersonInfo person = null;
		try {
			Open();
			Cursor cur = db.rawQuery("select first_name,last_name,mobile,nation, province,city,district,addr,title,provinceCode,cityCode from person where id=1",null);
			// moveToFirst() is false on an empty cursor, so person stays null.
			if (cur.moveToFirst() && !cur.isAfterLast()) {
				person = new PersonInfo();
				person.first_name = cur.getString(0);
				person.last_name = cur.getString(1);
				person.mobile = cur.getString(2);
				person.nation = cur.getString(3);
				person.province = cur.getString(4);
				person.city = cur.getString(5);
				person.district = cur.getString(6);
				person.addr = cur.getString(7);
				person.title = cur.getString(8);
				person.provinceCode = cur.getString(9);
				person.cityCode = cur.getString(10);
			}
			cur.close();
			return person;
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
		} finally {
			Close();
		}	
		return person;
	}
	
	public boolean deletePerson(){
		try {
			Open();
			db.execSQL("delete from person");
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}		
		return true;
	}
	
	/**
	 * An id of 0 marks a new car: the insert passes null for the id column. Any other id updates
	 * that row. After an insert, car.id is still 0 here; the stored id is only seen through
	 * getCarInfos().
	 */
	public boolean saveCar(CarInfo car){
		try {
			Open();
			if(car.id == 0){
				db.execSQL("insert into car values(null,?,?,?,?)", new Object[]{car.car_type, car.car_num, car.color, car.VIN});
			}else{
				db.execSQL("update car set car_type=?,car_num=?,color=?,VIN=? where id="+car.id, new Object[]{car.car_type, car.car_num, car.color, car.VIN});
			}
			
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}	
		return true;
	}
	
	/**
	 * Returns true even when no row has this id, because execSQL does not report how many rows it
	 * changed.
	 */
	public boolean deleteCar(CarInfo car){
		try {
			Open();
			db.execSQL("delete from car where id="+car.id);
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}		
		return true;
	}
	
	/**
	 * No ORDER BY is given, so rows come in the order SQLite returns them. On an exception the
	 * list holds the rows added before the failure, and nothing is logged.
	 */
	public List<CarInfo> getCarInfos(){
		List<CarInfo> lst = new ArrayList<CarInfo>();
		try {
			Open();
			Cursor cur = db.rawQuery("select car_type,car_num,color,VIN,id from car",null);
			if (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					CarInfo car = new CarInfo();
					car.car_type = cur.getString(0);
					car.car_num = cur.getString(1);
					car.color = cur.getString(2);
					car.VIN = cur.getString(3);
					car.id = cur.getInt(4);
					lst.add(car);	
					cur.moveToNext();
				}
			}
			cur.close();
		} catch (Exception e) {
			return lst;
		} finally {
			Close();
		}
		return lst;		
	}
	
	/**
	 * Uses the same id == 0 rule as saveCar(); the call_date field is written to the date column.
	 */
	public boolean saveCallHistory(CallHistoryInfo call){
		try {
			Open();
			if(call.id == 0){
				db.execSQL("insert into call_history values(null,?,?,?)", new Object[]{call.call_date, call.call_place, call.call_num});
			}else{
				db.execSQL("update call_history set date=?,call_place=?,call_num=? where id="+call.id, new Object[]{call.call_date, call.call_place, call.call_num});
			}
			
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}	
		return true;
	}
	
	public boolean deleteCallHistory(CallHistoryInfo call){
		try {
			Open();
			db.execSQL("delete from call_history where id="+call.id);
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}		
		return true;
	}
	
	/**
	 * Uses the same id == 0 rule as saveCar(). radius, latitude and longitude are written as text
	 * with String.valueOf and read back with Float.parseFloat in getOnlineHistoryInfos().
	 */
	public boolean saveOnlineHistory(OnlineHistoryInfo info){
		try {
			Open();
			if(info.id == 0){
				// A null id comes first, then twenty values that must match the table's column
				// order, since no column list is given.
				db.execSQL("insert into online_history values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{info.online_date,
						info.rescue_reason, info.rescue_problem, info.rescue_service,
						info.person_sex, info.person_firstname, info.person_lastname, info.person_mobile,
						info.person_nation, info.person_province, info.person_city, info.person_district, info.person_addr,
						info.car_type, info.car_num, info.car_color, info.car_vin,
						String.valueOf(info.radius), String.valueOf(info.latitude), String.valueOf(info.longitude)});				
			}else{
				db.execSQL("update online_history set date=?,rescue_reason=?,rescue_problem=?,rescue_service=?,"
						+ "person_sex=?,person_firstname=?,person_lastname=?,person_mobile=?,"
						+ "person_nation=?,person_province=?,person_city=?,person_district=?,person_addr=?,"
						+ "car_type=?,car_num=?,car_color=?,car_vin=?,radius=?,latitude=?,longitude=? where id="+info.id, new Object[]{info.online_date, info.rescue_reason, info.rescue_problem, info.rescue_service,
						info.person_sex, info.person_firstname, info.person_lastname, info.person_mobile,
						info.person_nation, info.person_province, info.person_city, info.person_district, info.person_addr, info.car_type, info.car_num,
						info.car_color, info.car_vin, String.valueOf(info.radius), String.valueOf(info.latitude), String.valueOf(info.longitude)});
			}
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}	
		return true;
	}
	
	public boolean deleteOnlineHistory(OnlineHistoryInfo info){
		try {
			Open();
			db.execSQL("delete from online_history where id="+info.id);
			WSWLog.i("");
		} catch (Exception e) {
			WSWLog.i("" + e.getMessage());
			return false;
		} finally {
			Close();
		}		
		return true;
	}
	
	/**
	 * The newest records come first because of order by id desc. Column indexes 0 to 20 follow the
	 * select list. A null text in radius, latitude or longitude makes Float.parseFloat throw,
	 * which ends the loop and returns the rows read so far.
	 */
	public List<OnlineHistoryInfo> getOnlineHistoryInfos(){
		List<OnlineHistoryInfo> lst = new ArrayList<OnlineHistoryInfo>();
		try {
			Open();
			Cursor cur = db.rawQuery("select id,date,rescue_reason,rescue_problem,rescue_service,"
					+ "person_sex,person_firstname,person_lastname,person_mobile,person_nation,"
					+ "person_province,person_city,person_district,person_addr,car_type,car_num,"
					+ "car_color,car_vin,radius,latitude,longitude from online_history order by id desc",null);
			if (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					OnlineHistoryInfo info = new OnlineHistoryInfo();
					info.id = cur.getInt(0);
					info.online_date = cur.getString(1);
					info.rescue_reason = cur.getString(2);
					info.rescue_problem = cur.getString(3);
					info.rescue_service = cur.getString(4);
					info.person_sex = cur.getString(5);
					info.person_firstname = cur.getString(6);
					info.person_lastname = cur.getString(7);
					info.person_mobile = cur.getString(8);
					info.person_nation = cur.getString(9);
					info.person_province = cur.getString(10);
					info.person_city = cur.getString(11);
					info.person_district = cur.getString(12);
					info.person_addr = cur.getString(13);
					info.car_type = cur.getString(14);
					info.car_num = cur.getString(15);
					info.car_color = cur.getString(16);
					info.car_vin = cur.getString(17);
					info.radius = Float.parseFloat(cur.getString(18));
					info.latitude = Float.parseFloat(cur.getString(19));
					info.longitude = Float.parseFloat(cur.getString(20));
					lst.add(info);	
					cur.moveToNext();
				}
			}
			cur.close();
		} catch (Exception e) {
			return lst;
		} finally {
			Close();
		}
		return lst;		
	}
	
	/**
	 * The newest calls come first because of order by id desc; the date column fills call_date.
	 */
	public List<CallHistoryInfo> getCallHistoryInfos(){
		List<CallHistoryInfo> lst = new ArrayList<CallHistoryInfo>();
		try {
			Open();
			Cursor cur = db.rawQuery("select id,date,call_place,call_num from call_history order by id desc",null);
			if (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					CallHistoryInfo call = new CallHistoryInfo();
					call.id = cur.getInt(0);
					call.call_date = cur.getString(1);
					call.call_place = cur.getString(2);
					call.call_num = cur.getString(3);
					lst.add(call);	
					cur.moveToNext();
				}
			}
			cur.close();
		} catch (Exception e) {
			return lst;
		} finally {
			Close();
		}
		return lst;		
	}
}
