/*
 * Shows a home screen with a four-page ad carousel and buttons that open other screens. Each
 * page's image file name and link come from the local SQLite table mainad. On Wi-Fi, a version
 * check fetches JSON first: a newer version leads to an update prompt; otherwise the JSON rewrites
 * the table and any image not yet saved in the album directory is downloaded and cached. Off
 * Wi-Fi, the saved images are loaded directly. A background thread and fling gestures both turn
 * pages through showNextView and showPreviousView, which keep currentPage and the indicator dots
 * in step; the click listener reads currentPage to choose which link to open.
 */
package com.example.zqkcs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.shlxgj.R;
import com.example.zqkcs.service.ImportDBFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own gesture listener, so onFling below receives the flings that the GestureDetector
 * built in onCreate recognises.
 */
public class MainActivity extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener {
	 /**
	  * In pixels along x: a fling must travel more than this to turn a page, so a drag from x=300
	  * to x=240 (60) counts but one to x=270 (30) does not.
	  */
	 private static final int FLING_MIN_DISTANCE = 50;//移动最小距离
	 /**
	  * With zero, any fling whose horizontal velocity is not exactly zero passes the speed test.
	  */
	 private static final int FLING_MIN_VELOCITY = 0;//移动最小速度
	 ImageButton  title_set_bn,regist_ImageButton,login_ImageButton;//标题栏按钮
	 RelativeLayout guest_login,search_store,home_downloadmap,Own_store,search_attopgoods; 
	 ImageView mainpic_1,mainpic_2,mainpic_3,mainpic_4; 
	 private UpdateManager mUpdateManager;
	 /**
	  * Local version number, compared with the server's "version" field; only a strictly greater
	  * server value leads to the update prompt.
	  */
	 private int version=12;
	 public static boolean runlogin=false;
	 public static String adturnon="0";
	 //判断是上一页还是下一页
	 private boolean showNext = true;
	 
	//自动轮播线程是否继续运行
	 private boolean isRun = true;

	 private  boolean updateversion=true;
	 // 当前ViewFlipper页数的索引
	 private int currentPage = 0;
	 //ViewFlipper的自动变换
	 private final int SHOW_NEXT = 9;
	 private ViewFlipper viewFlipper;
	 private JSONArray jsonArray=null;
	 
	 Map<String,String> map=new HashMap<String,String>();
	 
	 private SQLiteDatabase database;
	//手势左右滑动
	 private GestureDetector mGestureDetector;
	 
