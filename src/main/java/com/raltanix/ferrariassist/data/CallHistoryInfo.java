/*
 * Plain holder for one call_history row.
 */
package com.raltanix.ferrariassist.data;

/**
 * 通话历史
 *
 */
public class CallHistoryInfo {

	public int id;
	public String call_date;
	public String call_num;
	public String call_place;
}
