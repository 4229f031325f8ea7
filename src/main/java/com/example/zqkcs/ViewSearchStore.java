/*
 * Searches a bundled SQLite database and shows the matching rows in a paged ListView. onCreate
 * wires the views and adds a "show more" footer through init. When the launching intent carries a
 * non-empty "key", it runs a one-shot station search. The search button and the footer both run
 * the paged detail search through mysearchstore, which either replaces jsonData or extends it with
 * joinJSONArray. Tapping a data row opens Viewstoreinfo with that row's "line" value and both
 * search keys.
 */
package com.example.zqkcs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shlxgj.R;
import com.example.zqkcs.service.ImportDBFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSearchStore extends Activity {
	private String keytext="";
	EditText searchstorekey1;
	EditText searchstorekey2;
	Button bn_search;
	ListView searchstoreitemList;
	Spinner store_typeid;
	JSONArrayAdapter adapter;
	private SQLiteDatabase database;
	private JSONArray jsonData;
	ImageButton title_set_bn;
	private String storekey;
	/**
	 * lastItem is the 1-based first row of the page and adaptercount its inclusive last row; each
	 * footer tap moves this window forward by countnum rows.
	 */
	int lastItem=1;
	int countnum=10;
	int adaptercount=countnum;
	LinearLayout loadingLayout;
	Boolean loadingLayoutflag=true;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	private String userId;
	private String userName;
	private String userLevel;
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_searchstore);	
			searchstorekey1=(EditText)findViewById(R.id.searchstorekey1);
			searchstorekey2=(EditText)findViewById(R.id.searchstorekey2);
			bn_search=(Button)findViewById(R.id.bn_search);
			searchstoreitemList=(ListView)findViewById(R.id.searchstoreitemList);            
			title_set_bn = (ImageButton) findViewById(R.id.title_set_bn);
			title_set_bn.setOnClickListener(new FinishListener(this));
			init();
			Bundle bundle = this.getIntent().getExtras();
			keytext = bundle.getString("key");
			if(!keytext.equals("")){
	    		   try {
						// Flag 1 runs the station query, which returns every match in one call, so
						// the footer is dropped afterwards.
						mysearchstore(keytext,1,Location.longitude,lastItem,adaptercount);					
	    		   } catch (Exception e) {
		 	        	e.printStackTrace();
		 		}
				searchstorekey1.setText(keytext);
				// The station search lists every match at once, so it has no next page to fetch.
				searchstoreitemList.removeFooterView(loadingLayout);
				loadingLayoutflag=false;
			}
			bn_search.setOnClickListener(new View.OnClickListener(){
	    	   public void onClick(View v){				
					// A new search restarts the window at rows 1 to 10, so mysearchstore sees
					// adaptercount == countnum and replaces jsonData instead of appending to it.
					lastItem=1;
					countnum=10;
					adaptercount=countnum;
					if(loadingLayoutflag==false){
					searchstoreitemList.addFooterView(loadingLayout);
					loadingLayoutflag=true;}
					else{
						searchstoreitemList.setAdapter(null);
					}
					// The two keys are joined with a SQL wildcard and the detail query wraps the
					// result in more wildcards. Keys "A" and "B" give "%A%B%", which matches text
					// where A comes before B. Two empty boxes give "%%%", which matches every
					// non-null row.
					storekey=searchstorekey1.getText().toString().trim()+"%"+searchstorekey2.getText().toString().trim();
	        	   try {
						mysearchstore(storekey,0,Location.longitude,lastItem,adaptercount);
	        	   } catch (Exception e) {
		 	        	e.printStackTrace();
		 		}
				}
	});
			searchstoreitemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

					// Data rows occupy positions below jsonData.length(), and the footer sits
					// right after them, so the else branch handles a tap on "show more".
					if(position<jsonData.length()){
					JSONObject jsonObj = (JSONObject) searchstoreitemList.getAdapter().getItem(position);
					try {
						Bundle bundle = new Bundle();

						bundle.putString("line", jsonObj.getString("line"));	
						
						bundle.putString("key1", searchstorekey1.getText().toString().trim());	
						bundle.putString("key2", searchstorekey2.getText().toString().trim());	
						Intent intent = new Intent(ViewSearchStore.this, Viewstoreinfo.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
					else{
						// Moves the window one page on, so rows 1–10 become rows 11–20, and the
						// new rows are appended.
						lastItem=lastItem+countnum;
						adaptercount=adaptercount+countnum;
						storekey=searchstorekey1.getText().toString().trim()+"%"+searchstorekey2.getText().toString().trim();
			        	try {
							mysearchstore(storekey,0,Location.longitude,lastItem,adaptercount);
		        	   } catch (Exception e) {
			 	        	e.printStackTrace();
			 			}
					}
				}
						
			});	  
		}
	/**
	 * Flag 0 with a non-empty key runs the paged detail search, and Flag 1 with a non-empty key
	 * runs the unpaged station search. An empty key pages through all of bus_detailed. The rows
	 * become JSON text that is parsed and shown in the list.
	 */
	private void mysearchstore(String storekey,int Flag,String Longitude,int lastItem,int adaptercount)
			throws Exception {
		    // x is the page length and y the count of leading ids to skip. For lastItem 11 and
		    // adaptercount 20, x is 10 and y is 10, so the outer query takes the next 10 matching
		    // ids after the first 10.
		    int x=adaptercount-lastItem+1;
		    int y=lastItem-1;
		    database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH + "/" + "android.db", null); 
	    	Cursor cursor;
	    	if(!storekey.equals("")&&Flag==0){//线路详情搜索
			     cursor = database.rawQuery("select id,line from bus_detailed where detailed like ? and (id not in ( select id from bus_detailed where detailed like ?"+" order by id limit "+y+")) order by id "+" limit "+x,
			    		 new String[]{"%"+storekey+"%","%"+storekey+"%"});	     
	     }else if(!storekey.equals("")&&Flag==1){//公交线路搜索
	    // Matches station values that start with the key followed directly by an opening
	    // parenthesis.
	    cursor = database.rawQuery("select id,line from bus_line where station like ?"+" order by id ",new String[]{storekey+"(%"});
	    }else{//查看全部
	    cursor = database.rawQuery("select id,line from bus_detailed where (id not in ( select id from bus_detailed order by id"+" limit "+y+")) order by id "+" limit "+x, null);
	     }
	    // The JSON uses single-quoted strings, which org.json accepts. isLast places commas only
	    // between objects, so an empty cursor gives "[]".
	    String result="[";
		while (cursor.moveToNext()) {
			result=result
			+"{'id':'"+cursor.getString(0)+"','line':'"+cursor.getString(1)
	    			+"'}";
			if(!cursor.isLast()){
			result=result+",";}
		}
		result=result+"]";
		cursor.close();
		database.close();
		Log.e("GOGOGO",result);
		JSONArray jsonArrayresult = new JSONArray(result);
		// adaptercount equals countnum only on the first page. That page replaces the data, and
		// each later page is merged onto the rows already loaded.
		if(adaptercount==countnum){
			  jsonData=jsonArrayresult;
			  searchstoreitemList.setAdapter(adapter);
		}
		else{
			jsonData=joinJSONArray(jsonData,jsonArrayresult);
			}
		adapter = new JSONArrayAdapter(this, jsonData, "line", "line", true);	
		searchstoreitemList.setAdapter(adapter);
		searchstoreitemList.setSelection(searchstoreitemList.getBottom());
	}

   /**
    * Builds the footer as a centred text view inside a horizontal layout, wrapped in loadingLayout
    * so the footer can be removed and re-added as one view. It runs before any adapter is set,
    * because older Android ListViews accept footers only before that.
    */
   private void init() {
		LinearLayout layoutH = new LinearLayout(this);
		layoutH.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(this);
		tv.setTextSize(18f);
		tv.setText("显示更多...");
		tv.setGravity(Gravity.CENTER_VERTICAL);
		layoutH.addView(tv, FFlayoutParams);
		layoutH.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layoutH, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);				
		searchstoreitemList.addFooterView(loadingLayout);
	}

/**
 * Merges the arrays by serializing each object of mData and then each object of array into one
 * comma-separated string, then parsing that string. For [a, b] and [c] the text is "[a,b,c]". Any
 * exception, such as a null mData, is swallowed and null is returned.
 */
public static JSONArray joinJSONArray(JSONArray mData, JSONArray array) {
       StringBuffer buffer = new StringBuffer();
       JSONArray array1 = null;
       try {
           int len = mData.length();
           for(int i=0;i<len;i++){
        	   JSONObject obj1 = (JSONObject) mData.get(i);
        	   if(i==len-1){
                   buffer.append(obj1.toString());  
        	   }
        	   else{
                   buffer.append(obj1.toString()).append(",");   
        	   }        	   	                 
           }
                     
           len = array.length();
           if(len >0) {
              buffer.append(",");
           }
            
           for (int i = 0; i < len; i++) {
             JSONObject obj1 = (JSONObject) array.get(i);
          	   if(i==len-1){
                     buffer.append(obj1.toString());  
          	   }
          	   else{
                     buffer.append(obj1.toString()).append(",");   
          	   }      
           }
           buffer.insert(0, "[").append("]");
           array1 = new JSONArray(buffer.toString());
       } catch(Exception e){
        
       }
       return array1;
    }
}