	 private LinearLayout lf;
	 private LinearLayout lt;
	 private View.OnClickListener clickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Columns are selected in ad1..ad4 order, so column index currentPage is the link
	        	// for the visible page, e.g. page 2 reads ad3httpaddr.
	        	Cursor cursor_adtable=database.rawQuery("select ad1httpaddr,ad2httpaddr,ad3httpaddr,ad4httpaddr from mainad", null);
	        	 // A page with no address yet, as before the first version check, opens nothing.
	        	 if (cursor_adtable.moveToNext()&&!cursor_adtable.getString(currentPage).equals("")) {
	        		 Intent intent = new Intent();
	     	        // A VIEW intent with the stored address lets the system choose an app, such as
	     	        // a browser, to open it.
	     	        intent.setAction("android.intent.action.VIEW");
	     	        Uri content_url = Uri.parse(cursor_adtable.getString(currentPage));
	     	        intent.setData(content_url);
	     	        startActivity(intent);
	        	 }
	        	 cursor_adtable.close();
	        }	
	    };
	    
	    
	    
	    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	          // Hands raw touches to the detector so flings over the scroll view reach onFling.
	          return mGestureDetector.onTouchEvent(event);
	        }
	    };
 
	    
    /**
     * Created on the main thread during construction, so it runs messages on the UI thread; the
     * rotation thread cannot touch the ViewFlipper itself.
     */
    Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_NEXT:
				//按当前方向切换视图
				if(showNext){
					showNextView();
				}else{
					showPreviousView();
				}
				break;
			}
		}
	};
	
	
	/**
	 * Loops while isRun is true: it sleeps 8000 ms, then posts SHOW_NEXT, turning one page roughly
	 * every eight seconds; an interrupt is logged and the loop goes on.
	 */
	Thread thread=new Thread(){
		
		public void run() {
			while(isRun){
				//切换到下一个视图
				try {
					Thread.sleep(8000);
					Message msg=new Message();
					msg.what=SHOW_NEXT;
					mHandler.sendMessage(msg);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		 mainpic_1=(ImageView)findViewById(R.id.mainpic_1);
		 mainpic_2=(ImageView)findViewById(R.id.mainpic_2);
		 mainpic_3=(ImageView)findViewById(R.id.mainpic_3);
		 mainpic_4=(ImageView)findViewById(R.id.mainpic_4);
		 // Opens the database file from the directory named by ImportDBFile.DB_PATH; this handle
		 // is used later by the click listener and by CheckverTask.
		 database = SQLiteDatabase.openOrCreateDatabase(ImportDBFile.DB_PATH+"/" + "android.db", null);	
		
		 if(isWifi(MainActivity.this)){
			 // On Wi-Fi the images are set later by CheckverTask or DownloadadphotoTask, so the
			 // carousel stays empty until the check completes.
			 checkver();
		 }else{
		   Cursor cursor_adtable=database.rawQuery("select ad1id,ad2id,ad3id,ad4id,adturnon from mainad", null);
		  
			if (cursor_adtable.moveToNext()) {
				// adturnon is read from column 4, after the four file names.
				adturnon=cursor_adtable.getString(4);
				// Each adNid is a file name inside the album directory, where DownloadadphotoTask
				// saved it on an earlier run.
				String temppathfile1=PictureUtil.getAlbumDir()+"/"+cursor_adtable.getString(0);
				String temppathfile2=PictureUtil.getAlbumDir()+"/"+cursor_adtable.getString(1);
				String temppathfile3=PictureUtil.getAlbumDir()+"/"+cursor_adtable.getString(2);
				String temppathfile4=PictureUtil.getAlbumDir()+"/"+cursor_adtable.getString(3);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// decodeFile gives null when a file is missing, which leaves that page without an
				// image.
				mainpic_1.setImageBitmap(BitmapFactory.decodeFile(temppathfile1.trim(), options) );
				mainpic_2.setImageBitmap(BitmapFactory.decodeFile(temppathfile2.trim(), options) );
				mainpic_3.setImageBitmap(BitmapFactory.decodeFile(temppathfile3.trim(), options) );
				mainpic_4.setImageBitmap(BitmapFactory.decodeFile(temppathfile4.trim(), options) );
				
			}
			cursor_adtable.close();
		 }
		//特惠商家
		
		search_store=(RelativeLayout)findViewById(R.id.search_store);
		search_store.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// An empty key is passed to ViewSearchStore.
				bundle.putString("key", "");
				Intent intent=new Intent(MainActivity.this, ViewSearchStore.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}});
		
		
		guest_login=(RelativeLayout)findViewById(R.id.guest_login);
		guest_login.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("Locationjsonsting", "");
			Intent intent=new Intent(MainActivity.this, LocationOverlayDemo.class);
			intent.putExtras(bundle);
			startActivity(intent);
			}});
		
		home_downloadmap=(RelativeLayout)findViewById(R.id.home_downloadmap);
		home_downloadmap.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, DownOfflineMap.class);
				startActivity(intent);
			}});
		
		//标题栏的设置按钮
		title_set_bn=(ImageButton)findViewById(R.id.title_set_bn);
		title_set_bn.setOnClickListener(new FinishListener(this));
		
		viewFlipper = (ViewFlipper)findViewById(R.id.mViewFliper_vf);
		// The activity's onTouch returns false, so touches on the flipper are not consumed there
		// and its click listener can still fire.
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setLongClickable(true);
		viewFlipper.setOnClickListener(clickListener);
		
		// Marks the first indicator dot before the first page turn.
		displayRatio_select(currentPage);
		thread.start();//开始后台线程
		// Built after the flipper setup but before any touch can arrive, which is before
		// onTouchListener first dereferences it.
		mGestureDetector = new GestureDetector(this);//可以使用手势切换视图
		MyScrollView myScrollView = (MyScrollView) findViewById(R.id.viewflipper_scrollview);
        myScrollView.setOnTouchListener(onTouchListener);
        myScrollView.setGestureDetector(mGestureDetector);
	}
	
	 @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
	        Log.e("view", "onFling");
	        // e1 is where the finger went down and e2 where it lifted; a leftward move of more
	        // than 50 px shows the next page.
	        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
	                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
	            Log.e("fling", "left");//切换到下一个视图
	            showNextView();
	            showNext = true;
	        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
	                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {//切换到上一个视图
	            Log.e("fling", "right");
	            showPreviousView();
	           showNext = false;
	        }
	        // Returning false does not stop the page change already made above.
	        return false;
	    }

	 
	 private static boolean isWifi(Context mContext) {
	        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	        // No active network, or any type other than Wi-Fi, counts as false, so mobile data
	        // takes the offline path.
	        if (activeNetInfo != null
	                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	            return true;
	        }
	        return false;
	    }
	 
	 
	 
	
	
	/**
	 * 向左滑动，加载下一页
	 */
	private void showNextView() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		
		// The flipper wraps from its last child to the first by itself; the code below only keeps
		// currentPage and the dots in step with it.
		viewFlipper.showNext();

		// With four pages, going from page 3 gives 4, which equals the child count, so page 3's
		// dot is cleared and the index wraps to 0.
		currentPage++;
		// 显示到最后一页，从头开始
		if (currentPage == viewFlipper.getChildCount()) {
			// 更换mImage信息
			displayRatio_normal(currentPage - 1);
			currentPage = 0;
			displayRatio_select(currentPage);
		} else {
			// else就相当于上面变成了下面
			displayRatio_select(currentPage);
			// 消除变红
			displayRatio_normal(currentPage - 1);
		}
		Log.e("currentPage", currentPage + "");

	
	}

	 /**
	  * 向右滑动，加载上一页
	  */
		private void showPreviousView() {
			// The current dot is still selected here; the branch below moves the selection.
			displayRatio_select(currentPage);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			

			viewFlipper.showPrevious();

			// From page 0 this gives -1; the branch below clears dot 0 and wraps to childCount-1,
			// which is 3 with four pages.
			currentPage--;
			// 如果是第一页
			if (currentPage == -1) {
				displayRatio_normal(currentPage + 1);
				currentPage = viewFlipper.getChildCount() - 1;
				displayRatio_select(currentPage);
			} else {
				displayRatio_select(currentPage);
				displayRatio_normal(currentPage + 1);
			}
			Log.e("currentPage", currentPage + "");
		}
		

		
