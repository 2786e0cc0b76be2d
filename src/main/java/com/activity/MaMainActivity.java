/*
 * Builds the app's bottom-tab shell: an ActivityGroup whose TabHost embeds three child activities
 * (home, gesture-lock settings menu, help). On creation it locks portrait, makes the status bar
 * translucent, builds the tabs and asks the user to enable notifications if they are off. Each tab
 * switch restyles the tab bar, broadcasts "MAIN_TAB_CHANGED" and updates the static setting-page
 * flag in MaApplication. Leaving the "Manage" tab arms a 3-second one-shot timer that may send a
 * "Host"/"ProgramFinish" request. onResume and onStop flip the application's foreground flag and
 * set up or destroy NetProcess.
 */
package com.activity;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.MaApplication;
import com.miledor.SettingMenuWithGestureLockActivity;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetProcess;
import com.calneza.R;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MaMainActivity extends ActivityGroup
{
	/**
	 * Both views are looked up once in createTabs and reused by the tab-change listener and
	 * setRefreshGestureLock.
	 */
	private TabHost m_tabHost;
	private TabWidget m_tabWidget;
	
	/**
	 * Holds at most one pending timer and task; startTimerTask cancels the old pair before
	 * creating new ones.
	 */
	private Timer m_timer;
	private TimerTask m_task;
	
	/**
	 * 页面全局消息处理器
	 */
	private Handler m_handler = new Handler(new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				
				case 41222:
				{
					StructDocument structDoc;
					
					if (msg.obj != null)
					{
						structDoc = (StructDocument)msg.obj;
						
						if (null == structDoc.getLastLabel())
						{
						}
					}

					break;
				}
				
			}		
		
			// Returning false means the message is not consumed here, so the Handler's own
			// handleMessage still runs. This handler is passed as the callback target of the
			// ProgramFinish request.
			return false;
		}
	});
	
	/**
     * 生命周期
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);  
        
        //横竖屏设置
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //沉浸式状态栏设置
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        setContentView(R.layout.activity_main);
        
        createTabs();
        
        if (!PushUtil.isNotificationEnable()) 
        {
            showNotificationDialog();
        }
    }
    
	@SuppressWarnings("deprecation")
	private void createTabs() 
	{
    	Intent intent;

    	m_tabHost = (TabHost)findViewById(R.id.tabhost);
    	m_tabWidget=(TabWidget)findViewById(android.R.id.tabs);
    	m_tabWidget.setStripEnabled(false);
    		
    	// Setup with the LocalActivityManager must happen before any intent-based tab is added, or
    	// addTab cannot start the embedded activities.
    	m_tabHost.setup(getLocalActivityManager());	
    	// Shrinks the host's bottom padding by 4 pixels and keeps the other three sides as they
    	// are.
    	m_tabHost.setPadding(m_tabHost.getPaddingLeft(),
    			m_tabHost.getPaddingTop(),
    			m_tabHost.getPaddingRight(),
    			m_tabHost.getPaddingBottom() - 4);

	    //主页
	    if (SharedPreferencesUtil.getLoginDevType() == 2)
	    {
	    	// A login device type of 2 selects the extended home screen; any other value uses
	    	// MaIndexActivity.
	    	intent = new Intent(m_tabHost.getContext(), MaIndexExActivity.class);
	    }
	    else
	    {
	    	intent = new Intent(m_tabHost.getContext(), MaIndexActivity.class);
	    }
	    
	    // The tags "Device", "Manage" and "Help" are matched literally by the listener below and
	    // by setRefreshGestureLock, so renaming one breaks highlighting and the broadcast logic.
	    // The home tab starts with its selected icon.
	    m_tabHost.addTab(m_tabHost.newTabSpec("Device").
	    		setIndicator(getString(R.string.all_index),
	    				getResources().getDrawable(R.drawable.all_index_sel)).setContent(intent));
	    
	    //手势解锁设置
	    intent = new Intent(m_tabHost.getContext(), SettingMenuWithGestureLockActivity.class);
	    m_tabHost.addTab(m_tabHost.newTabSpec("Manage").
	    		setIndicator(getString(R.string.all_setting),
	    				getResources().getDrawable(R.drawable.all_manage)).setContent(intent));
	    
	    //帮助
	    intent = new Intent(m_tabHost.getContext(), MaSettingActivity.class);
	    m_tabHost.addTab(m_tabHost.newTabSpec("Help").
	    		setIndicator(getString(R.string.all_help),
	    				getResources().getDrawable(R.drawable.all_help)).setContent(intent));

	    
	    // The listener is registered only after this call, so it does not fire for the initial
	    // tab; the loop below sets the starting text colours instead.
	    m_tabHost.setCurrentTab(0);//设置默认标签
	    
    	for (int i=0;i<m_tabWidget.getChildCount();i++) 
    	{
			m_tabWidget.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.bottom_bg)); // 设置背景
			
			TextView tv = (TextView)m_tabWidget.getChildAt(i).findViewById(android.R.id.title);
			
			if (m_tabHost.getCurrentTab() == i)
			{
				tv.setTextColor(getResources().getColor(R.color.bottom_text_sel));
			}
			else
			{
				tv.setTextColor(getResources().getColor(R.color.body_text));
			}
		}
    	
    	m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String strTabId) 
			{
				// Assumes exactly three tabs at indices 0 to 2. Every icon and title is first
				// reset to its unselected look, then only the tab whose tag matches is
				// highlighted.
				ImageView imgViewOne = (ImageView)m_tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
				imgViewOne.setImageDrawable(getResources().getDrawable(R.drawable.all_index));

				ImageView imgViewTwo = (ImageView)m_tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
				imgViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.all_manage));

				ImageView imgViewTree = (ImageView)m_tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
				imgViewTree.setImageDrawable(getResources().getDrawable(R.drawable.all_help));
				
				TextView tvTabOne = (TextView)m_tabWidget.getChildAt(0).findViewById(android.R.id.title);
				TextView tvTabTwo = (TextView)m_tabWidget.getChildAt(1).findViewById(android.R.id.title);
				TextView tvTabTree = (TextView)m_tabWidget.getChildAt(2).findViewById(android.R.id.title);
				
				tvTabOne.setTextColor(getResources().getColor(R.color.body_text));
				tvTabTwo.setTextColor(getResources().getColor(R.color.body_text));
				tvTabTree.setTextColor(getResources().getColor(R.color.body_text));
				
				if (strTabId.equals("Device"))
				{
					imgViewOne.setImageDrawable(getResources().getDrawable(R.drawable.all_index_sel));
					tvTabOne.setTextColor(getResources().getColor(R.color.bottom_text_sel));
				}
				else if (strTabId.equals("Manage"))
				{
					imgViewTwo.setImageDrawable(getResources().getDrawable(R.drawable.all_manage_sel));
					tvTabTwo.setTextColor(getResources().getColor(R.color.bottom_text_sel));
				}
				else if (strTabId.equals("Help"))
				{
					imgViewTree.setImageDrawable(getResources().getDrawable(R.drawable.all_help_sel));
					tvTabTree.setTextColor(getResources().getColor(R.color.bottom_text_sel));
				}
				
				//分页发生变化时，发送广播。用于手势锁界面刷新
				setRefreshGestureLock();
			}
		});
	}
	 
	// 返回键：将程序移至后台
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Checking for a repeat count of 0 makes a held Back key act only once. Other keys return
		// false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			moveTaskToBack(false);
			return true;
		}

		return false;
	}
	
	/**
	 * 刷新手势界面锁逻辑
	 */
	private void setRefreshGestureLock()
	{
		Intent intent = new Intent("MAIN_TAB_CHANGED");
		
		// Inside onTabChanged the current tag is already the new tab. Example: Manage to Device
		// sends OPEN 2, finds the setting-page flag still true, starts the timer, then clears the
		// flag. Device to Help sends OPEN 2 but starts no timer, because the flag was already
		// false.
		if (m_tabHost.getCurrentTabTag().equals("Manage"))
		{
	        intent.putExtra("OPEN", 1);
			sendBroadcast(intent);
			
			MaApplication.setIsSettingPage(true);
		}
		else
		{
	        intent.putExtra("OPEN", 2);
			sendBroadcast(intent);
			
			if (MaApplication.isSettingPage())
			{
				startTimerTask();
			}
			
			MaApplication.setIsSettingPage(false);
		}
	}
	
    private void startTimerTask()
    {		
		// Cancelling first keeps only one countdown alive, so a later exit from Manage restarts
		// the 3-second delay.
		if (m_timer != null)
		{
			m_timer.cancel();
		}
		
		if (m_task != null)
		{
			m_task.cancel();
		}
		
		m_timer = new Timer();	
		
		m_task = new TimerTask()
		{
			@Override
			public void run ()
			{		
				// Runs on the Timer's background thread and reads the flags when it fires. If the
				// user went back to Manage within 3 seconds, or nothing cleared the set-parameter
				// flag's true state, nothing is sent. Clearing that flag first stops a second
				// send.
				if(!MaApplication.isSettingPage() && MaApplication.isSetPara())
				{
					MaApplication.setIsSetPara(false);
					
					CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "ProgramFinish", new HashMap<String, String>(), null);
				}
				else
				{
					LogUtil.d("Not send");
				}
			} 
		};
		
		//3秒后执行该任务
		m_timer.schedule(m_task, 3000);// 3秒
    }
    
	@Override
	protected void onResume() 
	{
		// 从后台到前台的处理逻辑
		if (!MaApplication.getIsAppForeground() && MaApplication.isAppMainThreadOnForeground()) 
		{
			MaApplication.setIsAppOnForeground(true);
			NetProcess.setup(this);
		}
		
		super.onResume();
	}

	// 显示权限提示Dialog
    private void showNotificationDialog() 
    {
        // Cancel only dismisses the dialog; the positive button opens the system notification
        // settings through PushUtil and then dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_push);
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() 
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
        {

            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                PushUtil.goToSetNotification(MaMainActivity.this);
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onStop() 
    {
		// 退到后台真正处理
		if (MaApplication.getIsAppForeground() && !MaApplication.isAppMainThreadOnForeground()) 
		{
			// Clears the flag before NetProcess.destroy, so the next onResume with the main thread
			// in the foreground runs setup again.
			MaApplication.setIsAppOnForeground(false);
			NetProcess.destroy(this);
		}
        
    	super.onStop();
    }
}
