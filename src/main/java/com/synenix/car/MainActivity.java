/*
 * Hosts the web front end in a WebView and exposes a bridge object named "android" through which
 * page scripts drive native dialogs, a local table/key/column store reached through DataHelper,
 * and a sync with the server. Bridge methods are called on a WebView background thread, so UI and
 * store work is posted to mHandler to run on the main thread, while the network sync in CC runs on
 * a single background executor. Results go back to the page by loading a "javascript:" URL that
 * calls a page function such as androidReturnValue, so the page must define those callbacks. The
 * welcome image stays visible until the page calls showHtml, and Back is handed to the page's own
 * goback().
 */
package com.synenix.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.synenix.data.Constants;
import com.synenix.data.DataObject;
import com.synenix.helper.DataHelper;
import com.synenix.helper.DeviceHelper;
import com.synenix.utils.NetworkUtils;
import com.synenix.utils.RestClient;
import com.synenix.utils.UpdateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Renders the server page; it stays hidden until the page calls showHtml.
	 */
	private WebView mWebView;
	/**
	 * alertDialog is kept so that alert() can drop a new message while an earlier one is still on
	 * screen; confirmDialog holds the latest confirm() dialog.
	 */
	private AlertDialog alertDialog, confirmDialog;
	/**
	 * Holds only the dialog from the most recent showWaiting call; hideWaiting dismisses that one.
	 */
	private ProgressDialog pd;
	/**
	 * Created with the activity on the main thread, so every runnable posted to it runs on the UI
	 * thread, where the WebView and dialogs may be touched.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One worker thread, so CC requests run one at a time in call order and their store writes
	 * never overlap.
	 */
	private ExecutorService ccExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Created on the first soundRemind and reused for every later reminder.
	 */
	private MediaPlayer mp_msg = null;
	private DataHelper dataHelper = new DataHelper();
	private UpdateUtil updateUtil;
	/**
	 * Start URL set in onCreate; getIP reads its first characters.
	 */
	private String url = "";
	private ImageView iv = null;
	/**
	 * Stays false until the first onResume, which follows the page load in onCreate; only later
	 * resumes ask the page to run registerSingalR.
	 */
	private boolean isRegistered = false;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface",
			"ShowToast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//设置横竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// A missing network only triggers a warning; loading continues, and cached pages may still
		// appear because of the cache mode set below.
		boolean isNetworkAvaiable = NetworkUtils.isNetworkAvaiable(this);
		if(!isNetworkAvaiable){
			Toast.makeText(this, "网络故障，请检查您的网络情况！", Toast.LENGTH_SHORT).show();
		}
		
		// Prepares RestClient before the page can issue any CC request that uses it.
		RestClient.Prepare();
		updateUtil = new UpdateUtil(this);
		updateUtil.checkUpdateInfo();
		// The static store setup runs before the page loads, so it is done before any bridge call
		// reaches dataHelper.
		DataHelper.initialize(this);
		
		iv = (ImageView)this.findViewById(R.id.welcome_imageview);
		mWebView = (WebView)findViewById(R.id.mainWebView);
		// Hidden so that the welcome image shows until the page reports it is ready through
		// showHtml.
		mWebView.setVisibility(View.GONE);
		mWebView.getSettings().setJavaScriptEnabled(true);// 设置要执行js脚本
		// Cached resources are used whenever present, even if stale; the network is used only for
		// resources not yet cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置支持缩放
		mWebView.getSettings().setDefaultZoom(ZoomDensity.FAR);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Only URLs under Constants.root stay in this WebView and keep access to the
				// "android" bridge; every other link is handed to an external app through
				// ACTION_VIEW.
				if (url.startsWith(Constants.root)) {
					//不调用第三方浏览器即可进行页面反映
					view.loadUrl(url);
				} else {
					//其他网站用浏览器打开，不带JS接口
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true tells the WebView that the app handled the navigation itself, in
				// both branches.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});		
		// Registered before the first loadUrl so that window.android exists when the start page
		// runs its scripts.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "android");
		url = Constants.root + Constants.server;
		mWebView.loadUrl(url);
	}
	
	@Override
	public void onResume() {
        super.onResume();
        // The first resume comes right after the load in onCreate, so the call is skipped then;
        // every later resume, such as returning from the dialer, runs the page's registerSingalR
        // again.
        if (!isRegistered) {
        	isRegistered = true;	
        }else {
        	mWebView.loadUrl("javascript:registerSingalR()");
        }
	}

	//监控/拦截/屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back never closes the activity here; the page's goback() decides what happens, so the
	    // page must define it.
	    if((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	mWebView.loadUrl("javascript:goback();");
	    	return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);  
	}
	
	public final class JavaScriptInterface {
		JavaScriptInterface() {
		}

		/**
		 * The answer arrives later: Y or N is passed to the page's androidReturnConfirm, so the
		 * page must wait for that callback instead of a return value.
		 */
		@JavascriptInterface
		public void confirm(final String message) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setTitle("系统消息").setMessage(message)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mWebView.loadUrl("javascript:androidReturnConfirm('"+ "Y" + "')");
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mWebView.loadUrl("javascript:androidReturnConfirm('"+ "N" + "')");
										}
									});
					confirmDialog = builder.create();
					confirmDialog.show();
				}
			});
		}

		@JavascriptInterface
		public void showWaiting() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Each call makes a new dialog and replaces the reference in pd.
					pd = ProgressDialog.show(MainActivity.this, null, "数据加载中...");
				}
			});
		}

		@JavascriptInterface
		public void hideWaiting() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// pd is null only when showWaiting has never run.
					if (pd != null) {
						pd.dismiss();
					}
				}
			});
		}

		@JavascriptInterface
		public void getVersionName() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Stays empty if the package lookup fails, so the page then receives ''
					// instead of an error.
					String versionName = "";
					PackageInfo packageInfo = null;
					try {						
						packageInfo = getPackageManager()
								.getPackageInfo(getPackageName(),
										PackageManager.GET_META_DATA);
						versionName = packageInfo.versionName;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}

					mWebView.loadUrl("javascript:androidReturnValue('"
							+ versionName + "')");
				}
			});
		}
		
		/**
		 * Upsert of one cell addressed by table, row key and column, stamped with the local device
		 * time; the result goes to androidReturnValue.
		 */
		@JavascriptInterface
		public void setValue(final String tb_name, final String key_value, final String col_name, final String col_value) {
			mHandler.post(new Runnable() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {
					String msg = "";
					DataObject dataObject = new DataObject();
					dataObject.setTb_name(tb_name);
					dataObject.setKey_value(key_value);
					dataObject.setCol_name(col_name);
					dataObject.setCol_value(col_value);
									
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dataObject.setUpdate_date(sdf.format(new Date()));
					
					// A lookup on the same table/key/column triple decides between update and
					// insert.
					List<DataObject> list = dataHelper.getData(tb_name, key_value, col_name);
					// msg stays empty on the update path, so only a failed insert can report an
					// error to the page.
					if(list != null && list.size() > 0){
						//意味着已经存在需要更新即可
						dataHelper.updateData(dataObject);
					}else{
						msg = dataHelper.insertData(dataObject);
						// The code treats an empty string from insertData as success; any other
						// text is wrapped as {errorCode:0,errorMsg:...}.
						if(!msg.equals("")){
							msg = "{errorCode:0,errorMsg:" + msg + "}";
						}
					}
					
					mWebView.loadUrl("javascript:androidReturnValue('" + msg + "')");
				}
			});
		}
		
		/**
		 * Same upsert as the four-argument setValue, but the result goes to the page function
		 * named by fName instead of androidReturnValue.
		 */
		@JavascriptInterface
		public void setValue(final String tb_name, final String key_value, final String col_name, final String col_value, final String fName) {
			mHandler.post(new Runnable() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {
					String msg = "";
					DataObject dataObject = new DataObject();
					dataObject.setTb_name(tb_name);
					dataObject.setKey_value(key_value);
					dataObject.setCol_name(col_name);
					dataObject.setCol_value(col_value);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dataObject.setUpdate_date(sdf.format(new Date()));
					
					List<DataObject> list = dataHelper.getData(tb_name, key_value, col_name);
					if(list != null && list.size() > 0){
						//意味着已经存在需要更新即可
						dataHelper.updateData(dataObject);
					}else{
						msg = dataHelper.insertData(dataObject);
						if(!msg.equals("")){
							msg = "{errorCode:0,errorMsg:" + msg + "}";
						}
					}
					
					mWebView.loadUrl("javascript:" + fName + "('" + msg + "')");
				}
			});
		}
		
		/**
		 * GetData applies the server's change rows and GetAllData reloads every row; any other
		 * cmdCode does no work but still gets the completion callback.
		 */
		@JavascriptInterface
		@SuppressLint("SimpleDateFormat")
		public void CC(final String sysID, final String cmdCode){
			//在后台线程访问网络，不阻塞界面
			ccExecutor.execute(new Runnable() {	
				@Override
				public void run() {
					// Records whether the reset request was already sent inside the loop, so that
					// it is not sent a second time after the loop.
					boolean isReset = false;
					//获取表格change data			
					if(cmdCode.equalsIgnoreCase("GetData")){
						try {
							String getDataurl = String.format(Locale.getDefault(), Constants.root + Constants.getData, sysID);
							String result = RestClient.GetHttpResponse(getDataurl);
							List<DataObject> list = new ArrayList<DataObject>();
							
							// Ends up holding the tb_data_id of the last row read, which the reset
							// URL sends back to the server.
							int tb_data_id = 0;
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject.getJSONArray("Table");
							// Example: rows update A (id 5), delete B (id 6), update C (id 7): A
							// is written before B is deleted, C is written after the loop, and the
							// reset is sent with 7.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = (JSONObject) jsonArray.get(i);
								String action_code = item.getString("action_code");
								String tb_name = item.getString("tb_name");
								String key_value = item.getString("key_value");
								tb_data_id = item.getInt("tb_data_id");
								
								// Update rows are only buffered here and written in batches.
								if(action_code.equalsIgnoreCase("update")){								
									String col_name_values = item.getString("col_name_values");
									String update_date = item.getString("show_order_date");
									
									DataObject dataObject = new DataObject();							
									dataObject.setTb_name(tb_name);
									dataObject.setKey_value(key_value);
									dataObject.setCol_name_values(col_name_values);							
									dataObject.setUpdate_date(update_date);							
									dataObject.setShow_order(tb_data_id);
									list.add(dataObject);																		
								}else if (action_code.equalsIgnoreCase("delete")) {
									//删除操作不能插入到list中去，之前的更新先写入
									dataHelper.insertListData(list);
									// Flushing before the delete keeps the server's order, so an
									// update followed by a delete of the same row leaves it
									// deleted instead of re-inserting it afterwards.
									list.clear();
									dataHelper.delData(tb_name, key_value);	
									
									// 最后一条为删除时，在此通知服务器端reset the get data
									if(i == jsonArray.length() - 1){
										// When the last row is a delete, the list is empty after
										// the loop and the reset there is skipped, so it has to be
										// sent here.
										isReset = true;
										String resetGetDataUrl = String.format(
											Locale.getDefault(), Constants.root + Constants.resetGetData, sysID, tb_data_id);
										RestClient.GetHttpResponse(resetGetDataUrl);
									}
								}
							}
														
							// The list is never null; the size check skips the write and the reset
							// when no updates are left, including a response with no rows at all.
							if(list != null && list.size() > 0){
								dataHelper.insertListData(list);
								//JSO在接收完毕后，服务器端reset the get data
								if(!isReset){
									String resetGetDataUrl = String.format(
											Locale.getDefault(), Constants.root + Constants.resetGetData, sysID, tb_data_id);
									RestClient.GetHttpResponse(resetGetDataUrl);
								}								
							}
						} catch (JSONException e) {
							// A JSON error stops processing: batches flushed before a delete stay
							// written, still-buffered updates are dropped and no reset is sent
							// unless the final delete already sent it.
							String errorMsg = e.getMessage() == null ? e.toString() : e.getMessage();
							Log.e("CC", errorMsg);
						}		
					//获取表格all data，重新加载表格的所有数据
					}else if(cmdCode.equalsIgnoreCase("GetAllData")){
						// Every row is treated as an update with no action_code check; the whole
						// set goes to insertListData in one batch, then the reset is sent with the
						// last tb_data_id.
						try {
							String getAllDataUrl = String.format(Locale.getDefault(), Constants.root + Constants.getAllData, sysID);
							String result = RestClient.GetHttpResponse(getAllDataUrl);
							List<DataObject> list = new ArrayList<DataObject>();
							
							int tb_data_id = 0;
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject.getJSONArray("Table");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = (JSONObject) jsonArray.get(i);
								String tb_name = item.getString("tb_name");
								String key_value = item.getString("key_value");
								tb_data_id = item.getInt("tb_data_id");
									
								String col_name_values = item.getString("col_name_values");
								String update_date = item.getString("show_order_date");
								
								DataObject dataObject = new DataObject();							
								dataObject.setTb_name(tb_name);
								dataObject.setKey_value(key_value);
								dataObject.setCol_name_values(col_name_values);							
								dataObject.setUpdate_date(update_date);							
								dataObject.setShow_order(tb_data_id);								
								list.add(dataObject);								
							}
									
							if(list != null && list.size() > 0){
								dataHelper.insertListData(list);
								//JSO在接收完毕后，服务器端reset the get data
								String resetGetDataUrl = String.format(
										Locale.getDefault(), Constants.root + Constants.resetGetData, sysID, tb_data_id);
								RestClient.GetHttpResponse(resetGetDataUrl);
							}
						} catch (Exception e) {
							// Any exception is caught here, so a network or store failure is only
							// logged and the page still gets the completion callback.
							String errorMsg = e.getMessage() == null ? e.toString() : e.getMessage();
							Log.e("CC", errorMsg);
						}	
					}
					//HTML获取CC commands本地数据完毕后，回调通知JS
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:androidCompleteCC('" + cmdCode + "')");
						}
					});
				}
			});
		}
		
		@JavascriptInterface
		public void showHtml() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Swaps the welcome image for the page; the page decides when it is ready to
					// be shown.
					mWebView.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
				}
			});
		}

		@JavascriptInterface
		public void getUniqueID() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The ID comes from DeviceHelper and is returned to the page through
					// androidReturnValue.
					String uuidString = DeviceHelper.getUUID(MainActivity.this);
					mWebView.loadUrl("javascript:androidReturnValue('"
							+ uuidString + "')");
				}
			});
		}

		@JavascriptInterface
		public void clearCache(){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String msg = "";
					try {
						// Passing true also removes the cached files on disk, not only those in
						// memory; success leaves msg empty.
						mWebView.clearCache(true);
					}catch(Exception e){
						String errorMsg = e.getMessage() == null ? e.toString() : e.getMessage();
						Log.e("clearCache", errorMsg);
						msg = "{errorCode:0,errorMsg:" + e.toString() + "}";
					}
					
					mWebView.loadUrl("javascript:androidReturnClearCache('" + msg + "')");
				}
			});
		}
		
		@JavascriptInterface
		public void getIP() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Returns the first 20 characters of the start URL, so the result depends on
					// how long Constants.root is.
					String urlSub = url.substring(0, 20);
					mWebView.loadUrl("javascript:androidReturnValue('"
							+ urlSub + "')");
				}
			});
		}

		@JavascriptInterface
		public void callTel(final String number, final String message, final String fName) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String msg = "";
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this);
						builder.setTitle("").setMessage(message)
								.setPositiveButton("确认", new OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// ACTION_CALL places the call straight away, without
										// showing the dialer, and needs the CALL_PHONE permission.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:" + number));
										startActivity(intent);
									}
								})
								.setNegativeButton("取消",
										new OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						builder.show();
					}catch(Exception e){
						String errorMsg = e.getMessage() == null ? e.toString() : e.getMessage();
						Log.e("callTel", errorMsg);
						msg = "{errorCode:0,errorMsg:" + e.toString() + "}";
					}
					// fName is called as soon as the dialog is shown, before the user chooses, so
					// an empty msg means the dialog opened, not that a call was made.
					mWebView.loadUrl("javascript:" + fName + "('" + msg + "')");
				}
			});
		}
	
		@JavascriptInterface
		public void getTable(final String tb_name){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					List<DataObject> list = dataHelper.getData(tb_name);
					int count = list.size();
					StringBuffer sb = new StringBuffer();
					// Each row's col_name_values is appended as stored: two rows give
					// {"Table":[r1,r2]}, while no rows give an empty string instead of an empty
					// array.
					if(count > 0){
						sb.append("{\"Table\":[");
					}
					for(int i = 0; i < count; i++){
						DataObject dataObject = list.get(i);
						sb.append(dataObject.getCol_name_values());
						if(i < count - 1){
							sb.append(",");
						}						
					}
					if(count > 0){
						sb.append("]}");
					}
					
					// JSONObject.quote escapes the text into a JavaScript string literal, so
					// quotes or line breaks in stored values do not end the argument early.
					mWebView.loadUrl("javascript:androidReturnValue(" + JSONObject.quote(sb.toString()) + ")");
				}
			});
		}
		
		@JavascriptInterface
		public void getRow(final String tb_name, final String key_value){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String msg = "";
					List<DataObject> list = dataHelper.getData(tb_name, key_value);
					if(list != null && list.size() > 0){
						// Only the first matching row's col_name_values is returned; msg stays
						// empty when nothing matches.
						msg = list.get(0).getCol_name_values();
					}
					mWebView.loadUrl("javascript:androidReturnValue(" + JSONObject.quote(String.valueOf(msg)) + ")");
				}
			});
		}
		
		@JavascriptInterface
		public void getRows(final String tb_name, final String col_name, final String col_value){			
			mHandler.post(new Runnable() {	
				@Override
				public void run() {
					try {
						StringBuffer sb = new StringBuffer();
						// Builds one object per row key from that row's column names and values,
						// e.g. keys k1 and k2 give [{tb_name:t,key_value:k1,c1:v1},{...}]; a
						// single key gives one object with no brackets and no keys give an empty
						// string. Names and values are not quoted, so the text is an object
						// literal rather than strict JSON.
						List<String> keyList = dataHelper.getKeyValueList(tb_name, col_name, col_value);
						int keyCount = keyList.size();
						if(keyCount > 1){
							sb.append("[");
						}
						
						if(keyList != null || keyList.size() > 0){
							for(int i = 0; i < keyList.size(); i++){
								String key_value = keyList.get(i);
								sb.append("{tb_name:" + tb_name + ",key_value:" + key_value + ",");
								
								List<DataObject> list = dataHelper.getData(tb_name, key_value);
								for(int j = 0; j < list.size(); j++){
									DataObject dataObject = list.get(j);
									sb.append(dataObject.getCol_name() + ":" + dataObject.getCol_value());
									if(j < list.size() - 1){
										sb.append(",");
									}else{
										sb.append("}");
									}
								}
								
								if(i < keyList.size() - 1){
									sb.append(",");
								}								
							}
						}
						
						if(keyCount > 1){
							sb.append("]");
						}
						
						mWebView.loadUrl("javascript:androidReturnValue(" + JSONObject.quote(sb.toString()) + ")");
					}catch(Exception e){
						// On an error the stack trace is printed and the page gets no callback.
						e.printStackTrace();
					}										
				}
			});
		}
		
		@JavascriptInterface
		public void getValue(final String tb_name, final String key_value, final String col_name) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String msg = "";
					List<DataObject> list = dataHelper.getData(tb_name, key_value, col_name);
					// Only the first match's col_value is returned; msg stays empty when nothing
					// matches.
					if(list != null && list.size() > 0){
						msg = list.get(0).getCol_value();
					}
					mWebView.loadUrl("javascript:androidReturnValue(" + JSONObject.quote(String.valueOf(msg)) + ");");
				}
			});			
		}
		
		/**
		 * Same lookup as the three-argument getValue, but the value goes to the page function
		 * named by fName.
		 */
		@JavascriptInterface
		public void getValue(final String tb_name, final String key_value, final String col_name, final String fName) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String msg = "";
					List<DataObject> list = dataHelper.getData(tb_name, key_value, col_name);
					if(list != null && list.size() > 0){
						msg = list.get(0).getCol_value();
					}
					mWebView.loadUrl("javascript:" + fName + "(" + JSONObject.quote(String.valueOf(msg)) + ");");
				}
			});			
		}
		
		@JavascriptInterface
		public void delTable(final String tb_name) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Removes every row of tb_name; as with insertData, an empty result is treated
					// as success.
					String msg = dataHelper.delData(tb_name); 
					if(!msg.equals("")){
						msg = "{errorCode:0,errorMsg:" + msg + "}";
					}
					mWebView.loadUrl("javascript:androidReturnValue('" + msg + "')");
				}
			});			
		}
		
		@JavascriptInterface
		public void clearTable() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Empties the whole store; no result text is passed, only the
					// androidReturnDelAll notice.
					dataHelper.clearTable();
					mWebView.loadUrl("javascript:androidReturnDelAll()");
				}
			});			
		}
		
		@JavascriptInterface
		public void delRow(final String tb_name, final String key_value) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {		
					// Removes one row key of one table and reports the result through
					// androidReturnDelRow instead of androidReturnValue.
					String msg = dataHelper.delData(tb_name, key_value); 
					if(!msg.equals("")){
						msg = "{errorCode:0,errorMsg:" + msg + "}";
					}
					mWebView.loadUrl("javascript:androidReturnDelRow('" + msg + "')");
				}
			});	
		}
		
		@JavascriptInterface
		public void alert(final String message) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A message that arrives while an earlier alert is still on screen is dropped,
					// not queued.
					if (alertDialog == null || !alertDialog.isShowing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("系统消息").setMessage(message)
								.setPositiveButton("确定", null);
						alertDialog = builder.create();
						
						// No dialog is shown while the activity is finishing, because its window
						// may already be going away.
						if (!MainActivity.this.isFinishing()) {
							alertDialog.show();
						}
					}
				}
			});
		}
		@JavascriptInterface
		public void soundRemind() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mp_msg == null) {
						mp_msg = MediaPlayer.create(MainActivity.this, R.raw.newmsg);
					}
					// A reminder that arrives while the sound is playing is skipped instead of
					// restarting it.
					if (!mp_msg.isPlaying()) {
						mp_msg.start();
					}
				}
			});
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;// 必须显示
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit_sys:
			// Exit is offered here because Back is handed to the page and never closes the
			// activity.
			this.ExitConfirDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	protected void ExitConfirDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// System.exit ends the whole process, not only this activity, so the CC worker
				// thread and any open dialogs end with it.
				System.exit(0);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
