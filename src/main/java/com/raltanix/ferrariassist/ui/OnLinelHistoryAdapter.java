/*
 * Binds OnlineHistoryInfo records to list rows that show date, car type and car number, with a
 * delete icon. getView builds or reuses rows through a ViewHolder tag and attaches an
 * AdapterButtonListener carrying the row position. On click, the Context is cast to HistoryFm. The
 * delete icon opens a confirmation dialog whose OK calls deleteOnLineInfo, and any other view
 * given the listener opens the record through viewOnLineInfo.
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
import com.raltanix.ferrariassist.data.OnlineHistoryInfo;
import com.raltanix.ferrariassist.data.WSWLog;
import com.raltanix.ferrariassist.data.config;

import java.util.List;

public class OnLinelHistoryAdapter extends BaseAdapter
{
	LayoutInflater layInflater;
	/**
	 * Kept by reference; when it is null, getCount gives zero rows.
	 */
	private List<OnlineHistoryInfo> onLineList; //  数据源
	Context context;

	
    public OnLinelHistoryAdapter(Context context,List<OnlineHistoryInfo>  list)
    {
    	layInflater = LayoutInflater.from(context);  // 用于读取xml中的 layout-xml， 即listItem绑定到的布局文件
    	onLineList = list;
	    this.context = context;
	    
    }

    @Override
    public int getCount() {
       return onLineList != null ? onLineList.size():0;
    }

    @Override
    public OnlineHistoryInfo getItem(int position) {
        return onLineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	ViewHolder viewHolder =null;
    	// Only newly inflated rows look up their views and get the font; a tagged recycled view
    	// keeps its holder, and every row gets this position's text and listener.
    	if(convertView == null || convertView.getTag()==null )
    	{
    		// No parent is passed to inflate, so the root's XML layout params are not resolved
    		// against the list.
    		convertView = layInflater.inflate(R.layout.online_list_item, null);  
    		
    		viewHolder = new ViewHolder();  
    		viewHolder.imgeDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
    		viewHolder.txtDate = (TextView)convertView.findViewById(R.id.txtDate);    		
    		viewHolder.txtType= (TextView)convertView.findViewById(R.id.txtCarType);
    		viewHolder.txtNum= (TextView)convertView.findViewById(R.id.txtCarNum);  
    		
    		convertView .setTag(viewHolder);  
            //set font type
            if(config.getLanguage().equals("en")){
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/LegacySansEFOP-Book.otf");
                viewHolder.txtDate.setTypeface(tf);
                viewHolder.txtType.setTypeface(tf);
                viewHolder.txtNum.setTypeface(tf);
            }
    	}  
    	else{
    		viewHolder=(ViewHolder) convertView.getTag();
    	}
    	// The listener captures the position this view now shows, since recycled rows get a fresh
    	// one each bind.
    	viewHolder.imgeDelete.setOnClickListener(new AdapterButtonListener(position));
    	viewHolder.txtDate.setText(onLineList.get(position).online_date);
    	viewHolder.txtType.setText(onLineList.get(position).car_type);
    	viewHolder.txtNum.setText(onLineList.get(position).car_num);
    	
		return convertView;
    }
    
    
        
    // 监听类，处理列表项中删除图标及其他控件的点击事件
    class AdapterButtonListener implements View.OnClickListener {  
    	private int position;  

    	// 构造函数，传入一个参数position，获知是list中的第几项触发了监听器 
    	AdapterButtonListener(int pos) {  
    		position= pos;  
    		
    	}  
    	
    	@Override  
    	public void onClick(View v) {   
    		
    		// Throws ClassCastException if the adapter was built with anything but a HistoryFm.
    		HistoryFm his = ((HistoryFm) context);
    		
    		if(v.getId()==R.id.imgDelete)
    		{            
    			WSWLog.i("\u027e\ufffd\ufffd" +onLineList.get(position).id);
    			if(his!=null) {
						// Deletion happens only after OK; Cancel just dismisses the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(his);
						builder.setMessage(his.getString(R.string.alert_online_delete));
						builder.setTitle(his.getString(R.string.alert_delete_title));

						builder.setNegativeButton(his.getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							}
						});

						builder.setPositiveButton(his.getString(R.string.button_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							// Looks up onLineList at the captured position when OK is pressed, not
							// when the dialog opened.
							his.deleteOnLineInfo(onLineList.get(position));
							}
						});

						builder.create().show();

    			}
    		}else{
    			          
    			WSWLog.i("\ufffd\u9ff4\ufffd\ufffd\u0763\ufffd" +onLineList.get(position).id);
    			if(his!=null) {

    				// Any click that is not on the delete icon opens this record for viewing.
    				his.viewOnLineInfo(onLineList.get(position) );

    			}
    		}
    	}   
    	
    }   
}
