package com.jalvavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {
	private RelativeLayout show_nav_layout;
	private RelativeLayout show_shopping_layout;
	private RelativeLayout show_ticket_layout;
	private RelativeLayout show_car_layout;
	private ProgressDialog pd = null; 
	
	/**
	 * File name under external storage; downFile writes to it and update reads it back, so both
	 * must see the same value.
	 */
	private String UPDATE_SERVERAPK = "AndroidSaga.apk";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		show_nav_layout = findViewById(R.id.home_index_nav);
		show_nav_layout.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				{
					Uri localUri = Uri.parse("http://nav.saga.example/");
					Intent localIntent = new Intent(Intent.ACTION_VIEW,localUri);
					// The browser opens in its own task.
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(localIntent);				
				}
			}
		});
		
		show_shopping_layout = findViewById(R.id.home_index_shopping);
		show_shopping_layout.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				{
					Uri localUri = Uri.parse("http://m.etao.com/");
					Intent localIntent = new Intent(Intent.ACTION_VIEW,localUri);
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(localIntent);				
				}
			}
		});
		
		show_ticket_layout = findViewById(R.id.home_index_ticket);
		show_ticket_layout.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The package name checked here must match the one in the ComponentName below, or
				// the launch fails even when the check passes.
				if(isClient_ticket())
				{
					Intent intent=new Intent();
					intent.setComponent(new ComponentName("com.ticket", "com.ticket.Splash"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else
				{
					doinstallticket();
				}
			}
		});
		
		show_car_layout = findViewById(R.id.home_index_car);
		show_car_layout.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) { 
				if(isClient_listen())
				{
					Intent intent=new Intent();
					intent.setComponent(new ComponentName("com.listen.activity", "com.listen.activity.SplashScreenActivity"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else
				{
					doinstallcar();
				}
			}
		});
	}
	
	/**
	 * Ends the whole process after destroy, so any download thread still running stops with it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}
	
	/**
	 * Scans every installed package, ignoring case; an empty list returns false.
	 */
	public boolean isClient_ticket()
	{ 
		boolean find = false;
		PackageManager manager = getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0); 
		for (int i = 0; i < pkgList.size(); i++) {  
			PackageInfo pI = pkgList.get(i); 
			if(pI.packageName.equalsIgnoreCase("com.ticket"))
			{
				find=true;
				break;
			}
		}
		return find;
	}
	
	
	public boolean isClient_listen()
	{ 
		boolean find = false;
		PackageManager manager = getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0); 
		for (int i = 0; i < pkgList.size(); i++) {  
			PackageInfo pI = pkgList.get(i); 
			if(pI.packageName.equalsIgnoreCase("com.listen.activity"))
			{
				find=true;
				break;
			}
		}
		return find;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back finishes and consumes the key, so together with onDestroy it ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	public void doinstallcar()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("软件还需要更新大约5M数据才能使用，本次升级对以下功能进行了完善和更新：\n");
		sb.append("  1、汽车违章查询、预约提示；\n");
		sb.append("  2、违章代办、代驾和道理救援服务；\n");
		sb.append("  3、附近周边停车场、加油站、洗车店、汽车维修、商家服务优惠信息查询；\n");
		sb.append("  4、实时路况信息；\n");
		sb.append("  5、车辆定位防盗监控；\n");
		
		Dialog dialog = new AlertDialog.Builder(this).setTitle("360°车主宝典").setMessage(sb.toString())
				.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						pd = new ProgressDialog(MainActivity.this);
						pd.setTitle("正在下载");
						pd.setCancelable(false);
						pd.setMessage("请稍后。。。");
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						
						// Must be set before downFile, since the worker thread builds the target
						// path from it.
						UPDATE_SERVERAPK = "EasyGo.apk";	
						downFile("http://android.saga.example/Soft/EasyGo.apk");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	public void doinstallticket()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("软件还需要更新大约2M数据才能使用，本次升级对以下功能进行了完善和更新：\n");
		sb.append("  1、火车时刻表实时查询；\n");
		sb.append("  2、火车正晚点实时查询；\n");
		sb.append("  3、火车票实时预订；\n");
		sb.append("  4、取票点信息更新。\n");
		
		Dialog dialog = new AlertDialog.Builder(this).setTitle("360°火车自由行").setMessage(sb.toString())
				.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						pd = new ProgressDialog(MainActivity.this);
						pd.setTitle("正在下载");
						pd.setCancelable(false);
						pd.setMessage("请稍后。。。");
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						
						// Must be set before downFile, since the worker thread builds the target
						// path from it.
						UPDATE_SERVERAPK = "BookTicket.apk";
						downFile("http://android.saga.example/Soft/BookTicket.apk"); 
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Needs pd already built by the caller. Fetches on a worker thread, saves to the external
	 * storage root, then hands off to down().
	 */
	public void downFile(final String url) {
		pd.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					// Any status other than 200 is thrown so it takes the same dismiss-and-toast
					// path as network errors.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException(response.getStatusLine().toString());
					}
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						File file = new File(
								Environment.getExternalStorageDirectory(),
								UPDATE_SERVERAPK);
						fileOutputStream = new FileOutputStream(file);

						// Copies in 2048-byte chunks; only j bytes are written because the last
						// read may fill part of the buffer.
						byte[] b = new byte[2048];
						int j = 0;
						while ((j = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, j);
						}
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					down();
				} catch (Exception e) {
					e.printStackTrace();
					// Dialogs and toasts must be touched on the main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Hands off to handler so pd.cancel and the installer launch run on the main thread.
	 */
	public void down() {
		new Thread() 
		{
			 public void run() 
			 {
				 // The handler was created while the activity was constructed on the main thread,
				 // so it runs on that thread's looper.
				 Message message = handler.obtainMessage();
				 handler.sendMessage(message);
			 }
		}.start();
	}

	// Closes the progress dialog and starts installing the downloaded APK
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			update();
		}
	};

	/**
	 * Opens the package installer through the APK MIME type; the path must match the one downFile
	 * wrote.
	 */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), UPDATE_SERVERAPK)),
				"application/vnd.android.package-archive");
		
		startActivity(intent);
	}
}
