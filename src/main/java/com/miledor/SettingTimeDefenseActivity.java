/*
 * Lists the device's timed arm/disarm entries and lets the user edit one and send it back.
 * onCreate picks the request style from the login device type and starts loading. Replies reach
 * m_handler, which routes them on their last label: GetDefense replies build rows in
 * processGetDefenseTime and chain page requests, while SetDefense replies end a save. An edit
 * starts from a row tap, goes through the time dialog, then either the status and partition
 * dialogs or the undefense time and optional week dialog, and ends in a set request. Each step
 * reads the shared m_s32SelectPosition, and m_bIsSaving allows only one set request at a time.
 */
package com.miledor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilHashMapList;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** 首页-设置-撤防设防 */
public class SettingTimeDefenseActivity extends MaBaseActivity {

	/**
	 * The hour/minute dialog currently shown; its OK button dismisses it before reading the
	 * wheels.
	 */
	private Dialog m_winDialog;
	/** 应答处理类 */
	private Handler m_handler;
	/** 界面数据的保存接口 */
	private List<StructXmlParam> m_list;
	/**
	 * Collects the raw maps of every fetched page, plus the total and offset from the latest
	 * reply.
	 */
	private StructMutilHashMapList m_mutlHashMapList;
	/** ListView列表数据适配器 */
	private AdapterXmlParam m_simpleTextAdapter;
	/** 自定义转轮显示的小时和分钟 */
	private WheelUtil m_wheelUtil;
	private ListView m_lvSettingTimeDefense;
	/**
	 * Read by every later dialog and request, and sent to the device as Pos.
	 */
	private int m_s32SelectPosition;// 由于是遍历更改list中的值，所以要记录一下更改了的Position 下标为0开始
	/**
	 * One of CMD_ARM, CMD_DISARM or CMD_STAY, which equal their positions in the status choice
	 * list.
	 */
	private int m_s32SelectType;// 联动状态
	/**
	 * Index 0 is partition 1. The array is only allocated when the login device type is 2.
	 */
	private boolean[] m_arraySelectArea;// 多分区
	/** 消息结果判断标识 */
	private final static String m_thirdLabelSet = "SetDefense";
	private final static String m_thirdLabelGet = "GetDefense";
	/**
	 * Label order for the non-max-host set request; it is swapped for SetDefenseLabelNew when the
	 * week dialog opens.
	 */
	private String[] m_arraySendLabel;
	/**
	 * True from sending a set request until its reply or the timeout arrives; while true, no
	 * further set request is sent.
	 */
	private boolean m_bIsSaving;
	/** 选择星期的标识 */
	private boolean[] m_arrayWeek;
	/** 是否带有星期 */
	private boolean m_bIsHasWeek;
	/** 每个分区的状态 */
	private final char CHAR_UNSELECTED_AREA = '0';
	private final char CHAR_SELECTED_AREA = '1';
	private final String STRING_SELECTED_AREA = "1";
	private final int CMD_ARM = 0, CMD_DISARM = 1, CMD_STAY = 2;
	/** 动画显示 （获取数据列表时显示等待动画） */
	private final int s32StateNull = 0, s32StateLoading = 1;
	/**
	 * Also read on the timer thread to decide whether a timeout is still due.
	 */
	private int m_s32State;// 当前状态
	private AnimationDrawable m_loadAnim;
	private ImageView m_loadingView;
	private TimerTask m_task;
	private Timer m_timer;
	// 最大主机的标识
	private boolean m_bIsMaxHost;

