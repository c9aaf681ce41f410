/*
 * Lets the user browse two locally stored histories, online rescue requests and phone calls, and
 * view or delete single online records, all inside one activity by swapping layouts. onCreate
 * loads both lists through DataRule into fields. The list pages build adapters from those fields,
 * so each change to storage is followed by reloading the field before the list view is rebuilt.
 * if_call tracks which list is showing, so row clicks open details only for online records. info
 * holds the record on the detail page for the delete dialog, and the call dialogs log a new call
 * entry before dialing.
 */
package com.raltanix.ferrariassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.OnlineHistoryInfo;
import com.raltanix.ferrariassist.data.WSWLog;
import com.raltanix.ferrariassist.data.config;
import com.raltanix.ferrariassist.ui.CallHistoryAdapter;
import com.raltanix.ferrariassist.ui.FontManager;
import com.raltanix.ferrariassist.ui.OnLinelHistoryAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryFm extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	FontManager fm;
	String sLanguage;
	/**
	 * Only setCallHistory sets this to true; every other page resets it, so onItemClick treats a
	 * row as an online record unless the call list is showing.
	 */
	private boolean if_call=false;
	/**
	 * These lists are replaced with fresh reads after each save or delete rather than edited in
	 * place, and the adapters are rebuilt from them.
	 */
	public List<OnlineHistoryInfo> onLineLst;
	public List<CallHistoryInfo> callLst;
	/**
	 * info is set when a detail page opens, and the delete confirmation reads it when OK is
	 * pressed, so it always refers to the record last shown in detail.
	 */
	OnlineHistoryInfo info;
	/**
	 * This is the OK handler of the China call dialog; pressing it logs a new call entry with the
	 * current time, refreshes the list and then dials.
	 */
	private DialogInterface.OnClickListener chinaListener=new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//save call history
			CallHistoryInfo callInfo=new CallHistoryInfo();
			// The pattern gives a 19-character timestamp with a 24-hour clock, formatted in the
			// device's default time zone.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			callInfo.call_date=sdf.format(new Date());
			callInfo.call_place=getString(R.string.assist_callChina);
			callInfo.call_num=getString(R.string.callchina_num);
			DataRule dr=new DataRule(HistoryFm.this);
			dr.saveCallHistory(callInfo);	
			// The list is read again after saving so that the rebuilt adapter includes the entry
			// just added.
			callLst=dr.getCallHistoryInfos();
			showCallHistory();
			//Make a phone call
			Intent Chinaintent=new Intent(Intent.ACTION_CALL);
			Chinaintent.setData(Uri.parse("tel:"+getString(R.string.callchina_num)));
			startActivity(Chinaintent);			
		}		
	};
	/**
	 * This is the OK handler of the Hong Kong dialog and follows the same steps with the Hong Kong
	 * place and number strings.
	 */
	private DialogInterface.OnClickListener hkListener=new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//save call history
			CallHistoryInfo callInfo=new CallHistoryInfo();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			callInfo.call_date=sdf.format(new Date());
			callInfo.call_place=getString(R.string.assist_callHK);
			callInfo.call_num=getString(R.string.callHK_num);
			DataRule dr=new DataRule(HistoryFm.this);
			dr.saveCallHistory(callInfo);	
			callLst=dr.getCallHistoryInfos();
			showCallHistory();
			//Make a phone call
			Intent HKintent=new Intent(Intent.ACTION_CALL);
			HKintent.setData(Uri.parse("tel:"+getString(R.string.callHK_num)));
			startActivity(HKintent);							
		}		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sLanguage=config.getLanguage();
		// The menu layout does not use the lists, so loading them after it is fine. They only need
		// to exist before the online or call history button is pressed.
		setHistoryFm();
		onLineLst=new DataRule(HistoryFm.this).getOnlineHistoryInfos();
		callLst=new DataRule(HistoryFm.this).getCallHistoryInfos();
	}

	public void setHistoryFm(){
		setContentView(R.layout.history_fm);
		if_call=false;
		ImageView history_backBtn=(ImageView)findViewById(R.id.history_backBtn);
		history_backBtn.setOnClickListener(this);
		Button onlineHistoryBtn=(Button)findViewById(R.id.onlineHistoryBtn);
		onlineHistoryBtn.setOnClickListener(this);
		Button callHistoryBtn=(Button)findViewById(R.id.callHistoryBtn);
		callHistoryBtn.setOnClickListener(this);
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.history_fm), HistoryFm.this);
	}
	public void setCallHistory(){
		// Both lists share this layout; only the title, the adapter and if_call differ.
		setContentView(R.layout.history_list_fm);
		if_call=true;
		ImageView historylist_backBtn=(ImageView)findViewById(R.id.historylist_backBtn);
		historylist_backBtn.setOnClickListener(this);
		final TextView historylist_title=(TextView)findViewById(R.id.historylist_title);
		historylist_title.setText(R.string.history_call);
		showCallHistory();
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.history_list_fm), HistoryFm.this);
	}
	
	public void setOnlineHistory(){
		setContentView(R.layout.history_list_fm);
		if_call=false;
		ImageView historylist_backBtn=(ImageView)findViewById(R.id.historylist_backBtn);
		historylist_backBtn.setOnClickListener(this);
		final TextView historylist_title=(TextView)findViewById(R.id.historylist_title);
		historylist_title.setText(R.string.history_online);
		showOnLineHistory();
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.history_list_fm), HistoryFm.this);
	}
	
	public void setOnlineHistoryDetail(OnlineHistoryInfo info){
		// The record is stored before the layout is built so that the delete button's dialog can
		// find it later.
		this.info=info;
		setContentView(R.layout.online_history_detail_fm);
		if_call=false;
		//get current info
		initDisplay(info);
		
		Button onlinehistory_dtl_delBtn=(Button)findViewById(R.id.onlinehistory_dtl_delBtn);
		onlinehistory_dtl_delBtn.setOnClickListener(this);
		
		ImageView onlinehistory_dtl_backBtn=(ImageView)findViewById(R.id.onlinehistory_dtl_backBtn);
		onlinehistory_dtl_backBtn.setOnClickListener(this);
		
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.online_history_detail_fm), HistoryFm.this);
	}
	
	private void showOnLineHistory(){
		// A new adapter is built from the current field each time, so the ListView shows whatever
		// the field holds at this moment.
		OnLinelHistoryAdapter adapter=new OnLinelHistoryAdapter(this,onLineLst);
		ListView historyList=(ListView)findViewById(R.id.history_list);
		historyList.setAdapter(adapter);
		// setContentView creates a new ListView, so the item listener has to be attached again
		// each time.
		historyList.setOnItemClickListener(this);
	}
	
	private void showCallHistory(){
		CallHistoryAdapter adapter=new CallHistoryAdapter(this,callLst);
		ListView historyList=(ListView)findViewById(R.id.history_list);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Only online records open a detail page; call rows are just logged. The row position
		// matches onLineLst because the adapter was built from that list.
		if(!if_call){
			viewOnLineInfo(onLineLst.get(position));
		}
		WSWLog.i("list view click!");
	}
	
	/**
	 * The record is deleted, the list is read again and the adapter is rebuilt. The rebuild looks
	 * up history_list in the current layout, so the list page must be showing.
	 */
	public void deleteOnLineInfo(OnlineHistoryInfo info){
		DataRule dr=new DataRule(HistoryFm.this);
		dr.deleteOnlineHistory(info);
		onLineLst=new DataRule(HistoryFm.this).getOnlineHistoryInfos();
		showOnLineHistory();
	}
	
	public void viewOnLineInfo(OnlineHistoryInfo info){
		setOnlineHistoryDetail(info);
	}
	
	/**
	 * This works like deleteOnLineInfo, but for the call list and its adapter.
	 */
	public void deleteCallInfo(CallHistoryInfo info){
		DataRule dr=new DataRule(HistoryFm.this);
		dr.deleteCallHistory(info);
		callLst=new DataRule(HistoryFm.this).getCallHistoryInfos();
		showCallHistory();
	}
	/**
	 * Make a phone call
	 * @param info
	 */
	public void call(CallHistoryInfo info){
		//make a phone call: China
		if(info.call_num.equals(getString(R.string.callchina_num))){
			// The stored number is compared with the number resources to choose a dialog. A number
			// that matches neither shows no dialog. The dialog's OK handler saves a new entry
			// instead of reusing info.
			AlertDialog.Builder Chinabuilder=new AlertDialog.Builder(this);
			Chinabuilder.setTitle(getString(R.string.msg_callChina));
			Chinabuilder.setPositiveButton(getString(R.string.button_OK),chinaListener);
			Chinabuilder.setNegativeButton(getString(R.string.button_Cancel), null);
			Chinabuilder.setIcon(android.R.drawable.ic_dialog_info);
			Chinabuilder.setMessage(getString(R.string.callchina_num));
			Chinabuilder.show();
		}
		//make a phone call: Hong Kong
		else if(info.call_num.equals(getString(R.string.callHK_num))){
			AlertDialog.Builder HKbuilder=new AlertDialog.Builder(this);
			HKbuilder.setTitle(getString(R.string.msg_callHK));
			HKbuilder.setPositiveButton(getString(R.string.button_OK),hkListener);
			HKbuilder.setNegativeButton(getString(R.string.button_Cancel), null);
			HKbuilder.setIcon(android.R.drawable.ic_dialog_info);
			HKbuilder.setMessage("+852 55500100");
			HKbuilder.show();		
		}
		// This refresh runs at once, before the user answers the dialog; the OK handler refreshes
		// again after saving.
		showCallHistory();
	}
	public void initDisplay(OnlineHistoryInfo info){
		// Each line is built as label + ":" + value. A null field is joined as the text "null".
		TextView sendmsg_dateText=(TextView)findViewById(R.id.sendmsg_dateText);
		sendmsg_dateText.setText(getString(R.string.onlinehistory_dtl_date)+":"+info.online_date);
		
		TextView sendmsg_reasonText=(TextView)findViewById(R.id.sendmsg_reasonText);
		sendmsg_reasonText.setText(getString(R.string.collect_reason)+":"+info.rescue_reason);
		
		TextView sendmsg_problemText=(TextView)findViewById(R.id.sendmsg_problemText);
		sendmsg_problemText.setText(getString(R.string.collect_problem_type)+":"+info.rescue_problem);
		
		TextView sendmsg_serviceText=(TextView)findViewById(R.id.sendmsg_serviceText);
		sendmsg_serviceText.setText(getString(R.string.collect_service)+":"+info.rescue_service);
		
		TextView sendmsg_nameText=(TextView)findViewById(R.id.sendmsg_nameText);
		// English shows the name as sex, first name, last name. Every other language shows last
		// name, first name, sex.
		if(sLanguage.equals("en")){
			sendmsg_nameText.setText(getString(R.string.person_name)+": "+info.person_sex+" "+info.person_firstname+" "+info.person_lastname);
		}
		else{
			sendmsg_nameText.setText(getString(R.string.person_name)+": "+info.person_lastname+" "+info.person_firstname+" "+info.person_sex);
		}
		
		TextView sendmsg_mobileText=(TextView)findViewById(R.id.sendmsg_mobileText);
		sendmsg_mobileText.setText(getString(R.string.person_mobile)+":"+info.person_mobile);
		
		TextView sendmsg_addrText=(TextView)findViewById(R.id.sendmsg_addrText);
		// A nation code of "1" formats a China address. If the province equals one of the four
		// city strings, the city part is left out: a province matching city_beijing gives "label:
		// China, province, district, addr".
		if(info.person_nation.equals("1")){
			if(info.person_province.equals(getString(R.string.city_beijing))
					||info.person_province.equals(getString(R.string.city_tianjin))
					||info.person_province.equals(getString(R.string.city_shanghai))
					||info.person_province.equals(getString(R.string.city_chongqing))){
				sendmsg_addrText.setText(getString(R.string.person_addr)+": "+getString(R.string.person_china)+", "+info.person_province+", "+info.person_district+", "+info.person_addr);				
			}
			else{
				sendmsg_addrText.setText(getString(R.string.person_addr)+": "+getString(R.string.person_china)+", "+info.person_province+", "+info.person_city+", "+info.person_district+", "+info.person_addr);				
			}
			
		}
		else{
			// Any other nation code gives a Hong Kong address with province and district but no
			// city.
			sendmsg_addrText.setText(getString(R.string.person_addr)+": "+getString(R.string.person_hongkong)+", "+info.person_province+", "+info.person_district+", "+info.person_addr);
		}
		
		
		TextView sendmsg_cartypeText=(TextView)findViewById(R.id.sendmsg_cartypeText);
		sendmsg_cartypeText.setText(getString(R.string.car_type)+":"+info.car_type);
		
		TextView sendmsg_carnumText=(TextView)findViewById(R.id.sendmsg_carnumText);
		sendmsg_carnumText.setText(getString(R.string.car_num)+":"+info.car_num);
		
		TextView sendmsg_colorText=(TextView)findViewById(R.id.sendmsg_colorText);
		sendmsg_colorText.setText(getString(R.string.car_color)+":"+info.car_color);
		
		TextView sendmsg_vinText=(TextView)findViewById(R.id.sendmsg_vinText);
		sendmsg_vinText.setText(getString(R.string.car_vin)+":"+info.car_vin);
		
		TextView sendmsg_longText=(TextView)findViewById(R.id.sendmsg_longText);
		sendmsg_longText.setText(getString(R.string.loc_long)+":"+info.longitude);
		
		TextView sendmsg_latText=(TextView)findViewById(R.id.sendmsg_latText);
		sendmsg_latText.setText(getString(R.string.loc_lat)+":"+info.latitude);
		
		TextView sendmsg_rangeText=(TextView)findViewById(R.id.sendmsg_rangeText);
		// The radius is followed by "m", so a radius of 50 shows as "label:50m".
		sendmsg_rangeText.setText(getString(R.string.loc_range)+":"+info.radius+"m");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_backBtn:
			finish();
			break;
		case R.id.onlineHistoryBtn:
			setOnlineHistory();
			break;
		case R.id.callHistoryBtn:
			setCallHistory();
			break;
		// Back from either list returns to the history menu, while back from a detail page returns
		// to the online list.
		case R.id.historylist_backBtn:
			setHistoryFm();
			break;
		case R.id.onlinehistory_dtl_backBtn:
			setOnlineHistory();
			break;
		case R.id.onlinehistory_dtl_delBtn:
			// Deleting needs confirmation. Cancel only closes the dialog, and OK deletes the
			// record held in info.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.alert_online_delete));
			builder.setTitle(getString(R.string.alert_delete_title));
			builder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//delete the record permanently
					DataRule dataRule = new DataRule(HistoryFm.this);	                            
					// After the record is deleted, the list is read again and the whole list
					// layout is inflated again with setOnlineHistory, because the detail layout
					// has no list view to refresh.
					dataRule.deleteOnlineHistory(info);	
					        		
					//update current view
					onLineLst=new DataRule(HistoryFm.this).getOnlineHistoryInfos();
					setOnlineHistory();
				}
			});
			builder.create().show();			
			break;
		default:
			break;
		}
	}

}
