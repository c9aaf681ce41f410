/*
 * Hosts every profile screen in one activity: a menu, a person form, a terms screen, a person
 * summary, a car form and a car list. It switches screens by calling setContentView with another
 * layout and rewiring its buttons, and records the current screen in the in* flags that onKeyDown
 * reads for Back. onClick dispatches on view ids. Person input passes through validate_person and
 * then the terms screen before DataRule stores it, while cars are stored straight after
 * validate_car. The province and city spinners are filled from importdb and share provinceLst and
 * cityLst with the save handler.
 */
package com.raltanix.ferrariassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raltanix.ferrariassist.data.CarInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.PersonInfo;
import com.raltanix.ferrariassist.data.WSWLog;
import com.raltanix.ferrariassist.data.config;
import com.raltanix.ferrariassist.sqlite.ProvinceInfo;
import com.raltanix.ferrariassist.sqlite.importdb;
import com.raltanix.ferrariassist.ui.CarAdapter;
import com.raltanix.ferrariassist.ui.FontManager;
import com.raltanix.ferrariassist.ui.MySpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and list-item listener, so every view wired with setOnClickListener(this)
 * lands in onClick, which tells the views apart by id.
 */
public class ProfileFm extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Read from the launch extras in onCreate and used only there, to pick the first screen.
	 */
	boolean carmode;
	boolean personmode;
	FontManager fm;
	String sLanguage;
	/**
	 * Province rows in spinner order. Spinner position p maps to provinceLst.get(p-1), because
	 * position 0 is the prompt entry.
	 */
	List<ProvinceInfo> provinceLst;	
	/**
	 * City rows of the chosen province, replaced each time the province listener loads a real
	 * province. The save handler indexes it with the same prompt offset.
	 */
	List<ProvinceInfo> cityLst;	
	/**
	 * A city spinner position waiting to be applied once the province listener has rebuilt the
	 * city adapter. -1 means nothing is pending, and the listener resets it to -1 after one use.
	 */
	int initCitySelectIndex=-1;
	/**
	 * Last car list read from DataRule. The handler sets it, and so do the discard prompts of the
	 * car form.
	 */
	List<CarInfo> carList;
	/**
	 * The car being edited. When non-null, the save handler copies its id into the new CarInfo.
	 * editCarInfo sets it, and setCarInputFm and a successful save clear it.
	 */
	CarInfo editInfo;
	
	/**
	 * Screen flags. Each set*Fm method sets one of them true and the rest false, and onKeyDown
	 * reads them to decide what Back does. setLegalFm leaves them as they are, so they still read
	 * person edit on the terms screen.
	 */
	boolean inPersonEdit=false;
	boolean inCarEdit=false;
	boolean inPersonDisplay=false;
	boolean inCarDisplay=false;
	boolean inProfileDisplay=false;
	
    int spinner_popup_fontsize=18;
    int spinner_fontsize=15;

	/**
	 * Built when the activity object is constructed, so its messages run later on that thread's
	 * loop, after the code that posted them has returned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 更新界面
				// Message 0 re-reads all cars and binds a fresh CarAdapter to car_list. car_list
				// is looked up in the current layout, so this expects car_display_fm to be the
				// content view.
				DataRule dr=new DataRule(ProfileFm.this);
				carList=dr.getCarInfos();

        	 	CarAdapter adapter = new CarAdapter(ProfileFm.this, carList);
        	 	ListView carListView = (ListView) findViewById(R.id.car_list);
        	 	carListView.setAdapter(adapter);
        	 	carListView.setOnItemClickListener(ProfileFm.this);	

				break;
			default:
				break;
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The language code is read once; the rest of the class compares it with "zh" and "en".
		sLanguage=config.getLanguage();
		// Expects the launching intent to carry extras. A missing key reads as false, so with
		// neither flag set the menu opens, and person_new takes precedence if both are true.
		Bundle bundle = getIntent().getExtras();
		personmode=bundle.getBoolean("person_new");
		carmode=bundle.getBoolean("car_new");
		
		if(personmode){
			setPersonInputFm("New",null);
		}
		else if(carmode){
			setCarInputFm("New");
		}
		else{
			setProfileFm();
		}
	}
	
	/**
	 * Shows the top menu. The person entry and the car entry each have a text button and an arrow
	 * image, and all four go to onClick.
	 */
	public void setProfileFm() {
		// set GUI
		setContentView(R.layout.profile_fm);
		// 获得字体,设置标题
		TextView titleText = (TextView) findViewById(R.id.titleText);
		
		ImageView profile_backBtn = (ImageView) findViewById(R.id.profile_backBtn);
		profile_backBtn.setOnClickListener(this);
		Button personBtn = (Button) findViewById(R.id.personBtn);
		personBtn.setOnClickListener(this);
		ImageView personRightBtn = (ImageView) findViewById(R.id.personRightBtn);
		personRightBtn.setOnClickListener(this);
		Button carBtn = (Button) findViewById(R.id.carBtn);
		carBtn.setOnClickListener(this);
		ImageView carRightBtn = (ImageView) findViewById(R.id.carRightBtn);
		carRightBtn.setOnClickListener(this);
		
		inPersonEdit=false;
		inCarEdit=false;
		inPersonDisplay=false;
		inCarDisplay=false;
		inProfileDisplay=true;
		
		fm=new FontManager();
		RelativeLayout profile_fm = (RelativeLayout) findViewById(R.id.profile_fm);
    	FontManager.changeFonts(profile_fm,this);
    	// Only the English UI switches the title to the bundled OTF face; other languages keep
    	// what changeFonts applied.
    	if(sLanguage.equals("en")){
    		Typeface tf= Typeface.createFromAsset(getAssets(),"fonts/LegacySansEFOP-BookSC.otf");
    		titleText.setTypeface(tf);
    	}
	}
	
	
	
	/**
	 * Mode "New" gives an empty form. "Edit" fills the form from pInfo, or from the stored person
	 * when pInfo is null, which lets the terms screen send back unsaved input. Any other mode
	 * wires neither the back button nor the save button.
	 */
	public void setPersonInputFm(String mode, final PersonInfo pInfo){
        // set GUI
        setContentView(R.layout.person_input_fm);       

        // The spinner listener captures this helper and uses it for every city lookup.
        final importdb dbHelper = new importdb(this);
		provinceLst= dbHelper.getProvince();
		
        TextView lastNameText = (TextView) findViewById(R.id.lastNameText);
        TextView firstNameText = (TextView) findViewById(R.id.firstNameText);
        EditText text = (EditText) findViewById(R.id.mobile1Edit);
        TextView view = (TextView) findViewById(R.id.mobileText);

        List<String> names=null;
        
        // In Chinese the upper label reads as the family name, while the field ids stay the same.
        // firstNameEdit therefore holds last_name in zh, and the save handler swaps the two fields
        // back.
        if(sLanguage.equals("zh")){
        	firstNameText.setText(getString(R.string.person_lastname));
        	lastNameText.setText(getString(R.string.person_firstname));
        	
			// Entry 0 is the prompt, so provinceLst item k sits at spinner position k+1.
			names=new ArrayList<String>();
			names.add(getString(R.string.prompt_choose));
			for(ProvinceInfo info:provinceLst){
				names.add(info.name_ch);
			}
		}
        else{
        	firstNameText.setText(getString(R.string.person_firstname));
        	lastNameText.setText(getString(R.string.person_lastname));
			names=new ArrayList<String>();
			names.add(getString(R.string.prompt_choose));
			for(ProvinceInfo info:provinceLst){
				names.add(info.name_en);
			}
		}
        
		Spinner provinceSpinner=null;
		final Spinner citySpinner;
		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		MySpinnerAdapter  aaProvince = new MySpinnerAdapter(getApplicationContext(),R.layout.spinner_p_item,names);
		provinceSpinner.setAdapter(aaProvince);

		   
		   // Runs on each selection change, including the setSelection call made in Edit mode
		   // below.
		   provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Position 0 is the prompt and loads no cities. cityLst keeps its old contents
					// but is not read, because both loops check the same condition.
					if(position>0) {
						cityLst = dbHelper.getCity(provinceLst.get(position-1).code);
					}
		        	List<String> citynames=new ArrayList<String>(); 
		        	if(sLanguage.equals("zh")){
		        		citynames.add(getString(R.string.prompt_choose));
						if(position>0) {
			        		for(ProvinceInfo info:cityLst){
			        			citynames.add(info.name_ch);
			        		}
			        	}
			        }
			        else{
		        		citynames.add("--Please select--");
		        		if(position>0) {
			        		for(ProvinceInfo info:cityLst){
			        			citynames.add(info.name_en);
			        		}
		        		}
			        }
		        	MySpinnerAdapter aaCity = new MySpinnerAdapter(getApplicationContext(),R.layout.spinner_p_item,citynames);
				
		        	citySpinner.setAdapter(aaCity);	
		        	// Edit mode leaves the wanted city position here. It is applied once, after
		        	// the adapter with the prompt entry is in place, and then cleared so that
		        	// later manual province changes start at the prompt.
		        	if(initCitySelectIndex!=-1){
		        		citySpinner.setSelection(initCitySelectIndex);
		        		initCitySelectIndex=-1;
		        	}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
		    	  
		      });

		Button saveBtn;
		// New mode only wires the back and save buttons; the fields start empty.
		if(mode.equals("New")){
			ImageView person_input_backBtn = (ImageView) findViewById(R.id.person_input_backBtn);
			person_input_backBtn.setOnClickListener(this);
			saveBtn = (Button) findViewById(R.id.personsaveBtn);
			saveBtn.setOnClickListener(this);
					
		}
		else if(mode.equals("Edit")){
            PersonInfo info;
			if(pInfo==null){
				DataRule dr=new DataRule(this);
				info=dr.getPersonInfo();
			}
			else{
				info=pInfo;
			}
           
            if(info!=null){
            	RadioButton MrRB = (RadioButton) findViewById(R.id.MrRB);
				RadioButton MsRB = (RadioButton) findViewById(R.id.MsRB);
				// Title "1" checks Mr; any other value checks Ms.
				if (info.title.equals("1")) {
					MsRB.setChecked(false);
					MrRB.setChecked(true);
				} else {
					MsRB.setChecked(true);
					MrRB.setChecked(false);
				}
				// Firstname & Lastname
				if(sLanguage.equals("zh")){
					((EditText) findViewById(R.id.firstNameEdit)).setText(info.last_name);
					((EditText) findViewById(R.id.lastNameEdit)).setText(info.first_name);
				}
		        else{
	            	((EditText) findViewById(R.id.firstNameEdit)).setText(info.first_name);
	            	((EditText) findViewById(R.id.lastNameEdit)).setText(info.last_name);
		        }
				// Mobile
				((EditText) findViewById(R.id.mobile1Edit)).setText(info.mobile);
				// Address
				((EditText) findViewById(R.id.districtEdit)).setText(info.district);
				((EditText) findViewById(R.id.addrEdit)).setText(info.addr);
				
				// Finds the stored province by code and selects it at index+1 because of the
				// prompt. If nothing matches, index 0 is used for the city lookup and the spinner
				// is not moved.
				int provinceIndex=0;
				for(int i=0;i<provinceLst.size();i++){
					if(provinceLst.get(i).code.equals(info.provinceCode)){
						provinceIndex=i;
						provinceSpinner.setSelection(i+1);
						break;
					}
				}
				cityLst= dbHelper.getCity(provinceLst.get(provinceIndex).code);
				
				// Index of the stored city in cityLst, which stays 0 if no city matches. For
				// example, a stored city at index 2 becomes pending position 3, its slot after the
				// prompt.
				int cityindex=0;
				List<String> citynames=new ArrayList<String>(); 
				for(int i=0;i<cityLst.size();i++){
					if(sLanguage.equals("zh")){
						citynames.add(cityLst.get(i).name_ch);
					}
					else{
						citynames.add(cityLst.get(i).name_en);
					}
					
					if(cityLst.get(i).code.equals(info.cityCode)){
						cityindex=i;
					}
				}
				// This list has no prompt entry. It is replaced when the province listener next
				// runs and installs its own list, which starts with the prompt.
				MySpinnerAdapter aaCity = new MySpinnerAdapter(getApplicationContext(),R.layout.spinner_p_item,citynames);
				citySpinner.setAdapter(aaCity);
				// applied by the province listener once it rebuilds the city list
				initCitySelectIndex=cityindex+1;
            }
            
			saveBtn = (Button) findViewById(R.id.personsaveBtn);
			saveBtn.setOnClickListener(this);
			ImageView person_input_backBtn = (ImageView) findViewById(R.id.person_input_backBtn);
			person_input_backBtn.setOnClickListener(this);
			
		}
		
		// Marks the person form as showing, so Back asks before discarding it.
		inPersonEdit=true;
		inCarEdit=false;
		inPersonDisplay=false;
		inCarDisplay=false;
		inProfileDisplay=false;
		//set font
		fm=new FontManager();
		RelativeLayout person_input_fm = (RelativeLayout) findViewById(R.id.person_input_fm);
    	FontManager.changeFonts(person_input_fm,this);
    	
		if(sLanguage.equals("en")){
			TextView titleTopText = (TextView) findViewById(R.id.titleTopText);
    		Typeface tf= Typeface.createFromAsset(getAssets(),"fonts/LegacySansEFOP-BookSC.otf");
    		titleTopText.setTypeface(tf);
		}
	}
	
	/**
	 * A person is written to storage only from this screen: the terms page sits between the form's
	 * save button and DataRule.savePerson. With a null info, only the layout is shown and no
	 * button listener is set.
	 */
	public void setLegalFm(final PersonInfo info){
		WSWLog.i("set LegalFm");
		setContentView(R.layout.legal_fm);
		if(info!=null){
			Button legal_OKBtn = (Button) findViewById(R.id.legal_OKBtn);
	    	
			TextView legalText = (TextView) findViewById(R.id.legalText);
			legalText.setText(Html.fromHtml(getString(R.string.legal_content)));
			
			legal_OKBtn.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	RadioButton agreeRB = (RadioButton) findViewById(R.id.legal_acceptRB);
			    	// Accepted: save the person and show the stored details. Declined: a dialog
			    	// opens. Its OK returns to the form pre-filled with this unsaved info, and its
			    	// Cancel leaves the terms screen showing.
			    	if(agreeRB.isChecked()){
			    		DataRule dr=new DataRule(ProfileFm.this);
		    			dr.savePerson(info);
		    			setPersonDisplayFm(info);
			    	}
			    	else{
			    		AlertDialog.Builder builder=new AlertDialog.Builder(ProfileFm.this);
			            builder.setMessage(getString(R.string.legal_alert));
			            builder.setTitle(getString(R.string.legal_title));
			            builder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.dismiss();
			                }
			            });
			            builder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.dismiss();
			                    setPersonInputFm("Edit",info);
			                }
			            });
			            builder.create().show();
			    	}
			     }
			});
			
			fm=new FontManager();
			RelativeLayout legal_fm = (RelativeLayout) findViewById(R.id.legal_fm);
	    	FontManager.changeFonts(legal_fm,this);
	    	if(sLanguage.equals("en")){
	    		TextView titleText = (TextView) findViewById(R.id.titleText);
	    		Typeface tf= Typeface.createFromAsset(getAssets(),"fonts/LegacySansEFOP-BookSC.otf");
	    		titleText.setTypeface(tf);
	    		// Doubles the line spacing of the English terms text (extra 0, multiplier 2).
	    		legalText.setLineSpacing(0, 2);
	    	}
		}
	}

	/**
	 * Shows a stored person read-only. With a null info the layout's default texts remain, but the
	 * flags and fonts are still set.
	 */
	public void setPersonDisplayFm(PersonInfo info){
        // set GUI
        setContentView(R.layout.person_display_fm);
        
        if(info!=null){
           TextView profile_nameText = (TextView) findViewById(R.id.profile_nameText);
           TextView profile_mobileText = (TextView) findViewById(R.id.profile_mobileText);
           
           profile_nameText.setText(getString(R.string.person_name)+": ");
           profile_mobileText.setText(getString(R.string.person_mobile)+": ");
           
           //Name
           if(sLanguage.equals("en")){
        	   TextView profile_name_contentText = (TextView) findViewById(R.id.profile_name_contentText);
        	   profile_name_contentText.setText((info.title.equals("1")?getString(R.string.person_mr):getString(R.string.person_ms))+" "+info.first_name+" "+info.last_name);
        	}
           else{
        	   TextView profile_name_contentText = (TextView) findViewById(R.id.profile_name_contentText);
        	   profile_name_contentText.setText(info.last_name+" "+info.first_name+" "+(info.title.equals("1")?getString(R.string.person_mr):getString(R.string.person_ms)));
            }
           //Mobile
           TextView profile_mobile_contentText = (TextView) findViewById(R.id.profile_mobile_contentText);
           profile_mobile_contentText.setText(info.mobile);
           
           //Address
           TextView profile_addrText = (TextView) findViewById(R.id.profile_addrText);
           TextView profile_provinceText = (TextView) findViewById(R.id.profile_provinceText);
           TextView profile_cityText = (TextView) findViewById(R.id.profile_cityText);
           TextView profile_streetText = (TextView) findViewById(R.id.profile_streetText);
           
           // Only nation "1" gets separate province and city rows. The save handler in this class
           // always writes "1".
           if(info.nation.equals("1")){
        	   // For the four municipalities matched by these strings, the city row is hidden and
        	   // only the province and street lines show.
        	   if(!info.province.equals(getString(R.string.city_beijing))
        		   &&!info.province.equals(getString(R.string.city_tianjin))
        		   &&!info.province.equals(getString(R.string.city_shanghai))
        		   &&!info.province.equals(getString(R.string.city_chongqing))){
	        	   profile_addrText.setText(getString(R.string.person_addr)+": ");
	        	   profile_provinceText.setText(info.province);
	        	   profile_cityText.setText(info.city);
	        	   // The street line joins district and address with a comma.
	        	   profile_streetText.setText(info.district+", "+info.addr);
        	   }
        	   else{
        		   profile_addrText.setText(getString(R.string.person_addr)+": ");
	        	   profile_provinceText.setText(info.province);
	        	   profile_cityText.setVisibility(View.GONE);
	        	   profile_streetText.setText(info.district+", "+info.addr);
        	   }
        	   
           }
           else{
        	   // Otherwise everything goes into one address line, prefixed with the
        	   // person_hongkong string.
        	   profile_addrText.setText(getString(R.string.person_addr)+": "+getString(R.string.person_hongkong)+", "+info.province+", "+info.district+", "+info.addr);
           }
           
           ImageView person_display_backBtn = (ImageView) findViewById(R.id.person_display_backBtn);
           person_display_backBtn.setOnClickListener(this);
           
           // On this screen, edit and delete show as text buttons with their icons hidden, and the
           // new-person button is hidden.
           Button personEditBtn = (Button) findViewById(R.id.personEditBtn);
           personEditBtn.setVisibility(View.VISIBLE);
           personEditBtn.setOnClickListener(this);
           ImageView personEditIcon = (ImageView) findViewById(R.id.personEditIcon);
           personEditIcon.setVisibility(View.GONE);
           
           Button personDelBtn = (Button) findViewById(R.id.personDelBtn);
           personDelBtn.setVisibility(View.VISIBLE);
           personDelBtn.setOnClickListener(this);
           ImageView personDelIcon = (ImageView) findViewById(R.id.personDelIcon);
           personDelIcon.setVisibility(View.GONE);
           
           Button personNewBtn = (Button) findViewById(R.id.personNewBtn);
           personNewBtn.setVisibility(View.GONE);
        }

        inPersonEdit=false;
		inCarEdit=false;
		inPersonDisplay=true;
		inCarDisplay=false;
		inProfileDisplay=false;
		//set font
		fm=new FontManager();
		RelativeLayout person_display_fm = (RelativeLayout) findViewById(R.id.person_display_fm);
    	FontManager.changeFonts(person_display_fm,this);
    	
		if(sLanguage.equals("en")){
			TextView titleTopText = (TextView) findViewById(R.id.titleTopText);
    		Typeface tf= Typeface.createFromAsset(getAssets(),"fonts/LegacySansEFOP-BookSC.otf");
    		titleTopText.setTypeface(tf);
		}
	}
	
	/**
	 * Opens an empty car form. Clearing editInfo first keeps the save handler from reusing an id
	 * left by an unsaved edit.
	 */
	public void setCarInputFm(String mode){
		
		// A new car must not take the id of a car that was opened for editing and left unsaved.
		editInfo=null;
		 // set GUI
        setContentView(R.layout.car_input_fm);        

        final EditText vinEdit=(EditText)  findViewById(R.id.vinEdit);
        vinEdit.addTextChangedListener( new TextWatcher(){
 		   public void afterTextChanged(Editable s){
 		       String vin=s.toString();
 		       // Uppercases the text in place. setText runs this callback again, but the text is
 		       // then already uppercase, so the second pass changes nothing. setSelection puts the
 		       // cursor back at the end after the text is replaced.
 		       if(!vin.equals(vin.toUpperCase())){
 		    	   vin=vin.toUpperCase();
 		  		  vinEdit.setText(vin);
 		    	  vinEdit.setSelection(vin.length());
 		       }
 		    }   
 		    public void beforeTextChanged(CharSequence s,int start,int count,int after){   
 		    }   
 		    public void onTextChanged(CharSequence s,int start,int before,int count){
 		    }
 		  });
        
        Button saveBtn;
        // Only New mode wires the buttons and the type spinner. editCarInfo loads an existing car
        // instead and keeps editInfo set.
        if(mode.equals("New")){
        	
		    ImageView car_input_backBtn = (ImageView) findViewById(R.id.car_input_backBtn);
		    car_input_backBtn.setOnClickListener(this);      
		    saveBtn = (Button) findViewById(R.id.carsaveBtn);
		    saveBtn.setOnClickListener(this);

		    Spinner typeSpinner;
		    typeSpinner = (Spinner) findViewById(R.id.cartypeSpinner);
		    // Type choices come from the car_types array, and the stored value is the chosen label
		    // text.
		    String[] data = getResources().getStringArray(R.array.car_types);
		    MySpinnerAdapter cartype_adapter = new MySpinnerAdapter(this,R.layout.spinner_p_item,data);
		    typeSpinner.setAdapter(cartype_adapter);
        }
        else if(mode.equals("Edit"))
        {
        	
        }
        
        
		inPersonEdit=false;
		inCarEdit=true;
		inPersonDisplay=false;
		inCarDisplay=false;
		inProfileDisplay=false;
		//set font
		fm=new FontManager();
		RelativeLayout car_input_fm = (RelativeLayout) findViewById(R.id.car_input_fm);
    	FontManager.changeFonts(car_input_fm,this);
    	
		if(sLanguage.equals("en")){
			TextView car_input_titleText = (TextView) findViewById(R.id.car_input_titleText);
    		Typeface tf= Typeface.createFromAsset(getAssets(),"fonts/LegacySansEFOP-BookSC.otf");
    		car_input_titleText.setTypeface(tf);
		}
	}
	
	/**
	 * Shows the list of stored cars with back and new-car buttons.
	 */
	public void setCarDisplayFm(){
		// set GUI
        setContentView(R.layout.car_display_fm);        

        ImageView car_display_backBtn = (ImageView) findViewById(R.id.car_display_backBtn);
        car_display_backBtn.setOnClickListener(this);
        
        // The handler fills car_list after this method returns, with this layout in place.
        handler.sendEmptyMessage(0);
        
        Button carNewBtn = (Button) findViewById(R.id.carNewBtn);
        carNewBtn.setOnClickListener(this);
        
        inPersonEdit=false;
		inCarEdit=false;
		inPersonDisplay=false;
		inCarDisplay=true;
		inProfileDisplay=false;
		//set font
		fm=new FontManager();
		RelativeLayout car_display_fm = (RelativeLayout) findViewById(R.id.car_display_fm);
    	FontManager.changeFonts(car_display_fm,this);
    	
		if(sLanguage.equals("en")){
			TextView titleTopText = (TextView) findViewById(R.id.titleTopText);
    		Typeface tf= Typeface.createFromAsset(getAssets(),"fonts/LegacySansEFOP-BookSC.otf");
    		titleTopText.setTypeface(tf);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
	}

	/**
	 * Every screen's buttons arrive here, and the view id decides the action. Only ids wired on
	 * the current layout can fire.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Back
		case R.id.profile_backBtn:
			finish();
			break;
		// Person View
		case R.id.personBtn:
		case R.id.personRightBtn:
			// Shows the stored person if there is one; otherwise opens a blank form.
			DataRule dr=new DataRule(this);
			PersonInfo pInfo=dr.getPersonInfo();
			if(pInfo==null){
				//no info
	            setPersonInputFm("New",null);
			}
			else{
				setPersonDisplayFm(pInfo);
			}
			
			break;
		case R.id.person_display_backBtn://return
			setProfileFm();
			break;
		case R.id.personNewBtn:
			setPersonInputFm("New",null);
			break;
		case R.id.personEditBtn:
			setPersonInputFm("Edit",null);
			break;
		// Deleting asks first. OK removes the stored person and returns to the menu, and Cancel
		// only closes the dialog.
		case R.id.personDelBtn:
	            AlertDialog.Builder delbuilder=new AlertDialog.Builder(this);
	            delbuilder.setMessage(getString(R.string.alert_person_delete));
	            delbuilder.setTitle(getString(R.string.alert_delete_title));
	            delbuilder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
	                //通过dialog中的OnClick下的DialogInterface和Which参数可以区分哪个按钮被单击
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            delbuilder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    DataRule dr2=new DataRule(ProfileFm.this);
	        			dr2.deletePerson();
	        			setProfileFm();
	                }
	            });

	            delbuilder.create().show();
			break;
		// Back from the person form asks to discard the input. OK returns to the menu without
		// saving, and Cancel stays on the form.
		case R.id.person_input_backBtn://return
			AlertDialog.Builder personbuilder=new AlertDialog.Builder(this);
            personbuilder.setMessage(getString(R.string.alert_save_person));
            personbuilder.setTitle(getString(R.string.person_title));
            personbuilder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            personbuilder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setProfileFm();
                }
            });
            personbuilder.create().show();

			break;
		case R.id.personsaveBtn:
			// Builds a PersonInfo from the form. Nothing is stored until the terms screen is
			// accepted.
			PersonInfo personInfo=new PersonInfo();
			RadioButton MrRB = (RadioButton) findViewById(R.id.MrRB);
			if(MrRB.isChecked()){
				personInfo.title="1";
			}
			else{
				personInfo.title="0";
			}
			// Nation is always "1" here, which gives the separate province and city rows on the
			// display screen.
			personInfo.nation="1";
            
        	//FirstName & LastName
            if(sLanguage.equals("zh")){
            	personInfo.first_name=((EditText) findViewById(R.id.lastNameEdit)).getText().toString();
            	personInfo.last_name=((EditText) findViewById(R.id.firstNameEdit)).getText().toString();
	        }
	        else{
	        	personInfo.first_name=((EditText) findViewById(R.id.firstNameEdit)).getText().toString();
	        	personInfo.last_name=((EditText) findViewById(R.id.lastNameEdit)).getText().toString();
	        }
            
            
            //Mobile
            personInfo.mobile=((EditText) findViewById(R.id.mobile1Edit)).getText().toString();
            
            //Address
    		Spinner tSpinner=null;
    		tSpinner = (Spinner) findViewById(R.id.provinceSpinner);
    		// Stores the visible label as the province. The code is set only when a real province
    		// (position > 0) is chosen; with the prompt selected, provinceCode stays unset and
    		// validation rejects the form.
    		personInfo.province=tSpinner.getSelectedItem().toString();
    		if(provinceLst!=null&&provinceLst.size()>0&&tSpinner.getSelectedItemPosition()>0)
    		{
    			personInfo.provinceCode=provinceLst.get(tSpinner.getSelectedItemPosition()-1).code;
    		}
    		tSpinner = (Spinner) findViewById(R.id.citySpinner);
            personInfo.city=tSpinner.getSelectedItem().toString();
            if(cityLst!=null&&cityLst.size()>0&&tSpinner.getSelectedItemPosition()>0)
    		{
            	// cityLst matches the adapter built by the province listener, where the prompt
            	// takes position 0, so position p maps to cityLst.get(p-1).
            	personInfo.cityCode=cityLst.get(tSpinner.getSelectedItemPosition()-1).code;
    		}
            personInfo.district=((EditText) findViewById(R.id.districtEdit)).getText().toString();
            personInfo.addr=((EditText) findViewById(R.id.addrEdit)).getText().toString();

            // A valid entry goes to the terms screen, which saves it only on acceptance.
            if(validate_person(personInfo)){

            	setLegalFm(personInfo);

            }
			break;
			
		// Car View
		case R.id.carBtn:
		case R.id.carRightBtn:
			// Cars require a stored person. Without one, a dialog offers to open the person form.
			DataRule dr1=new DataRule(this);
			PersonInfo pInfo1=dr1.getPersonInfo();
			if(pInfo1==null){
				//no info
				AlertDialog.Builder nopersonbuilder=new AlertDialog.Builder(this);
	            nopersonbuilder.setMessage(getString(R.string.alert_personfirst));
	            nopersonbuilder.setTitle(getString(R.string.alert_norecord_title));
	            nopersonbuilder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
	                //通过dialog中的OnClick下的DialogInterface和Which参数可以区分哪个按钮被单击
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            nopersonbuilder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    setPersonInputFm("New",null);
	                }
	            });
	            nopersonbuilder.create().show();

	            break;
			}
			else{
				List<CarInfo> cInfo=new DataRule(this).getCarInfos();
				// With no stored cars, the list is skipped and a blank car form opens.
				if(cInfo==null||cInfo.size()==0){
					setCarInputFm("New");
				}
				else{
					setCarDisplayFm();
				}
	            
			}
			
			break;
		case R.id.car_display_backBtn://return
			setProfileFm();
			break;
		// Back from the car form asks to discard the input.
		case R.id.car_input_backBtn://return
			AlertDialog.Builder carbuilder=new AlertDialog.Builder(this);
            carbuilder.setMessage(getString(R.string.alert_save_car));
            carbuilder.setTitle(getString(R.string.person_title));
            carbuilder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            carbuilder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
            		// Reloads the cars to pick the return screen: the list if at least one car
            		// exists, the menu otherwise.
            		carList=new DataRule(ProfileFm.this).getCarInfos();
                	if(carList.size()>0){
                		setCarDisplayFm();
            		}
                	else{
                		setProfileFm();
                	}
                	
                }
            });
            carbuilder.create().show();
			break;
		case R.id.carsaveBtn:
			// Builds a CarInfo from the form and stores it only if validate_car passes.
			CarInfo carInfo=new CarInfo();
			carInfo.car_type=((Spinner) findViewById(R.id.cartypeSpinner)).getSelectedItem().toString();
			// Plate and colour are uppercased here; the VIN field's watcher has already uppercased
			// the VIN.
			carInfo.car_num=((EditText) findViewById(R.id.carnumEdit)).getText().toString().toUpperCase();
			carInfo.color=((EditText) findViewById(R.id.colorEdit)).getText().toString().toUpperCase();
			carInfo.VIN=((EditText) findViewById(R.id.vinEdit)).getText().toString();

			// When editing, the existing id is carried over so the saved record keeps it.
			if(editInfo!=null){
				carInfo.id=editInfo.id;
			}
			if(validate_car(carInfo)){
				DataRule dr2=new DataRule(this);
				dr2.saveCar(carInfo);
				// Cleared after saving so the next new car starts without an id.
				editInfo=null;
				setCarDisplayFm();
			}
			break;
		case R.id.carNewBtn:
			setCarInputFm("New");
			break;
		default:
			break;
		}
	}

	
	/**
	 * Logs the text, then shows it as a short Toast rather than a dialog.
	 */
	private void showMessageDialog(String dialogMessage) {
		WSWLog.i("log：   " + dialogMessage);
		Toast.makeText(this, dialogMessage, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with one toast, moving focus
	 * where it can. Spaces are stripped before each emptiness test, so "   " counts as empty.
	 */
	private boolean validate_person(PersonInfo personInfo){
		if (personInfo.first_name.replace(" ", "").equals("")) {
			((EditText)findViewById(R.id.firstNameEdit)).clearFocus();
			((EditText)findViewById(R.id.firstNameEdit)).requestFocus();
			showMessageDialog(getString(R.string.alert_input_name));
			return false;
		} else if (sLanguage.equals("en")&&personInfo.last_name.replace(" ", "").equals("")) {
			((EditText)findViewById(R.id.lastNameEdit)).setFocusable(true);
			showMessageDialog(getString(R.string.alert_input_name));
				return false;
		} else  if (personInfo.mobile.length() != 11) {
			showMessageDialog(getString(R.string.alert_input_mobileChina));
			((EditText)findViewById(R.id.mobile1Edit)).clearFocus();
			((EditText)findViewById(R.id.mobile1Edit)).requestFocus();
			return false;
		} else {
			Spinner provinceSpinner=null;
			provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
			// Province and city are rejected while they still show the prompt; both sides are
			// compared with spaces removed.
			if(provinceSpinner.getSelectedItem().toString().replace(" ", "").equals(getString(R.string.prompt_choose).replace(" ", ""))){
				showMessageDialog(getString(R.string.alert_input_province));
				provinceSpinner.setFocusable(true);
				return false;
			}
			Spinner citySpinner=null;
			citySpinner = (Spinner) findViewById(R.id.citySpinner);
			if(citySpinner.getSelectedItem().toString().replace(" ", "").equals(getString(R.string.prompt_choose).replace(" ", ""))){
				showMessageDialog(getString(R.string.alert_input_city));
				citySpinner.setFocusable(true);
				return false;
			}
			// The street address is required, but the district may be empty.
			if (personInfo.addr.replace(" ", "").equals("")) {
				showMessageDialog(getString(R.string.alert_input_addr));
				((EditText)findViewById(R.id.addrEdit)).clearFocus();
				((EditText)findViewById(R.id.addrEdit)).requestFocus();
				return false;
			}
		}
		return true;
	}
	
    /**
     * Walks backwards and returns false at the first non-digit. An empty string returns true
     * because the loop never runs. Character.isDigit also accepts digits from other scripts.
     */
    public static boolean isNumeric(String str){
    	  int i=str.length();      
    	  while(--i>=0){   
    	   if (!Character.isDigit(str.charAt(i))){   
    	    return false;   
    	   }   
    	  }   
    	  return true;   
    	 }  
	
	/**
	 * Checks type, plate, colour and VIN in order and stops at the first failure with one toast.
	 */
	private boolean validate_car(CarInfo carInfo){
		if(carInfo.car_type.replace(" ", "").equals("")){
			showMessageDialog(getString(R.string.alert_input_cartype));
			((Spinner)findViewById(R.id.cartypeSpinner)).clearFocus();
			((Spinner)findViewById(R.id.cartypeSpinner)).requestFocus();
			return false;
		}
		else if(carInfo.car_num.replace(" ", "").equals("")){
			showMessageDialog(getString(R.string.alert_input_carnum));
			((EditText)findViewById(R.id.carnumEdit)).clearFocus();
			((EditText)findViewById(R.id.carnumEdit)).requestFocus();
			return false;
		}
		else if(carInfo.color.replace(" ", "").equals("")){
			showMessageDialog(getString(R.string.alert_input_carcolor));
			((EditText)findViewById(R.id.colorEdit)).clearFocus();
			((EditText)findViewById(R.id.colorEdit)).requestFocus();
			return false;
		}
		else{ 
				String sVIN = carInfo.VIN;
				// A blank VIN, or one whose length is neither 6 nor 17, is rejected. A
				// 17-character VIN is cut to its last six, so "ABCDEFGHJKL123456" is tested as
				// "123456"; a 6-character entry is tested whole.
				if (sVIN.replace(" ", "").equals("")||(sVIN.length()!=6&&sVIN.length()!=17))
				{
					showMessageDialog(getString(R.string.alert_input_carvin));
					((EditText)findViewById(R.id.vinEdit)).clearFocus();
					((EditText)findViewById(R.id.vinEdit)).requestFocus();
				    return false;
				}
				else if(sVIN.length()==17){
					// only the last six characters of a full VIN are checked
					sVIN=sVIN.substring(11, 17);
				}
				
				// The six characters tested must all be digits, or the car is rejected. Focus is
				// not moved in this case.
				if (!isNumeric(sVIN))
				{
					showMessageDialog(getString(R.string.alert_input_numeric));
					
				    return false;
				}
		}
		return true;
	}
	
	/**
	 * Asks before deleting. OK removes the car through DataRule and posts message 0, so the
	 * handler rebuilds car_list from storage without reloading the layout.
	 */
	public void deleteCarInfo(final CarInfo carInfo){
	      AlertDialog.Builder builder=new AlertDialog.Builder(this);
	      builder.setMessage(getString(R.string.alert_car_delete));
	      builder.setTitle(getString(R.string.alert_delete_title));
	      builder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
	          //通过dialog中的OnClick下的DialogInterface和Which参数可以区分哪个按钮被单击
	          public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	          }
	      });
	      builder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	          dialog.dismiss();

	    		DataRule dr=new DataRule(ProfileFm.this);
	    		dr.deleteCar(carInfo);
	    		handler.sendEmptyMessage(0);
	    		
	          }
	      });
	      builder.create().show();
	}
	
	/**
	 * Opens the car form pre-filled from carInfo without calling setCarInputFm, because that
	 * method clears editInfo and the save handler needs it to reuse the car's id. Only the two car
	 * flags are changed, so the other flags keep their earlier values.
	 */
	public void editCarInfo(final CarInfo carInfo){
		editInfo=carInfo;
		setContentView(R.layout.car_input_fm);        
		inCarEdit=true;
		inCarDisplay=false;

	    ImageView car_input_backBtn = (ImageView) findViewById(R.id.car_input_backBtn);
	    car_input_backBtn.setOnClickListener(this);      
	    Button saveBtn;
	    saveBtn = (Button) findViewById(R.id.carsaveBtn);
	    saveBtn.setOnClickListener(this);
	    
	    ((EditText) findViewById(R.id.carnumEdit)).setText(carInfo.car_num);
	    ((EditText) findViewById(R.id.colorEdit)).setText(carInfo.color);
	    
	    final EditText vinEdit=(EditText)  findViewById(R.id.vinEdit);     
        // The VIN is set before the watcher is attached, so loading it does not run the uppercase
        // pass.
        vinEdit.setText(carInfo.VIN);
        vinEdit.addTextChangedListener( new TextWatcher(){
 		   public void afterTextChanged(Editable s){
 		       String vin=s.toString();
 		       if(!vin.equals(vin.toUpperCase())){
 		    	   vin=vin.toUpperCase();
 		  		  vinEdit.setText(vin);
 		    	  vinEdit.setSelection(vin.length());
 		       }
 		    }   
 		    public void beforeTextChanged(CharSequence s,int start,int count,int after){   
 		    }   
 		    public void onTextChanged(CharSequence s,int start,int before,int count){
 		    }
 		  });
        
        Spinner typeSpinner;
	    typeSpinner = (Spinner) findViewById(R.id.cartypeSpinner);
	    String[] data = getResources().getStringArray(R.array.car_types);
	    MySpinnerAdapter cartype_adapter = new MySpinnerAdapter(this,R.layout.spinner_p_item,data);
	    typeSpinner.setAdapter(cartype_adapter);
	    
	    // Selects the first item whose text equals the stored type. With no match, the spinner
	    // keeps its first item.
	    for(int i=0;i<typeSpinner.getCount();i++){
	    	if(carInfo.car_type.equals(typeSpinner.getItemAtPosition(i))){
	    		typeSpinner.setSelection(i);
	    		break;
	    	}
	    }
	    
	    fm=new FontManager();
		RelativeLayout car_input_fm = (RelativeLayout) findViewById(R.id.car_input_fm);
    	FontManager.changeFonts(car_input_fm,this);
    	
		if(sLanguage.equals("en")){
			TextView car_input_titleText = (TextView) findViewById(R.id.car_input_titleText);
    		Typeface tf= Typeface.createFromAsset(getAssets(),"fonts/LegacySansEFOP-BookSC.otf");
    		car_input_titleText.setTypeface(tf);
		}
	}
	
	/**
	 * Rebinds the province spinner on the current layout, which must contain these ids, enables
	 * both spinners and shows the mobile row. Setting initCitySelectIndex to 0 makes the next
	 * listener call select position 0, the city prompt, and then clears it.
	 */
	public void initCity(){
		initCitySelectIndex=0;
		final importdb dbHelper = new importdb(this);
		provinceLst= dbHelper.getProvince();
		
        Spinner provinceSpinner=null;
        final Spinner citySpinner;
		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
        TextView mobileText = (TextView) findViewById(R.id.mobileText);
        EditText mobileEdit = (EditText) findViewById(R.id.mobile1Edit);
        
        provinceSpinner.setEnabled(true);
        citySpinner.setEnabled(true);
        mobileText.setVisibility(View.VISIBLE);
        mobileEdit.setVisibility(View.VISIBLE);
        List<String> names=null;
        if(sLanguage.equals("zh")){
			names=new ArrayList<String>();
			names.add("--请选择--");
			for(ProvinceInfo info:provinceLst){
				names.add(info.name_ch);
			}
		}
        else{
        	names=new ArrayList<String>();
        	names.add("--Please select--");
			for(ProvinceInfo info:provinceLst){
				names.add(info.name_en);
			}
        }
        MySpinnerAdapter  aaProvince = new MySpinnerAdapter(getApplicationContext(),R.layout.spinner_p_item,names);
		provinceSpinner.setAdapter(aaProvince);
        
       
		   
		// Same province-to-city rebuild as in setPersonInputFm: position 0 loads no cities, and
		// real provinces load theirs with the prompt first.
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View itemView,
						int position, long id) {
					if(position>0)
						cityLst= dbHelper.getCity(provinceLst.get(position-1).code);
					List<String> citynames=new ArrayList<String>(); 
					if(sLanguage.equals("zh")){
						citynames.add("--请选择 --");
						if(position>0) {
							for (ProvinceInfo info : cityLst) {
								citynames.add(info.name_ch);
							}
						}
					}
					else{
						citynames.add("--Please select--");
						if(position>0) {
							for (ProvinceInfo info : cityLst) {
								citynames.add(info.name_en);
							}
						}
					}
					MySpinnerAdapter aaCity = new MySpinnerAdapter(getApplicationContext(),R.layout.spinner_p_item,citynames);
				
					citySpinner.setAdapter(aaCity);	
					if(initCitySelectIndex!=-1){
						citySpinner.setSelection(initCitySelectIndex);
						initCitySelectIndex=-1;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
		    	  
		      });
	}

	/**
	 * Back depends on the screen flags. Forms ask before discarding, display screens return to the
	 * menu, and the menu closes the activity. Back is always consumed; other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(inPersonEdit){//set person input
				AlertDialog.Builder personbuilder=new AlertDialog.Builder(this);
	            personbuilder.setMessage(getString(R.string.alert_save_person));
	            personbuilder.setTitle(getString(R.string.person_title));
	            personbuilder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            personbuilder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    setProfileFm();
	                }
	            });
	            personbuilder.create().show();		
			}
			else if(inCarEdit){//set car input
				AlertDialog.Builder carbuilder=new AlertDialog.Builder(this);
	            carbuilder.setMessage(getString(R.string.alert_save_car));
	            carbuilder.setTitle(getString(R.string.person_title));
	            carbuilder.setNegativeButton(getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            carbuilder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	            		// After discarding a car form, goes to the list if any car is stored and
	            		// to the menu otherwise.
	            		carList=new DataRule(ProfileFm.this).getCarInfos();
	                	if(carList.size()>0){
	                		setCarDisplayFm();
	            		}
	                	else{
	                		setProfileFm();
	                	}
	                	
	                }
	            });
	            carbuilder.create().show();					
			}
			else if(inPersonDisplay||inCarDisplay){//set display
				setProfileFm();
			}
			else if(inProfileDisplay){//set main
				finish();
			}
            
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
