/*
 * Shows a help menu and several help pages inside one activity by swapping the content view
 * instead of starting new activities. Each page setter inflates its layout, points its buttons at
 * the shared onClick, applies FontManager fonts to the layout root and sets the position flags so
 * that one of them is true. onClick sends menu buttons to pages and page back icons to the menu.
 * onKeyDown reads the flags to decide whether the hardware back key closes the activity or
 * rebuilds the menu. The language read in onCreate decides whether page text gets double line
 * spacing.
 */
package com.raltanix.ferrariassist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltanix.ferrariassist.data.config;
import com.raltanix.ferrariassist.ui.FontManager;

/**
 * The activity is the click listener for every button on every page, so ids from all the help
 * layouts are handled in the one switch in onClick.
 */
public class HelpFm extends Activity implements View.OnClickListener{
	FontManager fm;
	/**
	 * fAdd and fMul are passed to setLineSpacing as the extra pixels and the multiplier: 0 extra
	 * and a factor of 2.0 double-space English help text.
	 */
	float fAdd = 0.0f;
	float fMul = 2.0f;
	String sLanguage,sCountry;
	/*
	 * inHelp：position in the help menu page
	 */
	boolean inHelp=false;
	/*
	 * inIntro：position in the introduction page
	 */
	boolean inIntro=false;
	/*
	 * inHelpA：position in help part A
	 */
	boolean inHelpA=false;
	/*
	 * inHelpB：position in help part B
	 */
	boolean inHelpB=false;
	/*
	 * inHelpC：position in help part C
	 */
	boolean inHelpC=false;
	/*
	 * inHelpEnd：position in the last help part
	 */
	boolean inHelpEnd=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sLanguage must be set before any page setter runs, because each page setter calls
		// sLanguage.equals("en"), which would throw if the language were null.
		sLanguage=config.getLanguage();
		sCountry=config.getCountry();
		setHelpFm();
	}
	@Override
	public void onClick(View v) {
		// Cases without a break fall through, so the arrow icon and the text button for the same
		// part open the same page.
		switch (v.getId()) {
		case R.id.help_backBtn:
			finish();
			break;
		// Each part page's back icon goes back to the menu by inflating and wiring the menu again.
		case R.id.help_a_backBtn:
			setHelpFm();
			break;
		case R.id.help_b_backBtn:
			setHelpFm();
			break;
		case R.id.help_c_backBtn:
			setHelpFm();
			break;
		case R.id.help_end_backBtn:
			setHelpFm();
			break;
		case R.id.help_aRightBtn:	
		case R.id.help_aBtn:
			setHelpAFm();
			break;
		case R.id.help_bRightBtn:
		case R.id.help_bBtn:
			setHelpBFm();
			break;
		case R.id.help_cRightBtn:
		case R.id.help_cBtn:
			setHelpCFm();
			break;
		case R.id.help_endRightBtn:
		case R.id.help_endBtn:
			setHelpEndFm();
			break;
		default:
			break;
		}
	}
	public void setHelpFm(){
		// setContentView replaces the whole view hierarchy, so every button from the previous page
		// is gone; the lookups and listener wiring below must be repeated each time the menu is
		// shown.
		setContentView(R.layout.help_fm);
		Button help_aBtn=(Button)findViewById(R.id.help_aBtn);
		help_aBtn.setOnClickListener(this);
		Button help_bBtn=(Button)findViewById(R.id.help_bBtn);
		help_bBtn.setOnClickListener(this);
		Button help_cBtn=(Button)findViewById(R.id.help_cBtn);
		help_cBtn.setOnClickListener(this);
		Button help_endBtn=(Button)findViewById(R.id.help_endBtn);
		help_endBtn.setOnClickListener(this);
		ImageView help_backBtn=(ImageView)findViewById(R.id.help_backBtn);
		help_backBtn.setOnClickListener(this);
		ImageView help_aRightBtn=(ImageView)findViewById(R.id.help_aRightBtn);
		help_aRightBtn.setOnClickListener(this);
		ImageView help_bRightBtn=(ImageView)findViewById(R.id.help_bRightBtn);
		help_bRightBtn.setOnClickListener(this);
		ImageView help_cRightBtn=(ImageView)findViewById(R.id.help_cRightBtn);
		help_cRightBtn.setOnClickListener(this);
		ImageView help_endRightBtn=(ImageView)findViewById(R.id.help_endRightBtn);
		help_endRightBtn.setOnClickListener(this);
		
		fm=new FontManager();
		// The root is found by id and cast to RelativeLayout, so the root view in help_fm must be
		// a RelativeLayout or the cast throws.
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.help_fm), HelpFm.this);
		// The flags tell onKeyDown which page is showing; each setter clears every flag except its
		// own.
		inHelp=true;
		inIntro=false;
		inHelpA=false;
		inHelpB=false;
		inHelpC=false;
		inHelpEnd=false;
	}
	public void setHelpIntroFm(){
		setContentView(R.layout.help_intro_fm);
		ImageView help_intro_backBtn=(ImageView)findViewById(R.id.help_intro_backBtn);
		help_intro_backBtn.setOnClickListener(this);
		final TextView help_introText=(TextView)findViewById(R.id.help_introText);
		// toString drops any styling spans from the resource text, and Html.fromHtml then turns
		// the HTML tags written in the string into formatted text.
		String html_introinfo=getText(R.string.help_intro_dtl).toString();
		help_introText.setText(Html.fromHtml(html_introinfo));
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.help_intro_fm), HelpFm.this);
		// Only English text gets the wider spacing; other languages keep the spacing defined in
		// the layout.
		if(sLanguage.equals("en")){
			help_introText.setLineSpacing(fAdd, fMul);
		}
		inHelp=false;
		inIntro=true;
		inHelpA=false;
		inHelpB=false;
		inHelpC=false;
		inHelpEnd=false;
	}
	public void setHelpAFm(){
		setContentView(R.layout.help_a_fm);
		ImageView help_a_backBtn=(ImageView)findViewById(R.id.help_a_backBtn);
		help_a_backBtn.setOnClickListener(this);
		final TextView help_aText=(TextView)findViewById(R.id.help_aText);
		String html_ainfo=getText(R.string.help_a_dtl).toString();
		help_aText.setText(Html.fromHtml(html_ainfo));
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.help_a_fm), HelpFm.this);
		if(sLanguage.equals("en")){
			help_aText.setLineSpacing(fAdd, fMul);
		}
		inHelp=false;
		inIntro=false;
		inHelpA=true;
		inHelpB=false;
		inHelpC=false;
		inHelpEnd=false;
	}
	public void setHelpBFm(){
		setContentView(R.layout.help_b_fm);
		ImageView help_b_backBtn=(ImageView)findViewById(R.id.help_b_backBtn);
		help_b_backBtn.setOnClickListener(this);
		final TextView help_bText=(TextView)findViewById(R.id.help_bText);
		String html_binfo=getText(R.string.help_b_dtl).toString();
		help_bText.setText(Html.fromHtml(html_binfo));
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.help_b_fm), HelpFm.this);
		if(sLanguage.equals("en")){
			help_bText.setLineSpacing(fAdd, fMul);
		}
		inHelp=false;
		inIntro=false;
		inHelpA=false;
		inHelpB=true;
		inHelpC=false;
		inHelpEnd=false;
	}
	public void setHelpCFm(){
		setContentView(R.layout.help_c_fm);
		ImageView help_c_backBtn=(ImageView)findViewById(R.id.help_c_backBtn);
		help_c_backBtn.setOnClickListener(this);
		final TextView help_cText=(TextView)findViewById(R.id.help_cText);
		String html_cinfo=getText(R.string.help_c_dtl).toString();
		help_cText.setText(Html.fromHtml(html_cinfo));
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.help_c_fm), HelpFm.this);
		if(sLanguage.equals("en")){
			help_cText.setLineSpacing(fAdd, fMul);
		}
		inHelp=false;
		inIntro=false;
		inHelpA=false;
		inHelpB=false;
		inHelpC=true;
		inHelpEnd=false;
	}	
	public void setHelpEndFm(){
		setContentView(R.layout.help_end_fm);
		ImageView help_end_backBtn=(ImageView)findViewById(R.id.help_end_backBtn);
		help_end_backBtn.setOnClickListener(this);
		final TextView help_endText=(TextView)findViewById(R.id.help_endText);
		String html_endinfo=getText(R.string.help_end_dtl).toString();
		help_endText.setText(Html.fromHtml(html_endinfo));
		fm=new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.help_end_fm), HelpFm.this);
		if(sLanguage.equals("en")){
			help_endText.setLineSpacing(fAdd, fMul);
		}
		inHelp=false;
		inIntro=false;
		inHelpA=false;
		inHelpB=false;
		inHelpC=true;
		inHelpEnd=false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back action never runs here. From
		// the menu the activity is finished, and from a part page the menu is rebuilt. If none of
		// the checked flags is set, the key is consumed and nothing happens.
		if(keyCode==KeyEvent.KEYCODE_BACK){
    		if(inHelp){
    			finish();
    		}
    		else if(inIntro||inHelpA || inHelpB || inHelpC){
    			setHelpFm();
    		}
    		return true;
    	}
    	else return super.onKeyDown(keyCode, event);
	}

}
