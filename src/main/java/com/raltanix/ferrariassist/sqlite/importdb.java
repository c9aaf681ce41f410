/*
 * Gives read access to a SQLite database of provinces and their cities, which ships as a raw
 * resource. Each query method first calls openDatabase(). That call copies the bundled file into
 * the app's data directory if no file exists there yet, then opens it. The query then maps each
 * row's five columns into a ProvinceInfo and closes the database before returning. The database
 * field is the state shared by these steps, and closeDatabase expects openDatabase to have set it.
 */
package com.raltanix.ferrariassist.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.raltanix.ferrariassist.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class importdb {

	public final static String DB_NAME = "province.db";
	/**
	 * Size of the copy buffer: the raw resource is streamed to disk in chunks of at most this many
	 * bytes.
	 */
	private final int BUFFER_SIZE = 400000;
	public final static String PACKAGE_NAME = "com.raltanix.ferrariassist";
	/**
	 * Built as "/data" + data directory + "/" + package name, e.g.
	 * "/data/data/com.raltanix.ferrariassist" when the data directory is "/data".
	 */
	public final static String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
 
    /**
     * Set by each openDatabase() call and released by closeDatabase(); it holds null when the copy
     * fails with an IOException.
     */
    private SQLiteDatabase database;
	private Context context;
	 public importdb(Context context) {
	        this.context = context;
	    }
	 
	 public void openDatabase() {
	        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	    }
	 
	 // Copies the bundled raw database to the app directory on first use, then opens it
	 private SQLiteDatabase openDatabase(String dbfile ) {
	        SQLiteDatabase db = null;
	        try {
	            File f = new File(dbfile);
	            // The copy runs only when nothing exists at the path, so a file already there is
	            // opened as is.
	            if (!f.exists()) {
	                InputStream is = this.context.getResources().openRawResource(R.raw.province);
	                FileOutputStream fos = new FileOutputStream(dbfile );
	                byte[] buffer = new byte[BUFFER_SIZE];
	                int count = 0;
	                // read returns -1 at end of stream, which ends the loop, and each write covers
	                // only the count bytes actually read.
	                while ((count = is.read(buffer)) > 0) {
	                    fos.write(buffer, 0, count);
	                }
	                fos.close();
	                is.close();
	            }
	           db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
	        } catch (FileNotFoundException e) {
	            Log.e("Database", "File not found");
	            e.printStackTrace();
	        } catch (IOException e) {
	            Log.e("Database", "IO exception");
	            e.printStackTrace();
	        } 
	        // Stays null if either exception was caught.
	        return db;
	    }
	 
	 public void closeDatabase()
	 {
		 this.database.close();
	 }
	 
	 /**
	  * Reads every row of the province table in id order; an empty table yields an empty list.
	  */
	 public List<ProvinceInfo> getProvince() {
	        List<ProvinceInfo> lst = new ArrayList<ProvinceInfo>();
	        openDatabase();
	        String sql = "select id,provinceID,province,province_en,province_tw from province order by id ";
	        Cursor cur = this.database.rawQuery(sql,null);
	        // The count check skips moveToFirst on an empty result, and the loop then walks
	        // forward until it passes the last row.
	        if (cur.getCount() > 0) {
	            cur.moveToFirst();
	            while (!cur.isAfterLast()) {
	            	ProvinceInfo temp = new ProvinceInfo();
	            	temp.id= cur.getInt(0);
	            	temp.code = cur.getString(1);
	            	temp.name_ch = cur.getString(2);
	            	temp.name_en = cur.getString(3);
	            	temp.name_tw = cur.getString(4);
	                lst.add(temp);
	                cur.moveToNext();
	            }
	        }
	        cur.close();
	        closeDatabase();
	        return lst;
	    }

	 /**
	  * Same open, map and close flow as getProvince, but over the city table, keeping only rows
	  * whose father column equals provinceCode.
	  */
	 public List<ProvinceInfo> getCity(String provinceCode) {
	        List<ProvinceInfo> lst = new ArrayList<ProvinceInfo>();
	        openDatabase();
	        String sql = "select id,cityID,city,city_en,city_tw from city where father=? order by id";
	        // The code is passed as a bound argument, not spliced into the SQL text; a null
	        // provinceCode becomes the text "null" through String.valueOf.
	        Cursor cur = this.database.rawQuery(sql,new String[] { String.valueOf(provinceCode) });
	        if (cur.getCount() > 0) {
	            cur.moveToFirst();
	            while (!cur.isAfterLast()) {
	            	ProvinceInfo temp = new ProvinceInfo();
	            	temp.id= cur.getInt(0);
	            	temp.code = cur.getString(1);
	            	temp.name_ch = cur.getString(2);
	            	temp.name_en = cur.getString(3);
	            	temp.name_tw = cur.getString(4);
	                lst.add(temp);
	                cur.moveToNext();
	            }
	        }
	        cur.close();
	        closeDatabase();
	        return lst;
	    }
	 
}
