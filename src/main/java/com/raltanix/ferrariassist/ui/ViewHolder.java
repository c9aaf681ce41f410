/*
 * Caches one row's child views so an adapter looks them up only when it inflates the row, then
 * reuses them through the view's tag; each adapter fills only the fields its layout has.
 */
package com.raltanix.ferrariassist.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Each record data cache, optimize the display **/  
public class ViewHolder{  
	public TextView txtName;  
	public TextView txtDate;  
	public ImageView imageView;  
	public ImageView imgEdit;  
	public ImageView imgCall;  
	public ImageView imageCall;  
	public ImageView imgeDelete;  
	public ProgressBar userOffPB;  

	public TextView txtType;
	public TextView txtNum;
	public TextView txtColor;
	public TextView txtVIN;
}
