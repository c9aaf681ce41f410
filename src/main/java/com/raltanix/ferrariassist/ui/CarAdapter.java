/*
 * Binds a list of CarInfo records to list rows that show type, number, color and VIN, with edit
 * and delete icons. Rows are built or reused through a ViewHolder stored as the view's tag, and
 * each icon gets an AdapterButtonListener that remembers the row's position. On click, the Context
 * is cast to ProfileFm and the CarInfo at that position is passed to deleteCarInfo or editCarInfo.
 * Unlike the history adapters, delete here shows no confirmation dialog.
 */
package com.raltanix.ferrariassist.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltanix.ferrariassist.ProfileFm;
import com.raltanix.ferrariassist.R;
import com.raltanix.ferrariassist.data.CarInfo;
import com.raltanix.ferrariassist.data.WSWLog;
import com.raltanix.ferrariassist.data.config;

import java.util.List;

public class CarAdapter extends BaseAdapter
{
	LayoutInflater layInflater;
	/**
	 * Kept by reference; a null list is reported as zero rows by getCount.
	 */
	private List<CarInfo> carList; //  数据源
	Context context;
	
    public CarAdapter(Context context,List<CarInfo>  list)
    {
    	layInflater = LayoutInflater.from(context);  // 用于读取xml中的 layout-xml， 即listItem绑定到的布局文件
    	carList = list;
	    this.context = context;
       
    }

    @Override
    public int getCount() {
       return carList != null ? carList.size():0;
    }

    @Override
    public CarInfo getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is just the position, so it follows list order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	ViewHolder viewHolder =null;
    	// Only newly inflated rows look up their views and get the font; a tagged recycled view
    	// keeps its holder, and every row gets this position's text and listeners.
    	if(convertView == null || convertView.getTag()==null )
    	{
    		// Inflated without a parent, so the XML root's layout params are not applied against
    		// the list.
    		convertView = layInflater.inflate(R.layout.car_list_item, null);  
    		
    		viewHolder = new ViewHolder();  
    		viewHolder.imgEdit = (ImageView)convertView.findViewById(R.id.imgEdit);
    		viewHolder.imgeDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
    		viewHolder.txtType = (TextView)convertView.findViewById(R.id.txtType);    		
    		viewHolder.txtNum= (TextView)convertView.findViewById(R.id.txtNum);
    		viewHolder.txtColor= (TextView)convertView.findViewById(R.id.txtColor);
    		viewHolder.txtVIN= (TextView)convertView.findViewById(R.id.txtVIN);
    		
    		convertView .setTag(viewHolder);  
            //set font type
            if(config.getLanguage().equals("en")){
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/LegacySansEFOP-Book.otf");
                viewHolder.txtNum.setTypeface(tf);
                viewHolder.txtColor.setTypeface(tf);
                viewHolder.txtType.setTypeface(tf);
                viewHolder.txtVIN.setTypeface(tf);
            }
    	}  
    	else{
    		viewHolder=(ViewHolder) convertView.getTag();
    	}
    	// Both listeners capture the position this view now shows.
    	viewHolder.imgEdit.setOnClickListener(new AdapterButtonListener(position));
    	viewHolder.imgeDelete.setOnClickListener(new AdapterButtonListener(position));
    	viewHolder.txtNum.setText(carList.get(position).car_num);
    	viewHolder.txtColor.setText(carList.get(position).color);
    	viewHolder.txtType.setText(carList.get(position).car_type);
    	viewHolder.txtVIN.setText(carList.get(position).VIN);
    	
		return convertView;
    }
    
    
    // 监听类，处理列表项中删除和编辑图标的点击事件
    class AdapterButtonListener implements View.OnClickListener {  
    	private int position;  

    	// 构造函数，传入一个参数position，获知是list中的第几项触发了监听器 
    	AdapterButtonListener(int pos) {  
    		position= pos;  
    		
    	}  
    	
    	@Override  
    	public void onClick(View v) {   
    		
    		// Requires the adapter to have been built with a ProfileFm; any other Context makes
    		// this cast throw ClassCastException.
    		ProfileFm profile = (ProfileFm) context;
    		
    		// The clicked view's id picks the action; a click on a view that is neither icon does
    		// nothing.
    		if(v.getId()==R.id.imgDelete)
    		{            
    			WSWLog.i("\u027e\ufffd\ufffd" +carList.get(position).id);
    			if(profile!=null) {
    				  profile.deleteCarInfo(carList.get(position));
    			}
    		}else if (v.getId() == R.id.imgEdit){
    			          
    			WSWLog.i("\ufffd\u07b8\u0123\ufffd" + carList.get(position).id);
    			if(profile!=null) {

    				// The record is read from carList at click time using the position captured
    				// when the row was bound.
    				profile.editCarInfo(carList.get(position) );
    			}
    		}
    	}   
    	
    }   
}
