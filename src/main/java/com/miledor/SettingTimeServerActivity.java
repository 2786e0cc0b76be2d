/*
 * Reads the device's time settings, shows each returned value as an editable row, and sends the
 * edited values back. onCreate requests the "GetTime" values under "Host" through CtrlManage. The
 * handler's reply branch parses the reply into m_mapLabel and builds one row per known label.
 * Tapping a row opens a text editor, a list selector, or a date picker followed by a time picker,
 * and each result is written into both the row and m_mapLabel. Save sends the whole map under
 * "SetTime", and changeState swaps between the loading animation and the save button while a
 * request is pending.
 */
package com.miledor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.MaBaseFragmentActivity;
import com.miledor.adapter.AdapterXmlParam;
import com.seldeto.manage.CtrlManage;
import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.DateTimePicker.date.DatePickerDialog;
import com.tech.custom.DateTimePicker.time.RadialPickerLayout;
import com.tech.custom.DateTimePicker.time.TimePickerDialog;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SettingTimeServerActivity extends MaBaseFragmentActivity implements
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	private static String secondLabel = "Host";
	private static String thirdLabelSet = "SetTime";
	private static String thirdLabelGet = "GetTime";
	/**
	 * Parallel arrays: index i holds the display name and the XML label of the same row, so both
	 * resource arrays must have the same length.
	 */
	private String[] m_arrayOption,m_arrayLabel;
	private String[] m_selectors;
	/**
	 * Index of the row being edited by the date and time pickers, set on click and read later in
	 * onTimeSet.
	 */
	private int m_s32TimePosition = 0;
	/**
	 * Stays null until a GetTime reply is parsed, and the save and time callbacks return early
	 * while it is null; each edit is put here so that Save sends it.
	 */
	private HashMap<String, String> m_mapLabel;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSetting;
	private ListView m_lvSettingTimeServer;
	private DatePickerDialog m_datePickerDialog;
	private TimePickerDialog m_timePickerDialog;

	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	
	/**
	 * Created at field initialisation on the UI thread, so replies arrive there; messages that
	 * come after the activity finished are ignored.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			if (!m_bIsActivityFinished) {
				switch (msg.what) {
				// third-level XML reply
				case 41222:
					StructDocument stDocument = (StructDocument) msg.obj;
					// A reply without a last label is dropped, and the loading animation keeps
					// running.
					if (stDocument.getLastLabel() == null){
						break;
					}
					if (stDocument.getLastLabel().equals(thirdLabelGet)) {
						// The loading state is cleared before parsing, so a reply with no Err
						// value still restores the save button.
						changeState(0);
						m_mapLabel = XmlDevice.parseThird(stDocument.getDocument());
						if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) == null){
							break;
						}
						// Rows are built only on "00", in the order of m_arrayLabel, and labels
						// that are missing or empty are skipped; for example, a reply with Type
						// empty and Time set yields only a Time row.
						if (XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
							for (int i = 0; i < m_arrayLabel.length; i++) {
								if (m_mapLabel.containsKey(m_arrayLabel[i])) {
									if (TextUtils.isEmpty(m_mapLabel.get(m_arrayLabel[i])))
										continue;
									StructXmlParam structXmlParam = new StructXmlParam();
									structXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
									structXmlParam.setOptionName(m_arrayOption[i]);
									structXmlParam.setLabel(m_arrayLabel[i]);
									// Only the Type row gets the TimeGMT choices, which makes it a
									// selector row.
									if (m_arrayLabel[i].equals("Type")){
										structXmlParam.setSelectorNames(m_selectors);
									}
									// Rows are appended to the list the adapter already holds, so
									// notifying the adapter is enough to show them.
									m_listXmlParam.add(structXmlParam);
								}
							}
							m_adapterSetting.notifyDataSetChanged();
						}
					} else if (stDocument.getLastLabel().equals(thirdLabelSet)) {
						changeState(0);
						XmlDevice.showXmlResultToastTips(stDocument.getDocument());// XML结果的提醒
					}
					break;
				// network timeout
				case 12287:
					changeState(0);
					ToastUtil.showToastTips(R.string.all_network_timeout);
					break;
				default:
					break;
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_time);
		
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		// Display names and labels come from separate resource arrays and are matched by index.
		m_arrayOption = getResources().getStringArray(R.array.GetTimeOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetTimeSettingLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvSettingTimeServer = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSettingTimeServer.setAdapter(m_adapterSetting);
		m_lvSettingTimeServer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row's type picks the editor, and the row position is passed as the request
				// code so onActivityResult can find the row again.
				if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingTimeServerActivity.this,SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				} else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_selectors);
					intent.putExtra("SEL_ITEM_POS", m_listXmlParam.get(position).getSelPosition());
					intent.setClass(SettingTimeServerActivity.this,SettingSimpleListActivity.class);
					startActivityForResult(intent, position);
				} else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_DATE) {
					// The date is picked first; onDateSet then opens the time picker, and
					// onTimeSet writes into the row at this position.
					m_s32TimePosition = position;
					m_datePickerDialog.setVibrate(false);
					// Only years 2000 to 2099 can be picked.
					m_datePickerDialog.setYearRange(2000, 2099);
					m_datePickerDialog.setCloseOnSingleTapDay(false);
					m_datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
				}
			}
		});
		
		m_adapterSetting.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int nPosition, String strValue) {
				// Only CMD_SLBUTTON carries an edited value. Empty values are ignored so they never
				// overwrite the map.
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON){
					if (TextUtils.isEmpty(strValue))
						return;
					// The row's XML label is the map key, so the edited value replaces the value
					// read from the device.
					String strLabel = m_listXmlParam.get(nPosition).getLabel();
					m_mapLabel.put(strLabel, strValue);
				}
			}
		});
		
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing can be sent before the device's values have arrived.
				if (m_mapLabel == null){
					return;
				}
				// The full map is sent, with m_arrayLabel giving the label order, and the save
				// button stays hidden until a reply or a timeout comes back.
				CtrlManage.getSingleton().reqSimpleSet(m_handler, secondLabel, thirdLabelSet, m_mapLabel,m_arrayLabel);
				changeState(1);
				MaApplication.setIsSetPara(true);
			}
		});
		
		// The choices are loaded before the request is sent, so they are ready when the reply
		// handler builds the Type row.
		m_selectors = getResources().getStringArray(R.array.TimeGMT);
		CtrlManage.getSingleton().reqSimpleGetParam(m_handler, secondLabel, thirdLabelGet, R.array.GetTimeSettingLabel);
		changeState(1);

		// Get current time as calendar
		Calendar calendar = Calendar.getInstance();
		// Date picker starting at today
		m_datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);
		// Time picker starting at the current hour and minute
		m_timePickerDialog = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);
	}
	
	// Configuration information can only display items
	private void displaySpecialItem(boolean bDisplayAuto){
		// Rebuilds the rows from m_mapLabel: auto mode keeps only En, Time and Dst, while manual
		// mode keeps every label with a non-null value and gives Type its choices; the adapter is
		// notified once per label pass.
		m_listXmlParam.clear();
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam structXmlParam = new StructXmlParam();
				if (bDisplayAuto)//自动
				{
					if (m_arrayLabel[i].equals("En") || m_arrayLabel[i].equals("Time") || m_arrayLabel[i].equals("Dst"))
					{
						structXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
						structXmlParam.setOptionName(m_arrayOption[i]);
						structXmlParam.setLabel(m_arrayLabel[i]);
						m_listXmlParam.add(structXmlParam);
					}
				}
				else//手动
				{
					structXmlParam.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
					structXmlParam.setOptionName(m_arrayOption[i]);
					structXmlParam.setLabel(m_arrayLabel[i]);
					if (m_arrayLabel[i].equals("Type")){
						structXmlParam.setSelectorNames(m_selectors);
					}
					m_listXmlParam.add(structXmlParam);
				}
			}

			m_adapterSetting.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child screen returns the new value under "PARA", and the request code is the row
		// index.
		if (resultCode == RESULT_OK) {
			String strValue = data.getExtras().getString("PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strValue);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strValue);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 0 ends a request (animation stopped, save shown), state 1 starts one (save hidden,
	 * animation running), and any other value does nothing.
	 */
	private void changeState(int nState){
		switch (nState) {
		case 0:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// m_selectDate already ends with a dot, so the time part is appended directly; hour 9 and
		// minute 7 append "09.07.00", and seconds are fixed at zero.
		String strTime = String.format(m_selectDate + "%02d.%02d.00", hourOfDay,minute);
		// Only the part before the first "|" is kept and the date-time after it is replaced, so
		// "A|old" becomes "A|" plus the new value.
		String[] strings = m_listXmlParam.get(m_s32TimePosition).getXmlVal().split("\\|");
		if (strings.length < 1 || m_mapLabel == null){
			return;
		}
		m_listXmlParam.get(m_s32TimePosition).setXmlVal(strings[0] + "|" + strTime);
		// The value is always stored under "Time", whatever label the edited row has.
		m_mapLabel.put("Time", strings[0] + "|" + strTime);
		m_adapterSetting.notifyDataSetChanged();
	}
	
	private String m_selectDate;
	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,int dayOfMonth) {
		// The picker's month is zero-based, so index 0 becomes "01"; the result has the form
		// yyyy.MM.dd. with a trailing dot.
		m_selectDate = String.format("%04d.%02d.%02d.", year,monthOfYear+1,dayOfMonth);
		m_timePickerDialog.setVibrate(false);
		m_timePickerDialog.setCloseOnSingleTapMinute(false);
		// The time picker opens only after a date is chosen, so m_selectDate is set before
		// onTimeSet reads it.
		m_timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
	}

	/**
	 * Fragment tags used to show the two picker dialogs through the support fragment manager.
	 */
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
}