/**
 * 当前选中页面
 * 转化序号
 */
private void displayRatio_select(int id) {
	// Reverse order: page 0 lights home_ratio_img_04 and page 3 lights home_ratio_img_01; the
	// array has four entries, one per page.
	int []indexs={
			R.id.home_ratio_img_04,
			R.id.home_ratio_img_03,
			R.id.home_ratio_img_02,
			R.id.home_ratio_img_01,

	};
	 ImageView imageView = (ImageView) findViewById(indexs[id]);
		imageView.setSelected(true);

	
}

private void displayRatio_normal(int id) {
	// Must use the same order as displayRatio_select, or a turn would clear a different dot from
	// the one it lit.
	int []indexs={
			R.id.home_ratio_img_04,
			R.id.home_ratio_img_03,
			R.id.home_ratio_img_02,
			R.id.home_ratio_img_01,
			
	};
	 ImageView imageView = (ImageView) findViewById(indexs[id]);
					imageView.setSelected(false);

	
}


	



	


	@Override
	protected void onDestroy() {
		 // The Application object is cast to Location so its mBMapManager can be destroyed and
		 // cleared before the activity ends.
		 Location app = (Location)this.getApplication();
	        if (app.mBMapManager != null) {
	            app.mBMapManager.destroy();
	            app.mBMapManager = null;
	        }
		super.onDestroy();
		// Ends the whole process after cleanup, which also stops the rotation thread, whose loop
		// would otherwise keep running.
		System.exit(0);
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the flipper's own handling.
		return false;
	}



	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}



	@Override
	public void onLongPress(MotionEvent e) {
		
	}



	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}



	@Override
	public void onShowPress(MotionEvent e) {
		
	}



	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	
