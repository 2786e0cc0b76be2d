/*
 * Loads the device's keyboard-area entries page by page into a pull-to-load list, and lets the
 * user edit one entry's "Area" value in SettingEditParaActivity and send it back to the device.
 * onLoad asks CtrlManage for the page that starts at the current entry count. m_handler receives
 * the XML reply and appends one display row to m_list and the raw field maps to
 * m_stSettingZoneKeyboard, so a row position also indexes its map. changeState(1) shows the
 * spinner and arms a 15-second timer that posts the timeout message if no reply has reset the
 * state. changeState(0) hides the spinner and cancels the timer.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.miledor.adapter.MaSimpleEditAdapter;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.view.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class SettingZoneKeyboardActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener
{
	private PullableLoadMoreListView m_lvKeyboard;

	private ImageView m_loadingView;
	private int m_s32State;

	private AnimationDrawable m_loadAnim;

	/**
	 * Rows shown by the adapter, kept in step with m_stSettingZoneKeyboard's list: one row per
	 * entry, at the same index.
	 */
	private List<StructEditItem> m_list;

	private boolean m_bIsLoading;
	private boolean m_isFirstLoad;
	private MaSimpleEditAdapter m_simpleTextAdapter;

	/**
	 * Counts the follow-up pages requested since the last pull; onLoad resets it and the reply
	 * handler stops chaining at 5.
	 */
	private int m_s32ReqCnt;
	/**
	 * Label of the list request
	 */
	private String m_thirdLabelGet = "GetKeyboard";

	/**
	 * Label of the set request
	 */
	private String m_thirdLabelSet = "SetKeyboard";

	/**
	 * Holds the raw entries gathered so far, plus the offset and total the device last reported.
	 */
	private StructMutilList m_stSettingZoneKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		setTitle(R.string.setting_keyboard_area);
		setBackButton();
		m_lvKeyboard = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvKeyboard.setAdapter(m_simpleTextAdapter);
		m_lvKeyboard.setOnLoadListener(this);
		m_lvKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (m_list.get(position).getType())
				{
					case StructEditItem.TYPE_LIST:
					{
						Intent intent = new Intent(SettingZoneKeyboardActivity.this, SettingEditParaActivity.class);
						intent.putExtra("TITLE", m_list.get(position).getTitle());
						intent.putExtra("PARA",
								m_stSettingZoneKeyboard.getList().get(position).get("Area"));
						// The row position doubles as the request code, so onActivityResult knows
						// which entry was edited.
						startActivityForResult(intent, position);
						break;
					}
				}
			}
		});
		m_stSettingZoneKeyboard = new StructMutilList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			Bundle extras = data.getExtras();
			String strPara = extras.getString("PARA");
			// The local copy is updated before sending, so reopening the editor shows the new
			// value even before the device answers.
			m_stSettingZoneKeyboard.getList().get(requestCode).put("Area", strPara);
			HashMap<String, String> para = new HashMap<String, String>();
			// The fixed prefix is followed by the row index, so row 3 gives "S32,0,255|3".
			para.put("Pos", "S32,0,255|" + requestCode);
			para.put("Area", strPara);
			byte[] bytes = XmlDevice.setSimpleParaOrderly("Host", m_thirdLabelSet, para, new String[]
				{ "Pos", "Area" });
			CtrlManage.getSingleton().reqSimpleSet(m_handler, bytes);
			changeState(1);
		}
	}

	@Override
	public void onLoad(final PullableLoadMoreListView view)
	{
		// The work is posted to the main looper 1 ms later instead of running inside the list's
		// callback.
		new Handler()
		{
			public void handleMessage(Message msg)
			{
				// m_isFirstLoad starts false, so the first pull always takes the request branch.
				// After that, a pull while a request is pending only keeps the footer in LOADING,
				// and a pull once the total is held just ends the footer.
				if (m_isFirstLoad
						&& (m_bIsLoading || m_stSettingZoneKeyboard.getList().size() >= m_stSettingZoneKeyboard
								.getTotal()))
				{
					if (m_bIsLoading)
					{
						m_lvKeyboard.changeState(PullableLoadMoreListView.LOADING);
					}
					else
					{
						m_lvKeyboard.finishLoading();
						m_bIsLoading = false;
					}
				}
				else
				{
					CtrlManage.getSingleton().reqListbyName(m_handler, m_stSettingZoneKeyboard.getList().size(),
							m_thirdLabelGet);
					changeState(1);
					m_bIsLoading = true;
					m_s32ReqCnt = 0;
					m_isFirstLoad = true;
				}
			};
		}.sendEmptyMessageDelayed(0, 1);
	}

	private void changeState(int s32State)
	{
		switch (s32State)
		{
			case 0:
			{
				m_s32State = 0;
				m_loadAnim.stop();
				m_loadingView.setVisibility(View.INVISIBLE);
				stopTimer();
				break;
			}
			case 1:
			{
				// A repeat call while already waiting returns here, so a chained request doesn't
				// start a second timer.
				if (m_s32State == 1) return;
				m_s32State = 1;
				m_loadingView.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				startTimer();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// XML response from the device
				case 41222:
				{
					StructDocument stDocument = (StructDocument) msg.obj;
					Document document = stDocument.getDocument();
					String[] szLabels = stDocument.getArrayLabels();
					// The last label tells a list reply from a set reply.
					String szLabelName = szLabels[szLabels.length - 1];
					if (m_thirdLabelGet.equals(szLabelName))
					{
						changeState(0);
						// A null parse ends the footer for good, so later pulls request nothing.
						StructMutilList stSettingZoneKeyboardTemp = XmlDevice
								.parseMultilList(document, m_thirdLabelGet);
						if (null == stSettingZoneKeyboardTemp)
						{
							m_lvKeyboard.finishAllLoading();
						}
						else
						{
							for (int i = 0; i < stSettingZoneKeyboardTemp.getList().size(); ++i)
							{
								// Rows are numbered on from the entries already held, so with 10
								// held, i = 0 gives the number 11.
								StructEditItem item = new StructEditItem(
										getString(R.string.setting_keyboard_address)
												+ (String.valueOf(m_stSettingZoneKeyboard.getList().size() + 1 + i))
												+ ":", "", StructEditItem.TYPE_LIST);
								m_list.add(item);
							}
							m_stSettingZoneKeyboard.getList().addAll(stSettingZoneKeyboardTemp.getList());
							m_stSettingZoneKeyboard.setOffset(stSettingZoneKeyboardTemp.getOffset());
							m_stSettingZoneKeyboard.setTotal(stSettingZoneKeyboardTemp.getTotal());
							// One pull can chain up to five follow-up requests, six pages in all,
							// before the adapter is refreshed. Until then the new rows sit in
							// m_list without being shown.
							if (m_s32ReqCnt < 5
									&& m_stSettingZoneKeyboard.getList().size() < m_stSettingZoneKeyboard.getTotal())
							{
								CtrlManage.getSingleton().reqListbyName(m_handler,
										m_stSettingZoneKeyboard.getList().size(), m_thirdLabelGet);
								changeState(1);
								m_s32ReqCnt++;
								m_bIsLoading = true;
							}
							else
							{
								if (m_stSettingZoneKeyboard.getList().size() > 0)
								{
									m_simpleTextAdapter.notifyDataSetChanged();
									m_lvKeyboard.finishLoading();
									m_bIsLoading = false;
									// Once the held count reaches the total, the footer stops
									// offering more.
									if (m_stSettingZoneKeyboard.getTotal() == m_stSettingZoneKeyboard.getList().size())
									{
										m_lvKeyboard.finishAllLoading();
									}
								}
							}
						}
					}
					else if (m_thirdLabelSet.equals(szLabelName))
					{
						changeState(0);
						// Sets MaApplication's set-parameter flag, then shows the device's result
						// as a toast.
						MaApplication.setIsSetPara(true);
						XmlDevice.showXmlResultToastTips(document);
					}
					break;
				}
				// Network timeout
				case 12287:
					// Ends the loading state as a reply does, so the next request starts a new timeout.
					changeState(0);
					if (m_bIsLoading)
					{
						// Ends the page request, so a later pull asks for it again (the first one too).
						m_bIsLoading = false;
						m_isFirstLoad = false;
						m_lvKeyboard.finishLoading();
					}
					Toast.makeText(SettingZoneKeyboardActivity.this, getString(R.string.all_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			// Returning false passes the message on to the Handler's own handleMessage, which this
			// Handler doesn't override.
			return false;
		}
	});

	private Timer m_timer;
	private TimerTask m_task;

	private void stopTimer()
	{
		if (null != m_timer)
		{
			m_timer.cancel();
			m_timer = null;
		}
		if (null != m_task)
		{
			m_task.cancel();
			m_task = null;
		}
	}

	private void startTimer()
	{
		m_timer = new Timer();
		m_task = new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the Timer's thread. The check skips the timeout once a reply has set the
				// state back to 0, and the message moves the work to the main thread.
				if (m_s32State == 1)
				{
					m_handler.sendEmptyMessage(12287);
				}
			}
		};
		// Runs once, 15000 ms after the request, and doesn't repeat.
		m_timer.schedule(m_task, 1000 * 15);
	}

	@Override
	protected void onDestroy()
	{
		// Cancels a pending timeout so it can't post to the handler after the activity is gone.
		stopTimer();
		super.onDestroy();
	}
}
