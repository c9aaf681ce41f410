/*
 * Binds a list of CallHistoryInfo records to list rows that show each call's place and date, with
 * delete and call icons. getView builds or reuses a row through a ViewHolder kept as the view's
 * tag, and gives each icon an AdapterButtonListener holding that row's position. On click, the
 * adapter's Context is cast to HistoryFm, so the adapter must be built with that activity. The
 * delete icon asks for confirmation in a dialog before calling deleteCallInfo, while the call icon
 * calls call at once.
 */
package com.raltanix.ferrariassist.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltanix.ferrariassist.HistoryFm;
import com.raltanix.ferrariassist.R;
import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.WSWLog;
import com.raltanix.ferrariassist.data.config;

import java.util.List;

public class CallHistoryAdapter extends BaseAdapter
{
	LayoutInflater layInflater;
	/**
	 * Kept by reference, so the adapter always reads the caller's current list; null is allowed
	 * and getCount then reports zero rows.
	 */
	private List<CallHistoryInfo> callList; //  数据源
	Context context;

	
    public CallHistoryAdapter(Context context,List<CallHistoryInfo>  list)
    {
    	layInflater = LayoutInflater.from(context);  // 用于读取xml中的 layout-xml， 即listItem绑定到的布局文件
    	callList = list;
	    this.context = context;
       
    }

    @Override
    public int getCount() {
       return callList != null ? callList.size():0;
    }

    @Override
    public CallHistoryInfo getItem(int position) {
        return callList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift whenever the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	ViewHolder viewHolder =null;
    	// Views are looked up and given the font only when inflated; a recycled view that has a
    	// tag keeps its holder, and every row gets this position's text and listeners.
    	if(convertView == null || convertView.getTag()==null )
    	{
    		// Inflated with no parent, so the root's XML layout params are not resolved against
    		// the list.
    		convertView = layInflater.inflate(R.layout.call_list_item, null);  
    		
    		viewHolder = new ViewHolder();  
    		viewHolder.imgeDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
    		viewHolder.imgCall = (ImageView)convertView.findViewById(R.id.imgCall);
    		viewHolder.txtDate = (TextView)convertView.findViewById(R.id.txtDate);    		
    		viewHolder.txtName= (TextView)convertView.findViewById(R.id.txtName);
    		
    		convertView .setTag(viewHolder);  
            //set font type
            if(config.getLanguage().equals("en")){
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/LegacySansEFOP-Book.otf");
                viewHolder.txtDate.setTypeface(tf);
                viewHolder.txtName.setTypeface(tf);
             }
    	}  
    	else{
    		viewHolder=(ViewHolder) convertView.getTag();
    	}
    	// Each listener captures the position this view now shows and reads callList at that
    	// index when clicked.
    	viewHolder.imgeDelete.setOnClickListener(new AdapterButtonListener(position));
    	viewHolder.imgCall.setOnClickListener(new AdapterButtonListener(position));
    	viewHolder.txtName.setText(callList.get(position).call_place);
    	viewHolder.txtDate.setText(callList.get(position).call_date);
    	
		return convertView;
    }
    
    
    // 监听类，处理列表项中删除和拨打图标的点击事件
    class AdapterButtonListener implements View.OnClickListener {  
    	private int position;  

    	// 构造函数，传入一个参数position，获知是list中的第几项触发了监听器 
    	AdapterButtonListener(int pos) {  
    		position= pos;  
    		
    	}  
    	
    	@Override  
    	public void onClick(View v) {   
    		
    		// The cast requires a HistoryFm context; any other Context throws ClassCastException
    		// here on the first click.
    		HistoryFm his = ((HistoryFm) context);
    		
    		if(v.getId()==R.id.imgDelete)
    		{            
    			WSWLog.i("\u027e\ufffd\ufffd" +callList.get(position).id);
    			if(his!=null) {
						// Deletion waits for the OK button, and Cancel only dismisses the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(his);
						builder.setMessage(his.getString(R.string.alert_call_delete));
						builder.setTitle(his.getString(R.string.alert_delete_title));

						builder.setNegativeButton(his.getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							}
						});

						builder.setPositiveButton(his.getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							// position was fixed when the row was bound, so the record deleted is
							// whatever callList holds at that index when OK is pressed.
							his.deleteCallInfo(callList.get(position));
							}
						});

						builder.create().show();
					
    			}
    		}else if (v.getId() == R.id.imgCall)
    		{
    			  			
    			WSWLog.i("\ufffd\ufffd\u7ef0\ufffd\ufffd" + callList.get(position).id);
    			if(his!=null) {
  
    				// The call icon acts immediately, with no confirmation.
    				his.call(callList.get(position) );
    			}
    		}
    	}   
    	
    }   
}
