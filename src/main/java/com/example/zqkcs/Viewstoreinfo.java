/*
 * Shows one bus_detailed row, chosen by its "line" value, and a list of related bus_line rows,
 * highlighting the search keys passed in. onCreate reads the extras, wires the views and calls
 * viewstore. viewstore fills the header views, stores the row's name in Locationjsonsting and its
 * memo in storememo, then lists bus_line rows flagged by whether they match a key. The memo view
 * and the map table open another screen only once Locationjsonsting is non-empty, that is, after a
 * row was found.
 */
package com.example.zqkcs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.shlxgj.R;
import com.example.zqkcs.service.ImportDBFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Viewstoreinfo extends Activity {
	private String storeId;
	private ProgressDialog pdialog;
	private String key1;
	private String key2;
	private SQLiteDatabase database;
	TextView view_storename;
	TextView view_startendtime;
	TextView view_storememo;
	ToggleButton bnstorework;
	Button Bn_bnmodifygoods;
	ListView view_goodsList;
	int storeflag;
	Button bnCancel;
	ImageButton title_set_bn;
	LinearLayout controlgoodslevel;
	Button Bn_bnstoreedit;
	Button bndowngoodspic;
	LinearLayout controlstorelevel;
	TableLayout go_store;
	TextView view_storegoods;
	/**
	 * Holds column 1 of the found bus_detailed row; it stays empty when no row matched, which
	 * turns both click handlers below into no-ops.
	 */
	String Locationjsonsting="";
	String storecreateuserid = "";
	String storememo="";
	boolean createuser=true;
	public JSONArray jsonArrayresult = null;
	@Override	
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.view_storeinfo);
		Bundle bundle = this.getIntent().getExtras();
		storeId = bundle.getString("line");
		key1 = bundle.getString("key1");
		key2 = bundle.getString("key2");
		title_set_bn = (ImageButton) findViewById(R.id.title_set_bn);
		title_set_bn.setOnClickListener(new FinishListener(this));
		view_storename = (TextView) findViewById(R.id.view_storename);
		view_startendtime = (TextView) findViewById(R.id.view_startendtime);
		view_storememo = (TextView) findViewById(R.id.view_storememo);
		view_goodsList = (ListView) findViewById(R.id.storeitemList);
		view_storegoods = (TextView) findViewById(R.id.view_storegoods);
		go_store=(TableLayout) findViewById(R.id.allgo_store);

        // Opens the full memo text together with both keys, so the next screen can highlight them
        // as well.
        view_storememo.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){	            
        		if(!Locationjsonsting.equals("")){		    	
    	            Bundle bundle = new Bundle();
    	            bundle.putString("name",storememo );
    	            bundle.putString("key1", key1);
    	            bundle.putString("key2", key2);
    	            Intent intent = new Intent(Viewstoreinfo.this, Viewgoodstext.class);
    	            intent.putExtras(bundle);
    	            startActivity(intent);
    		    }
        }
	});
		// Hands the row's name to the map screen and then finishes this screen, so going back
		// skips it.
		go_store.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        		if(!Locationjsonsting.equals("")){	
	        		Bundle bundle = new Bundle();
	    		    bundle.putString("Locationjsonsting",Locationjsonsting );
	    		    Intent intent = new Intent(Viewstoreinfo.this, LocationOverlayDemo.class);
		    		intent.putExtras(bundle);
		    		startActivity(intent);
		    		finish();
	        		}
	        }
		});
		    try {
				viewstore(storeId);					
		    } catch (Exception e) {
	 	        	e.printStackTrace();
	 		}
		    view_goodsList
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Each list item carries its bus_line row id; if reading the id fails, an
					// empty id is still sent to the map screen.
					JSONObject jsonObj = (JSONObject) view_goodsList.getAdapter().getItem(position);
			           String idjsonsting="";
					try {
						idjsonsting = jsonObj.getString("id");
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
		   		    Bundle bundle = new Bundle();
		   		    bundle.putString("idjsonsting",idjsonsting );
		   		    Intent intent = new Intent(Viewstoreinfo.this, LocationOverlayDemo.class);
		    		intent.putExtras(bundle);
		    		startActivity(intent);
				}
			});
	}
	/**
	 * Reads the first bus_detailed row whose line equals storeid. Columns 0 to 3 are taken by
	 * position as id, name, memo and start–end time, so the table's column order matters. Column 1
	 * then selects the bus_line rows for the list. The database stays open across both queries and
	 * is closed at the end.
	 */
	private void viewstore(String storeid) throws Exception {
	    database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/" + "android.db", null); 
	    String result="";
	    String linename="";
	    Cursor cursor = database.rawQuery("select * from bus_detailed where line=?", new String[]{storeid});	
	    if (cursor.moveToNext()) {
	    	linename=cursor.getString(1);
		     result=result+"{'id':'"+cursor.getString(0)
				+"','storename':'"+cursor.getString(1)
				+"','storememo':'"+cursor.getString(2)
				+"','startendtime':'"+cursor.getString(3)
				+"'}";
	     }
	    cursor.close();
		Log.e("GOGOGO",result);
		// An empty result means no row matched; the header views are then left unchanged and
		// storememo stays empty.
		if(!result.equals("")){	
    	final JSONObject jsonObj = new JSONObject(result);
		final String storename = jsonObj.getString("storename");
		storememo = jsonObj.getString("storememo");

		final String startendtime = jsonObj
				.getString("startendtime");
		Locationjsonsting=storename;
		view_storename.setText(storename); 
		view_startendtime.setText(startendtime); 
			SpannableStringBuilder style = new SpannableStringBuilder(
					storememo);
			// Only the first occurrence of each key is coloured, and blank keys are skipped.
			if(!key1.isEmpty()&&!key1.trim().equals("")){
				int index1 = storememo.indexOf(key1);
				if (index1 >= 0) {
					style.setSpan(new ForegroundColorSpan(Color.RED), index1, index1
							+ key1.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}}
			if(!key2.isEmpty()&&!key2.trim().equals("")){
				int index2 = storememo.indexOf(key2);
				if (index2 >= 0) {
					style.setSpan(new ForegroundColorSpan(Color.RED), index2, index2
							+ key2.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}					
		    view_storememo.setText(style);
		}
		if(!linename.equals("")){
	    // Column 1 is trimmed before matching, so surrounding spaces do not stop bus_line rows
	    // from being found.
	    cursor = database.rawQuery("select * from bus_line where line=?", new String[]{linename.trim()});	
	    Log.e("GOGOGO","select  * from bus_line where line='"+linename.trim()+"'");
		result="[";
		while (cursor.moveToNext()) {
			String tempname=cursor.getString(2);
			// Cuts the name at a suffix marker when that marker appears after at least one
			// character, keeping only the text before it; the same is done for the second marker
			// below.
			if(tempname.indexOf("(下行)")>0)
	    	{
	    		tempname=tempname.substring(0,tempname.indexOf("(下行)"));
	    	}
			if(tempname.indexOf("(上行)")>0)
	    	{
	    		tempname=tempname.substring(0,tempname.indexOf("(上行)"));
	    	}
			// indexOf with an empty key returns 0, so the emptiness checks are what keep blank
			// keys from flagging every row. A name containing either key gets storeflag 8, and all
			// other names get 0.
			if(tempname.indexOf(key1)>=0&&!key1.isEmpty()&&!key1.trim().equals("")){
		       result=result
					+"{'id':'"+cursor.getString(0)+"','line':'"+cursor.getString(1)
					+"','name':'"+tempname
	       			+"','storeflag':'8'}";
			}
			else if(tempname.indexOf(key2)>=0&&!key2.isEmpty()&&!key2.trim().equals("")){
				 result=result
							+"{'id':'"+cursor.getString(0)+"','line':'"+cursor.getString(1)
							+"','name':'"+tempname
			       			+"','storeflag':'8'}";	
			}
			else{
		 result=result
			+"{'id':'"+cursor.getString(0)+"','line':'"+cursor.getString(1)
			+"','name':'"+tempname
			+"','storeflag':'0'}";
			}
			// Commas go only between objects. When there are no rows the text stays "[]", no
			// adapter is set and the list remains empty.
			if(!cursor.isLast()){
				result=result+",";}
			}
		cursor.close();
		result=result+"]";
		Log.e("GOGOGO",result);
		if(!result.equals("[]")){		
		JSONArray jsonArrayresult = new JSONArray(result);
        JSONArrayAdapter adapter = new JSONArrayAdapter(this, jsonArrayresult, "name", "", true);
		view_goodsList.setAdapter(adapter);}
	
	}
		database.close();
	}
}