protected void checkver(){
	// The response is expected to be a JSON object with version, msg, adturnon and the adNid and
	// adNhttpaddr fields read in onPostExecute.
	String url = "https://www.shop.example//shanghai/shcheckver.asp";
	CheckverTask checkverTask=new CheckverTask(this);
	checkverTask.execute(url);
		
}
	
	
	class CheckverTask extends AsyncTask<String, Void, String>{     
		
	
		private Activity context = null;
		private ProgressDialog pdialog;
		public CheckverTask(Activity ctx) {
			this.context = ctx;
			// The dialog appears as soon as the task is built on the UI thread and is dismissed
			// first in onPostExecute, whatever the result.
			pdialog = ProgressDialog.show(context, "正在加载", "正在检测版本...");
		}
		@Override
		protected String doInBackground(String... params) {
			//执行网络连接下载数据
			String result=null;
			 try {
	    		   // On failure, result stays null and onPostExecute fails to parse it, ending in
	    		   // the toast.
	    		   result=HttpUtil.getRequest(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void onPostExecute(String result) {
            // UI操作,根据从网络获取的数据来更新界面
			pdialog.dismiss(); 
			try{
			 JSONObject jsonObj = new JSONObject(result);
			 // Example: a server version of 13 against local 12 shows the update prompt and leaves
			 // the ad table unchanged; 12 or lower refreshes the ads.
			 if(jsonObj.getInt("version")>version){
				 mUpdateManager = new UpdateManager(MainActivity.this);
					// 检查软件更新
				 mUpdateManager.checkUpdateInfo(jsonObj.getString("msg"));
				}else{
				    adturnon=jsonObj.getString("adturnon").trim();
					
					// Has no WHERE clause, so every row of mainad is rewritten; the reads
					// elsewhere use only the first row.
					database.execSQL("update mainad set ad1id=?,ad1httpaddr=?,ad2id=?,ad2httpaddr=?,"
							+ "ad3id=?,ad3httpaddr=?,ad4id=?,ad4httpaddr=?,adturnon=?",
							new Object[]{
							jsonObj.getString("ad1id").trim(),
							jsonObj.getString("ad1httpaddr").trim(),
							jsonObj.getString("ad2id").trim(),
							jsonObj.getString("ad2httpaddr").trim(),
							jsonObj.getString("ad3id").trim(),
							jsonObj.getString("ad3httpaddr").trim(),
							jsonObj.getString("ad4id").trim(),
							jsonObj.getString("ad4httpaddr").trim(),
							jsonObj.getString("adturnon").trim()});
					// The table is read back rather than using the JSON again, so the trimmed
					// stored values drive the loop.
					Cursor cursor_adtable=database.rawQuery("select ad1id,ad2id,ad3id,ad4id from mainad", null);
					
					if (cursor_adtable.moveToNext()) {
						for(int i=0;i<4;i++){
							// Loop index i is both the column and the page: file i goes to
							// mainpic_(i+1).
							String tempfile=cursor_adtable.getString(i).trim();
							// An empty id means that page has no ad, so nothing is downloaded or
							// shown for it.
							if(!tempfile.equals("")){
					String temppathfile=PictureUtil.getAlbumDir()+"/"+tempfile;
					File adphotofile = new File(temppathfile.trim());
					// Files already on disk are decoded locally; only missing ones are fetched,
					// and each fetch shows its own progress dialog.
					if(!adphotofile.exists()){
						DownloadadphotoTask downloadadphotoTask=new DownloadadphotoTask(context);
						// Set before execute so onPostExecute knows which ImageView gets the
						// bitmap.
						downloadadphotoTask.num=i;
						downloadadphotoTask.execute(tempfile.trim());		
					}else{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						if(i==0){
						mainpic_1.setImageBitmap(BitmapFactory.decodeFile(temppathfile.trim(), options) );
						}
						if(i==1){
							mainpic_2.setImageBitmap(BitmapFactory.decodeFile(temppathfile.trim(), options) );
						}
						if(i==2){
							mainpic_3.setImageBitmap(BitmapFactory.decodeFile(temppathfile.trim(), options) );
						}
						if(i==3){
							mainpic_4.setImageBitmap(BitmapFactory.decodeFile(temppathfile.trim(), options) );
						}
					}
							}	
					}	
			}
					cursor_adtable.close();
					
					
					
					
					}
			}catch (Exception e) {
				// Any failure here, such as a missing JSON key, non-JSON text or a null result,
				// shows this toast.
				Toast.makeText(context, "检测软件版本失败", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
        }  
		
		protected void onCancelled() {
            super.onCancelled();
        }
	
	}
	
	
	class DownloadadphotoTask extends AsyncTask<String, Void, Bitmap>{
		
		/**
		 * Page index 0 to 3 choosing mainpic_1 to mainpic_4; the caller must set it before
		 * execute.
		 */
		public int num;
		URL imageUrl ;
		String adphotoaddr;
		String uriPic="https://www.shop.example/shanghai/";
		private Activity context = null;
		private ProgressDialog pdialog;
		public DownloadadphotoTask(Activity ctx) {
			this.context = ctx;
			pdialog = ProgressDialog.show(context, "正在加载...", "图片正在加载中");
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			
			InputStream is=null;
			Bitmap bm=null;
			//执行网络连接下载数据
			try {
				adphotoaddr=params[0];
				// The file name is appended to a fixed base path, so the id is used both as the
				// URL path and as the local file name.
				imageUrl = new URL(uriPic+adphotoaddr);
				Log.e("GOGOGO", uriPic+adphotoaddr);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			Log.e("GOGOGO", "ok1");

			 try {
				 HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				 conn.connect();
				 is = conn.getInputStream();
				 Log.e("GOGOGO", "ok2");
				 // Decoding reads the socket, so it is done here and not on the UI thread.
				 bm = BitmapFactory.decodeStream(is);
				 // Only IOException is caught; after one, bm stays null and onPostExecute logs
				 // "result= null".
				 is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 return bm;
		
		}
		
		protected void onPostExecute(Bitmap bm) {
            // UI操作,根据从网络获取的数据来更新界面
			pdialog.dismiss(); 
			Log.e("GOGOGO", "ok3");
			if (bm!=null) {
			try {
				Log.e("GOGOGO2", "ok1");
				Log.e("GOGOGO2", num+"");
				if(num==0){
					mainpic_1.setImageBitmap(bm);	
				}
				if(num==1){
					mainpic_2.setImageBitmap(bm);	
				}
				if(num==2){
					mainpic_3.setImageBitmap(bm);	
				}	
				if(num==3){
					mainpic_4.setImageBitmap(bm);	
				}
				Log.e("GOGOGO2", adphotoaddr);
				// Saving under the same name lets later checks and offline starts find the file
				// and skip the download.
				File f = new File(PictureUtil.getAlbumDir(), adphotoaddr.trim());
				// Names that resolve outside the album directory are refused before writing; the
				// image has already been shown above, so only caching is skipped.
				if (!isInsideAlbumDir(f)) {
					throw new IOException("Invalid file name: " + adphotoaddr);
				}
				FileOutputStream fos = new FileOutputStream(f);
				// JPEG at quality 100 is written into a file named after the id, whatever format
				// the server sent.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);	
				fos.close();
			 } catch (Exception e) {
				 e.printStackTrace();
				}
			}else{
				Log.e("GOGOGO2", "result= null");
			}
        }  
		
		protected void onCancelled() {
            super.onCancelled();
        }
	
	}
	
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. Example: with base
	 * /x/album, "a.jpg" gives /x/album/a.jpg and passes, while "../b.jpg" gives /x/b.jpg and
	 * fails.
	 */
	private static boolean isInsideAlbumDir(File f) throws IOException {
		String base = PictureUtil.getAlbumDir().getCanonicalPath();
		String path = f.getCanonicalPath();
		// The trailing separator keeps a sibling such as /x/album2/a.jpg from matching the prefix
		// /x/album.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}




}
