/*
 * Restyles the TextViews that ArrayAdapter builds for a spinner. The closed spinner uses text size
 * 15 and the drop-down list uses size 18 with marquee ellipsizing. Both switch to a bundled
 * small-caps font when the language read at construction is "en". Either constructor hands its
 * strings to ArrayAdapter, which creates the views and decides the row contents.
 */
package com.raltanix.ferrariassist.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltanix.ferrariassist.data.config;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {
    int groupid;
    Context context;
	/**
	 * Text sizes go through setTextSize(float), so they are in scaled pixels: 18sp for drop-down
	 * rows and 15sp for the closed spinner.
	 */
	int spinner_popup_fontsize = 18;
	int spinner_fontsize = 15;
    // 以数组形式传入的数据
    String[] items;
    List<String> data = new ArrayList<String>() ; 
    /**
     * Read once in the constructor, so a later language change does not restyle this adapter.
     */
    String sLanguage= null;

    public MySpinnerAdapter(Context context, int resource,
                               List<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.groupid = resource;
        this.data= objects;
        sLanguage = config.getLanguage();
    	
    }

    public MySpinnerAdapter(Context context, int resource,
            String[] objects) {
		super(context, resource, objects);
		this.context = context;
		this.groupid = resource;
		this.items = objects;
        sLanguage = config.getLanguage();
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
    	// The cast to TextView needs the layout resource's root to be a TextView, as
    	// ArrayAdapter's default binding also does.
    	View v = super.getView(position, convertView, parent);
        if(sLanguage.equals("en")){
            // A new Typeface is loaded from assets on every call.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/LegacySansEFOP-BookSC.otf");
            ((TextView) v).setTypeface(tf);
            ((TextView) v).setTextSize(spinner_fontsize);
        }else {
            ((TextView) v).setTextSize(spinner_fontsize);
        }
        
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        
            // Drop-down rows truncate with a marquee instead of wrapping.
            View v = super.getDropDownView(position, convertView, parent);
            ((TextView) v).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Only English rows also get a 1.5 line-spacing multiplier.
            if(sLanguage.equals("en")){
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/LegacySansEFOP-BookSC.otf");
                ((TextView) v).setTypeface(tf);
                ((TextView) v).setTextSize(spinner_popup_fontsize);
                ((TextView) v).setLineSpacing(0, 1.5f);
            }else {
                ((TextView) v).setTextSize(spinner_popup_fontsize);
            }
            return v;
    }
}