	/**
	 * Builds the list, wires replies to m_handler, sends the first GetDefense request from offset
	 * 0 and shows the loading state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.setting_time_defensing);
		setBackButton();
		m_lvSettingTimeDefense = (ListView) findViewById(R.id.lv_setting_system);
		m_list = new ArrayList<StructXmlParam>();
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		m_arraySendLabel = getResources().getStringArray(R.array.SetDefenseLabel);
		m_mutlHashMapList = new StructMutilHashMapList();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_list);
		m_lvSettingTimeDefense.setAdapter(m_simpleTextAdapter);
		m_lvSettingTimeDefense.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored before any dialog opens, because all dialog callbacks
				// look it up later.
				m_s32SelectPosition = position;
				showUserDialog(m_list.get(position).getTitle(), 1);
			}
		});
		m_handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// 12287 is only posted by the timer task while loading is still showing.
				case 12287:// 超时
					changeState(s32StateNull);
					// A save that got no reply is over, so the next one is sent.
					m_bIsSaving = false;
					ToastUtil.showToastTips(R.string.all_network_timeout);
					break;
				case 41222:
					StructDocument stDocument = (StructDocument) msg.obj;
					Document document = stDocument.getDocument();
					String[] arrayLabels = stDocument.getArrayLabels();
					// The last label tells whether this reply answers the get or the set request.
					String endLabel = arrayLabels[arrayLabels.length - 1];
					if (m_thirdLabelGet.equals(endLabel)) {// 获取信息
						changeState(s32StateNull);
						processGetDefenseTime(document);
					} else if (m_thirdLabelSet.equals(endLabel)) {
						changeState(s32StateNull);
						m_bIsSaving = false;
						XmlDevice.showXmlResultToastTips(document);
					}
					break;
				}
				return false;
			}
		});
		// Type 2 asks Host/GetDefense with an explicit Offset; other types use the list request by
		// name.
		if (SharedPreferencesUtil.getLoginDevType() == 2) {
			m_bIsMaxHost = true;
			m_arraySelectArea = new boolean[] { false, false, false, false };
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("Offset", XmlDevice.setS32Value(0));
			CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", m_thirdLabelGet, hashMap,
					new String[] { "Total", "Offset", "Mode", "Ln" });
		} else {
			CtrlManage.getSingleton().reqListbyName(m_handler, 0, "GetDefense");
		}
		// Shows the animation and starts the 15 second timeout.
		changeState(s32StateLoading);
	}

	/** 处理查询出来的信息 */
	private void processGetDefenseTime(Document document) {
		// A reply that does not parse adds no rows; loading was already stopped by the caller.
		StructMutilList xmlObj = XmlDevice.parseMultilList(document, m_thirdLabelGet);
		if (xmlObj == null)
			return;
		StructXmlParam structXmlParam;
		HashMap<String, String> hashMap;
		// The row layout depends on the Mode value in this reply, not on m_bIsMaxHost.
		if (isMaxHost(document)) {
			for (int i = 0; i < xmlObj.getList().size(); i++) {
				hashMap = xmlObj.getList().get(i);
				structXmlParam = new StructXmlParam();
				structXmlParam.setType(StructXmlParam.TYPE_PAIR_TEXT);
				structXmlParam.setTitle(getString(R.string.setting_time_defense));
				if (hashMap.containsKey("Def") && hashMap.get("Def") != null) {
					structXmlParam.setContent(hashMap.get("Def"));
					// Each row ends up with the label of the last key found; with Def and Status
					// both present it is Status.
					structXmlParam.setLabel("Def");
				}
				structXmlParam.setTitle2(getString(R.string.all_status_tip));
				if (hashMap.containsKey("Status") && hashMap.get("Status") != null) {
					// Numeric status is turned into display text, and unknown values show as arm.
					structXmlParam.setContent2(getXmlType(XmlDevice.getS32Value(hashMap.get("Status"))));
					structXmlParam.setLabel("Status");
				}
				if (hashMap.containsKey("Week") && hashMap.get("Week") != null) {
					String strResult = XmlDevice.getStrResult(hashMap.get("Week"));
					// A week is kept only with exactly 7 characters, and one such row sets
					// m_bIsHasWeek for all later saves.
					if (strResult.length() == 7) {
						structXmlParam.setWeek(strResult);
						m_bIsHasWeek = true;
					}
				}
				if (hashMap.containsKey("Area") && hashMap.get("Area") != null) {
					String strResult = XmlDevice.getStrResult(hashMap.get("Area"));
					if (strResult.length() == 4) {
						structXmlParam.setDevArea(strResult);
					}
				}
				m_list.add(structXmlParam);
			}
		} else {
			for (int i = 0; i < xmlObj.getList().size(); i++) {
				hashMap = xmlObj.getList().get(i);
				structXmlParam = new StructXmlParam();
				structXmlParam.setType(StructXmlParam.TYPE_PAIR_TEXT);
				structXmlParam.setTitle(getString(R.string.setting_time_defense));
				if (hashMap.containsKey("Def") && hashMap.get("Def") != null) {
					structXmlParam.setContent(hashMap.get("Def"));
					structXmlParam.setLabel("Def");
				}
				structXmlParam.setTitle2(getString(R.string.setting_time_undefense));
				if (hashMap.containsKey("Undef") && hashMap.get("Undef") != null) {
					structXmlParam.setContent2(hashMap.get("Undef"));
					structXmlParam.setLabel("Undef");
				}
				if (hashMap.containsKey("Week") && hashMap.get("Week") != null) {
					String strResult = XmlDevice.getStrResult(hashMap.get("Week"));
					if (strResult.length() == 7) {
						structXmlParam.setWeek(strResult);
						m_bIsHasWeek = true;
					}
				}
				m_list.add(structXmlParam);
			}
		}
		//List的集合获取完毕
		// 获取所有布防的List
		m_mutlHashMapList.getList().addAll(xmlObj.getList());
		m_mutlHashMapList.setTotal(xmlObj.getTotal());
		m_mutlHashMapList.setOffset(xmlObj.getOffset());
		// 如果还有未获取的
		int s32Offset = xmlObj.getList().size() + xmlObj.getOffset();
		if (s32Offset < xmlObj.getTotal()) {
			// The next-page request style follows m_bIsMaxHost set in onCreate.
			if (m_bIsMaxHost) {
				HashMap<String, String> hashMapOffset = new HashMap<String, String>();
				hashMapOffset.put("Offset", XmlDevice.setS32Value(s32Offset));
				CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", m_thirdLabelGet, hashMapOffset,
						new String[] { "Total", "Offset", "Mode", "Ln" });
			} else {
				CtrlManage.getSingleton().reqListbyName(m_handler, s32Offset, m_thirdLabelGet);
			}
		}
		m_simpleTextAdapter.notifyDataSetChanged();
	}

	/** 首先判断是不是最大主机 */
	private boolean isMaxHost(Document document) {
		// Returns true only when /Root/Host/GetDefense/Mode exists and its value is 1. A missing
		// node or an XPath error gives false.
		XPath xpath = XPathFactory.newInstance().newXPath();
		try {
			Node node = (Node) xpath.evaluate("/Root/Host/GetDefense/Mode", document, XPathConstants.NODE);
			if (node != null) {
				return XmlDevice.getResultValue(node) == 1;
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 时间选择 */
	private void showUserDialog(String strTitle, final int s32Step) {
		final View view = getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
		TextView tvChannel = (TextView) view.findViewById(R.id.tv_channel);
		tvChannel.setText(strTitle);
		// A new wheel is made for each dialog, starting at 00:00 rather than at the row's current
		// time.
		m_wheelUtil = new WheelUtil(view);
		int s32Hour = 0;
		int s32Min = 0;
		m_wheelUtil.setCurrentHour(s32Hour);
		m_wheelUtil.setCurrentMinute(s32Min);
		m_wheelUtil.initHourMinute();
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
				int hour = m_wheelUtil.gethours();
				int minute = m_wheelUtil.getmins();
				// Example: 8 hours 5 minutes gives "HMA,5|08:05".
				String time = String.format("HMA,5|%02d:%02d", hour, minute);
				// With s32Step == 1 the first dialog edits the defense time. Max hosts then go on to
				// pick a status; other hosts open a second dialog (s32Step == 2) for the undefense time.
				if (s32Step == 1) {
					// The row keeps the new defense time even if a later dialog is cancelled.
					m_list.get(m_s32SelectPosition).setContent(time);
					if (m_bIsMaxHost) {
						showTypeDialog();
					} else {
						showUserDialog(m_list.get(m_s32SelectPosition).getTitle2(), 2);
					}
				} else if (s32Step == 2) {// 撤防
					m_list.get(m_s32SelectPosition).setContent2(time);
					m_simpleTextAdapter.notifyDataSetChanged();
					// m_bIsSaving stops a second set request while one is pending. It is cleared
					// when the SetDefense reply or the timeout arrives.
					if (!m_bIsSaving) {
						if (m_bIsHasWeek) {// 带有星期时需要重新设置并选择星期的标识
							showWeekDialog(time);
							// The new labels take effect for the request sent from the week
							// dialog's OK button.
							m_arraySendLabel = getResources().getStringArray(R.array.SetDefenseLabelNew);
						} else {
							reqSetDefense(time);
						}
					}

				}
			}
		});
		Button btn_no = (Button) view.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
			}
		});
		// The button listeners read m_winDialog when clicked, so it is set here before the dialog
		// is shown.
		m_winDialog = new Dialog(this, R.style.myDialogTheme);
		m_winDialog.setContentView(view);
		m_winDialog.show();
	}

	/** 获取星期的布尔数组 */
	private void getWeekBooleanArray(String strWeek) {
		// Reverses the string, so its last character becomes index 0. Example: "0000011" sets
		// indexes 0 and 1, which are Monday and Tuesday in the week dialog.
		char[] charArray = strWeek.toCharArray();
		m_arrayWeek = new boolean[] { false, false, false, false, false, false, false };
		for (int i = 0; i < charArray.length; i++) {
			m_arrayWeek[charArray.length - i - 1] = charArray[i] == '1';
		}
	}

	/** 获取选择了的星期字符串 */
	private String getWeekString() {
		char[] charArray = new char[7];
		for (int i = 0; i < charArray.length; i++) {
			// Inverse of getWeekBooleanArray: index 6 (Sunday) becomes the first character.
			charArray[i] = m_arrayWeek[7 - i - 1] ? '1' : '0';
		}
		return String.valueOf(charArray);
	}

	/** 显示选择星期的对话框 */
	private void showWeekDialog(final String txtContent) {
		final View view = View.inflate(this, R.layout.dialog_week, null);
		final CheckBox cbSun = (CheckBox) view.findViewById(R.id.cb_sun);
		// Checkbox order Monday to Saturday and then Sunday matches the indexes of m_arrayWeek.
		final CheckBox[] arrayCheckBox = { (CheckBox) view.findViewById(R.id.cb_mon),
				(CheckBox) view.findViewById(R.id.cb_tues), (CheckBox) view.findViewById(R.id.cb_wed),
				(CheckBox) view.findViewById(R.id.cb_thur), (CheckBox) view.findViewById(R.id.cb_fri),
				(CheckBox) view.findViewById(R.id.cb_sat), cbSun };
		getWeekBooleanArray(m_list.get(m_s32SelectPosition).getWeek());
		for (int i = 0; i < m_arrayWeek.length; i++) {
			arrayCheckBox[i].setChecked(m_arrayWeek[i]);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setTitle(R.string.setting_select_week);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < m_arrayWeek.length; i++) {
					m_arrayWeek[i] = arrayCheckBox[i].isChecked();
				}
				m_list.get(m_s32SelectPosition).setWeek(getWeekString());
				reqSetDefense(txtContent);
				// reqSetDefense has already entered loading, so the guard in changeState makes
				// this call do nothing.
				changeState(s32StateLoading);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 向设备发送有效时间及撤防时间的请求 */
	private void reqSetDefense(String txtContent) {

		/** 注意get和set信息的节点不同... */
		m_list.get(m_s32SelectPosition).setContent2(txtContent);// 修改显示
		m_simpleTextAdapter.notifyDataSetChanged();
		if (!m_bIsSaving) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Example: the fourth row is sent as "S32,0,255|3".
			map.put("Pos", "S32,0,255|" + m_s32SelectPosition);
			map.put("Def", m_list.get(m_s32SelectPosition).getContent());// 设防时间
			map.put("Undef", m_list.get(m_s32SelectPosition).getContent2());// 撤防时间
			if (m_bIsHasWeek) {// 带有星期时发送星期的布尔字符串
				// The week string picked in the week dialog is sent as a bit value.
				map.put("Week", XmlDevice.setBitValue(m_list.get(m_s32SelectPosition).getWeek()));
			}
			CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", m_thirdLabelSet, map, m_arraySendLabel);
			changeState(s32StateLoading);
			m_bIsSaving = true;
			MaApplication.setIsSetPara(true);
		}
	}

	/** 选择联动状态 */
	private void showTypeDialog() {
		// The dialog starts with arm ticked, so that is the status kept until another is tapped.
		m_s32SelectType = CMD_ARM;
		// The preselected index CMD_ARM matches the initial m_s32SelectType.
		new AlertDialog.Builder(this).setTitle(R.string.alarm_info_alarm_type).setSingleChoiceItems(new String[] {
				getString(R.string.all_system_arm), getString(R.string.all_system_disarm),
				getString(R.string.all_system_stay) }, CMD_ARM, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_s32SelectType = which;
			}
		}).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				showAreaDialog();
			}
		}).setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	private void showAreaDialog() {
		// The boxes start from the row's Area string. getAreaBooleanArray also reloads
		// m_arraySelectArea, so partitions the user leaves untouched keep their stored values.
		new AlertDialog.Builder(this).setTitle(R.string.alarm_info_alarm_type).setMultiChoiceItems(new String[] {
				"系统分区1", "系统分区2", "系统分区3", "系统分区4" }, getAreaBooleanArray(m_list.get(m_s32SelectPosition)
						.getDevArea()), new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				m_arraySelectArea[which] = isChecked;
			}
		}).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row shows the chosen status text whether or not a request is sent.
				m_list.get(m_s32SelectPosition).setContent2(getXmlType(m_s32SelectType));
				m_simpleTextAdapter.notifyDataSetChanged();
				if (!m_bIsSaving) {
					dialog.cancel();
					setReqNewSimple();
				}
			}
		}).setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	/** 已选择的分区布尔数组 */
	private boolean[] getAreaBooleanArray(String xmlDevArea) {
		// Same reversed mapping as the week string. Example: "0011" selects partitions 1 and 2.
		boolean[] newArray = new boolean[] { false, false, false, false };
		char[] charArray = xmlDevArea.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			m_arraySelectArea[charArray.length - i - 1] = STRING_SELECTED_AREA.equals(String.valueOf(charArray[i]));
			newArray[charArray.length - i - 1] = STRING_SELECTED_AREA.equals(String.valueOf(charArray[i]));
		}
		return newArray;
	}

	/** 获取分区的每个选项的状态 */
	private String getAreaString() {
		char[] charArray = new char[4];
		for (int i = 0; i < charArray.length; i++) {
			// Example: partitions 1 and 3 selected give "0101".
			charArray[i] = m_arraySelectArea[charArray.length - i - 1] ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
		}
		return String.valueOf(charArray);
	}

	/** 状态 */
	private String getXmlType(int cmd) {
		String value;
		switch (cmd) {
		case CMD_DISARM:
			value = getString(R.string.all_system_disarm);
			break;
		case CMD_STAY:
			value = getString(R.string.all_system_stay);
			break;
		case CMD_ARM:
		default:
			value = getString(R.string.all_system_arm);
			break;
		}
		return XmlDevice.setStrValue(value);
	}

	/** 请求设防、撤防及联动状态设置 */
	protected void setReqNewSimple() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The max-host request sends Pos, Def, the four-bit Area and the numeric Status. It sends
		// no undefense time.
		hashMap.put("Pos", XmlDevice.setS32Value(m_s32SelectPosition));
		hashMap.put("Def", m_list.get(m_s32SelectPosition).getContent());// 设防时间
		hashMap.put("Area", "BIT,4|" + getAreaString());
		hashMap.put("Status", XmlDevice.setS32Value(m_s32SelectType));
		CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", m_thirdLabelSet, hashMap,
				new String[] { "Pos", "Def", "Area", "Status" });
		changeState(s32StateLoading);
		m_bIsSaving = true;
		MaApplication.setIsSetPara(true);
	}

	/**
	 * Entering loading twice returns early, so only one timer runs. Leaving loading stops the
	 * animation and cancels the timeout.
	 */
	private void changeState(int s32state) {
		switch (s32state) {
		case s32StateNull:
			m_s32State = s32StateNull;
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			stopTimer();
			break;
		case s32StateLoading:
			if (m_s32State == s32StateLoading)
				return;
			m_s32State = s32StateLoading;
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			startTimer();
			break;
		}
	}

	private void stopTimer(){
		if(m_timer!= null){
			m_timer.cancel();
			m_timer = null;
		}
		if(m_task!=null){
			m_task.cancel();
			m_task= null;
		}
		
	}
	/**
	 * The task runs on the Timer thread and only posts 12287 to m_handler. The handler was created
	 * on the main thread in onCreate, so the timeout handling runs there. The state is checked
	 * again when the task fires.
	 */
	private void startTimer() {
		m_timer = new Timer();
		m_task = new TimerTask() {
			@Override
			public void run() {
				if (m_s32State == s32StateLoading)
					m_handler.sendEmptyMessage(12287);
			}
		};
		// 15秒后仍在加载则按超时处理
		m_timer.schedule(m_task, 15000L);
	}

	/**
	 * Cancels any pending timeout so no message is posted after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

}
