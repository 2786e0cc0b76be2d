/*
 * Runs the login screen: it loads a stored account into the form, resolves the account's server
 * address in a background task, sends the login request and shows a wait dialog while a one-minute
 * timeout runs. Replies come back to m_handler as XML documents, and each reply sends the next
 * request. The chain goes Client, then P2p and paged IpcList only in mode 1, then GetVersion,
 * which calls loginSucess to save the details and open the main screen. Every close of the wait
 * dialog goes through m_onDismissListener, which stops the timer and closes the connection unless
 * login has succeeded, so failure, timeout and onStop all share one cleanup path.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterAccount;
import com.database.MaDataBase;
import com.seldeto.api.NetCore;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.struct.StructAccount;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.MaNetworkManager;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;
import com.util.ViewUtil;
import com.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * 登录页面
 */
public class MaLoginActivity extends Activity {
	// 数据变量
	private StructAccount		m_stAccount;						// 帐号信息
	/**
	 * Set only in loginSucess; the dismiss listener reads it to keep the connection open for the
	 * next screen, and the GetVersion branch reads it so the main screen opens once.
	 */
	private boolean				m_bIsLoginSuccess;					// 是否登陆成功
	/**
	 * Both are created anew on each loginTask run and cancelled together by stopTimeTask.
	 */
	private Timer				m_timer;							// 定时器
	private LoginTimeoutTask	m_task;								// 定时任务
	private MaDataBase			m_dataBase;							// 数据库
	/**
	 * These four are copied in loginTask just before the request and written to preferences by
	 * saveLoginInfo only after success; m_strUserId also keys the stored device list.
	 */
	private String				m_strIp;							// 服务器IP
	private String				m_strUserId;						// 用户ID
	private String				m_strUserPwd;						// 用户密码
	private int					m_s32Port;							// 服务器端口号
	/**
	 * Paging state for IpcList: the total comes from the page at offset 0 and the offset grows by
	 * each page's size, e.g. total 25 in pages of 10 gives requests at 0, 10 and 20, then the
	 * offset reaches 25 and paging stops.
	 */
	private int					m_s32IpcTotal;						// 设备列表总数
	private int					m_s32IpcOffset;						// 当期那设备列表索引号
	/**
	 * 1 selects the P2P path; any other value skips straight to GetVersion.
	 */
	private int					m_s32Mode;							// 登陆模式
	/**
	 * Set when a domain has no cached IP or fails to resolve, cleared only after a resolved IP is
	 * cached; it is not reset between attempts, so once set it forces resolution even if a cache
	 * row exists.
	 */
	private boolean				m_bIsNeedRetry;						// 是否需要重新解析域名

	// 控件变量
	private TextView			m_tvUserId;							// 用户帐号
	private EditText			m_edtPsw;							// 用户密码
	private LoadingDialog		m_dialogWait;						// 等待栏
	private LinearLayout		m_layoutUserId;						// 用户帐号栏
	private PopupWindow			m_popupAccount;						// 帐号栏

	DialogInterface.OnDismissListener m_onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// The dialog is also dismissed on success (from onStop), where the flag keeps the
			// connection alive.
			if (!m_bIsLoginSuccess) {
				closeNet();
			}
			stopTimeTask();
		}
	};

	// 监听器
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_login:
				// Without a connection no request is sent and no timer starts.
				if (!MaNetworkManager.isNetworkConnected()) {
					ToastUtil.showToastTips(R.string.alert_network_connect_fail);
					return;
				}
				String strUserId = m_tvUserId.getText().toString();
				String strUserPsw = m_edtPsw.getText().toString();
				// The id text is only checked for emptiness; loginTask takes the id and address
				// from m_stAccount and the password afresh from the edit box.
				if (!TextUtils.isEmpty(strUserId) && !TextUtils.isEmpty(strUserPsw)) {
					loginTask();
				} else {
					ToastUtil.showToastTips(R.string.login_fail);
				}
				break;
			case R.id.btn_account:
				startActivity(new Intent(MaLoginActivity.this, MaAccountActivity.class));
				// Cancels any pending timeout so it cannot fire its toast while the account screen
				// is in front.
				stopTimeTask();
				break;
			case R.id.layout_userId:
				showPopupWindow();
				break;
			case R.id.btn_wifi:
				showSelectWifiConfigDialog();
				stopTimeTask();
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener m_itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The popup is closed before reading the cursor; the adapter's cursor stays usable for
			// this row.
			m_popupAccount.dismiss();

			ListView lv = (ListView) parent;
			Cursor cursor = (Cursor) lv.getItemAtPosition(position);
			// Saving the row key makes onResume reload this account when the screen comes back.
			SharedPreferencesUtil.saveLoginDbKeyId(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID)));
			m_stAccount.setAccount(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
			m_stAccount.setId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
			m_stAccount.setPsw(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
			m_stAccount.setRemember(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
			m_stAccount.setType(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
			m_stAccount.setIp(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
			m_stAccount.setPort(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
			m_stAccount.setUid(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));

			m_tvUserId.setText(m_stAccount.getAccount());
			m_edtPsw.setText(m_stAccount.getPsw());
		}
	};

	// handler 监听列表
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The handler was built on the activity's thread, so dialog and toast calls here are
			// allowed; replies from CtrlManage and the timer both arrive here.
			switch (msg.what) {
			// Sent by LoginTimeoutTask one minute after the request; the dismiss triggers the
			// listener, which closes the connection.
			case 12287:// 超时
				m_dialogWait.dismiss();
				stopTimeTask();
				ToastUtil.showToastTips(R.string.all_network_timeout);
				break;
			case 41222:// XML 回调
				StructDocument document = (StructDocument) msg.obj;
				Document doc = document.getDocument();
				String[] arrayLabels = document.getArrayLabels();
				// The last label of the reply's label path identifies which request it answers and
				// picks the branch.
				String strLastLabel = arrayLabels[arrayLabels.length - 1];
				if ("Client".equals(strLastLabel)) {
					if (XmlDevice.parseReqIsSuccess(doc)) {
						HashMap<String, String> map = XmlDevice.parseThird(doc);
						// The mode is saved either way; a missing Mode is treated like a non-1
						// mode.
						if (map.containsKey("Mode") && map.get("Mode") != null) {
							m_s32Mode = XmlDevice.getS32Value(map.get("Mode"));
							if (m_s32Mode == 1) {
								SharedPreferencesUtil.saveLoginMode(true);
								CtrlManage.getSingleton().reqP2PServer(m_handler);
							} else {
								SharedPreferencesUtil.saveLoginMode(false);
								CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetVersion", R.array.GetVersionLabel);
							}
						} else {
							SharedPreferencesUtil.saveLoginMode(false);
							CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetVersion", R.array.GetVersionLabel);
						}

						// Missing values are saved as 0 so values from an earlier device are not
						// kept.
						if (map.containsKey("DevVersion") && map.get("DevVersion") != null) {
							String strResult = map.get("DevVersion");
							int s32Version = XmlDevice.getS32Value(strResult);
							SharedPreferencesUtil.saveLoginDevVersion(s32Version);
						} else {
							SharedPreferencesUtil.saveLoginDevVersion(0);
						}

						if (map.containsKey("DevType") && map.get("DevType") != null) {
							String strResult = map.get("DevType");
							int s32Value = XmlDevice.getS32Value(strResult);
							SharedPreferencesUtil.saveLoginDevType(s32Value);
						} else {
							SharedPreferencesUtil.saveLoginDevType(0);
						}

						// 是否支持推送功能
						if (map.containsKey("Version")) {
							SharedPreferencesUtil.saveAutoLogin(true);
							SharedPreferencesUtil.setIsDoublePush(true);
						} else {
							SharedPreferencesUtil.saveAutoLogin(false);
							SharedPreferencesUtil.setIsDoublePush(false);
						}

					} else {
						// A refused Client reply ends the attempt here; dismissing runs the
						// cleanup in the listener.
						m_dialogWait.dismiss();
						stopTimeTask();
						ToastUtil.showToastTips(R.string.login_fail);
					}
				} else if ("P2p".equals(strLastLabel)) {
					HashMap<String, String> map = XmlDevice.parseThird(doc);

					// The P2P manager is started only when an address arrives, but the device list
					// is requested either way.
					if (map.containsKey("Addr") && map.get("Addr") != null) {
						String strP2pAddr = XmlDevice.getStrResult(map.get("Addr"));
						SharedPreferencesUtil.saveLoginP2pAddr(strP2pAddr);
						NetManageAll.getSingleton().init();
						NetManageAll.getSingleton().setP2pServerAddr(strP2pAddr);
						NetManageAll.getSingleton().startRun();
					}
					if (map.containsKey("Flag") && map.get("Flag") != null) {
						String strFlag = XmlDevice.getStrResult(map.get("Flag"));
						SharedPreferencesUtil.saveLoginP2pFlag(strFlag);
					}	
					// Requesting offset 0 makes the first IpcList page reset the paging counters.
					CtrlManage.getSingleton().reqListbyName(m_handler, 0, "IpcList");
				} else if ("IpcList".equals(strLastLabel)) {
					if (XmlDevice.parseReqIsSuccess(doc)) {
						StructMutilList mutilList = XmlDevice.parseMultilList(doc, "IpcList");
						// Only the first page sets the total, so a later page cannot change it.
						if (mutilList.getOffset() == 0) {
							m_s32IpcTotal = mutilList.getTotal();
							m_s32IpcOffset = 0;
						}
						// The offset advances by the whole page size, so entries skipped below for
						// an empty Did still count.
						m_s32IpcOffset += mutilList.getList().size();
						for (int i = 0; i < mutilList.getList().size(); i++) {
							StructP2pDevInfo stDevInfo = null;
							HashMap<String, String> mapData = mutilList.getList().get(i);
							if (mapData.containsKey("Did") && mapData.get("Did") != null) {
								String strDid = XmlDevice.getStrResult(mapData.get("Did"));
								if (!TextUtils.isEmpty(strDid)) {
									stDevInfo = new StructP2pDevInfo();
									stDevInfo.setDid(strDid);
									stDevInfo.setUserId(XmlDevice.getStrResult(mapData.get("UserId")));
									stDevInfo.setPsw(XmlDevice.getStrResult(mapData.get("UserPsw")));
									stDevInfo.setZone(XmlDevice.getStrResult(mapData.get("Zone")));
									stDevInfo.setEnable(XmlDevice.getStrResult(mapData.get("Enable")));
									// Every added device starts offline.
									stDevInfo.setRunFlag(StructP2pDevInfo.STA_OFFLINE);
									NetManageAll.getSingleton().addIpcInfo(stDevInfo);
								}
							}
						}
						// With a total of 0, the first page gives 0 < 0 false, so an empty list is
						// stored and GetVersion is sent.
						if (m_s32IpcOffset < m_s32IpcTotal) {
							CtrlManage.getSingleton().reqListbyName(m_handler, m_s32IpcOffset, "IpcList");
						} else {
							m_dataBase.insertIpcListData(m_strUserId, NetManageAll.getSingleton().getIpcInfoList());
							CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetVersion", R.array.GetVersionLabel);
						}
					} else {
						// A failed list reply does not stop login; it moves on to GetVersion.
						CtrlManage.getSingleton().reqSimpleGetParam(m_handler, "Host", "GetVersion", R.array.GetVersionLabel);
					}
				} else if ("GetVersion".equals(strLastLabel)) {
					if (XmlDevice.parseReqIsSuccess(doc)) {
						HashMap<String, String> map = XmlDevice.parseThird(doc);
						if (map.containsKey("DevType")) {
							String strResult = map.get("DevType");
							// "WIFI" is stored as 1, a numeric 2 as 2 and anything else as 0; if
							// the key is absent, the type saved from the Client reply stays.
							if ("WIFI".equals(XmlDevice.getStringTypeValue(strResult))) {
								SharedPreferencesUtil.saveLoginDevType(1);
							} else if (XmlDevice.getS32Value(strResult) == 2) {
								int s32Value = XmlDevice.getS32Value(strResult);
								SharedPreferencesUtil.saveLoginDevType(s32Value);
							} else {
								SharedPreferencesUtil.saveLoginDevType(0);
							}
						}
						if (map.containsKey("Dev")) {
							String strResult = XmlDevice.getStrResult(map.get("Dev"));
							// For these device names login is refused: the toast shows, the
							// dismiss listener closes the connection and stops the timer.
							if (!TextUtils.isEmpty(strResult)
									&& (strResult.equals("SECURLAB") || strResult.equals("SECURLAB DESK") || strResult
											.equals("SECURLAB_WIFI"))) {
								// 如果是安全实验室不让登录.
								ToastUtil.showToastTips(R.string.login_fail);
								if (m_dialogWait != null) {
									m_dialogWait.dismiss();
								}
								// Leaves the switch, so loginSucess below is never reached for
								// these devices.
								break;
							} else {
								SharedPreferencesUtil.saveLoginDev(strResult);
							}
						} else {
							SharedPreferencesUtil.saveLoginDev("");
						}

						// A failed GetVersion reply reaches neither branch, so the wait ends only
						// through the timeout.
						if (!m_bIsLoginSuccess) {
							loginSucess();
						}
					}
				} else {
					// Any other reply label is treated as a login failure.
					LogUtil.d("strLastLabel = " + strLastLabel);
					m_dialogWait.dismiss();
					stopTimeTask();
					ToastUtil.showToastTips(R.string.login_fail);
				}
				break;
			default:
				LogUtil.d("CMD = " + msg.what);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_ma_login);		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		m_stAccount = new StructAccount();
		m_tvUserId = (TextView) findViewById(R.id.tv_userId);
		m_edtPsw = (EditText) findViewById(R.id.edv_psw);
		m_dialogWait = new LoadingDialog(this);
		// Attaching the listener here means every path that closes the wait dialog runs the same
		// cleanup.
		m_dialogWait.setOnDismissListener(m_onDismissListener);
		m_dialogWait.setCanceledOnTouchOutside(false);

		ViewUtil.setViewListener(this, R.id.btn_login, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_account, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_wifi, m_onClickListener);
		// The layout is kept because the popup uses its width and anchors below it.
		m_layoutUserId = (LinearLayout) ViewUtil.setViewListener(this, R.id.layout_userId, m_onClickListener);

		// Must run before onResume, which queries m_dataBase.
		initDb();		
	}

	/**
	 * 选择wifi配置模式
	 */
	private void showSelectWifiConfigDialog() {
		String[] array = { getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.smartconfig_dialog_select_title);
		builder.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into array: 0 opens the first config screen, 1 the second.
				switch (which) {
				case 0:
					startActivity(new Intent(MaLoginActivity.this, MaWifiSmartConfigAcitvity.class));
					break;
				case 1:
					startActivity(new Intent(MaLoginActivity.this, MaWifiSmartConfigEsptouchActivity.class));
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 用户名弹窗
	 */
	private void showPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.popup_account, null);
		ListView lvAccount = (ListView) view.findViewById(R.id.lv_account);
		Cursor cursor = m_dataBase.fetchAllAccountData();
		if (null != cursor && cursor.getCount() >= 0) {
			String[] from = new String[] { MaDataBase.KEY_USER_TYPE, MaDataBase.KEY_USER_ACCOUNT };
			int[] to = new int[] { R.id.iv_icon, R.id.tv_name };
			lvAccount.setAdapter(new AdapterAccount(MaLoginActivity.this, R.layout.item_common_h, cursor, from, to));
			lvAccount.setOnItemClickListener(m_itemClickListener);
		}
		// The popup matches the account row's width; focusable true lets it take touches, and with
		// a background set, a touch outside closes it.
		m_popupAccount = new PopupWindow(view, m_layoutUserId.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_popupAccount.setOutsideTouchable(true);
		m_popupAccount.setBackgroundDrawable(new BitmapDrawable());
		m_popupAccount.showAsDropDown(m_layoutUserId, 0, 0);
	}

	/*---------- 数据库 ----------*/
	public void initDb() {
		m_dataBase = new MaDataBase(this);
		// Any database version other than 1 drops the account table, and it is recreated empty
		// below.
		if (m_dataBase.getVersion() != 1) {
			m_dataBase.deleteTable(MaDataBase.TABLE_ACCOUNT);
		}
		if (!m_dataBase.isTableExist(MaDataBase.TABLE_ACCOUNT)) {
			m_dataBase.createTableAccount();
		}
	}

	/*---------- 生命周期 ----------*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held back key act only once; the connection is closed before
		// the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeNet();
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 关闭连接
	 */
	private void closeNet() {
		// The run loop is stopped before the final close of the connection.
		CtrlManage.getSingleton().stopRun();
		CtrlManage.getSingleton().finalClose();
	}

	/**
	 * 进行IP登录
	 */
	private void loginTask() {
		// onPreExecute shows the dialog on the UI thread; lookup, resolution and the request run
		// in doInBackground.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				m_dialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				String ip;// 服务器IP
				boolean bIsDirectIp = false;
				// An IP is used directly; a domain name is first looked up in the domain table.
				if (StringUtil.isIp(m_stAccount.getIp())) {// 判断是否IP地址
					ip = m_stAccount.getIp();
					bIsDirectIp = true;
				} else {
					// A newly created table has no rows, so resolution is forced.
					if (!m_dataBase.isTableExist(MaDataBase.TABLE_DOMAIN)) {
						m_dataBase.createTableDomain();
						ip = "";
						m_bIsNeedRetry = true;
					} else {
						Cursor cursor = m_dataBase.fetchDomainData(m_stAccount.getIp());
						if (null != cursor && cursor.moveToNext()) {
							ip = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DOMAIN_IP));
						} else {
							ip = "";
							m_bIsNeedRetry = true;
						}
					}
				}

				if (!bIsDirectIp && m_bIsNeedRetry) {// 域名登陆，且需要重新解析
					byte[] byIp = new byte[16];
					NetCore.SIDomainToIp(byIp, m_stAccount.getIp());
					int i = 0;
					for (; i < 16; ++i) {
						if (0 == byIp[i]) {
							break;
						}
					}

					byte[] byIp2 = new byte[i];
					System.arraycopy(byIp, 0, byIp2, 0, i);
					try {
						// ISO-8859-1 maps each byte to one character, so the digits and dots come
						// through unchanged.
						ip = new String(byIp2, "ISO-8859-1");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// A valid result is cached for next time; otherwise the domain name itself is
					// sent as the address and the retry flag stays set.
					if (StringUtil.isIp(ip)) {
						m_dataBase.insertDomainData(ip, m_stAccount.getIp());
						m_bIsNeedRetry = false;
					} else {
						ip = m_stAccount.getIp();
						m_bIsNeedRetry = true;
					}
				}

				// Reading the box here picks up any edit made after the account was selected.
				m_stAccount.setPsw(m_edtPsw.getText().toString());
				StructNetInfo stNetInfo = new StructNetInfo();
				stNetInfo.setDomain(ip);
				stNetInfo.setPort(m_stAccount.getPort());
				CtrlManage.getSingleton().setNetInfo(stNetInfo);

				m_strIp = ip;
				m_s32Port = m_stAccount.getPort();
				m_strUserId = m_stAccount.getId();
				m_strUserPwd = m_stAccount.getPsw();
				// A cancelled Timer cannot schedule again, so each attempt gets a new one; the
				// delay is 1 × 60 × 1000 = 60000 ms.
				m_timer = new Timer();
				m_task = new LoginTimeoutTask();
				m_timer.schedule(m_task, 1 * 60 * 1000);
				// Set before the request, as its reply may be handled before this thread goes on.
				CtrlManage.getSingleton().login(m_handler, m_stAccount.getId(), m_stAccount.getPsw());

				return null;
			}
		}.execute();
	}

	/**
	 * 初始化成功进入
	 */
	private void loginSucess() {
		// Set before anything dismisses the dialog, so the listener keeps the connection open.
		m_bIsLoginSuccess = true;

		stopTimeTask();
		saveLoginInfo();
		MaApplication.setupPushService();
		MaApplication.setIsAppOnForeground(true);
		startActivity(new Intent(MaLoginActivity.this, MaMainActivity.class));
		finish();
	}

	@Override
	protected void onStop() {
		// Leaving the screen while a login is pending dismisses the dialog, and the listener then
		// aborts that attempt.
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 0 means no saved key; a saved key whose row is gone falls back to the last account row.
		int s32DbKeyId = SharedPreferencesUtil.getLoginDbKeyId();
		if (0 != s32DbKeyId) {
			Cursor cursor = m_dataBase.fetchAccountData(s32DbKeyId);
			if (cursor.getCount() > 0) {
				m_stAccount.setAccount(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
				m_stAccount.setId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
				m_stAccount.setPsw(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
				m_stAccount.setRemember(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
				m_stAccount.setType(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
				m_stAccount.setIp(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
				m_stAccount.setPort(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
				m_stAccount.setUid(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));

				m_tvUserId.setText(m_stAccount.getAccount());
				m_edtPsw.setText(m_stAccount.getPsw());
			} else {// 记录不存在，改用最后一个帐号
				s32DbKeyId = 0;
			}
		}

		if (0 == s32DbKeyId) {
			Cursor cursor = m_dataBase.fetchAllAccountData();
			// With no rows the count is 0 and the form stays as it is.
			cursor.moveToLast();
			if (cursor.getCount() > 0) {
				SharedPreferencesUtil.saveLoginDbKeyId(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID)));
				m_stAccount.setAccount(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
				m_stAccount.setId(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ID)));
				m_stAccount.setPsw(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_PASSWORD)));
				m_stAccount.setRemember(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_REMEMBER)));
				m_stAccount.setType(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
				m_stAccount.setIp(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_IP)));
				m_stAccount.setPort(cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_PORT)));
				m_stAccount.setUid(cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_UID)));

				m_tvUserId.setText(m_stAccount.getAccount());
				m_edtPsw.setText(m_stAccount.getPsw());
			}
		}
	}

	public void saveLoginInfo() {
		// Written only after success, so a failed attempt leaves the previous saved login intact.
		SharedPreferencesUtil.saveLoginIp(m_strIp);
		SharedPreferencesUtil.saveLoginPort(m_s32Port);
		SharedPreferencesUtil.saveLoginUserId(m_strUserId);
		SharedPreferencesUtil.saveLoginUserPwd(m_strUserPwd);
		SharedPreferencesUtil.saveAutoLogin(true);
	}

	/**
	 * 停止计时器
	 */
	private void stopTimeTask() {
		// The null checks cover a close of the dialog before any login has created a timer.
		if (null != m_task) {
			m_task.cancel();
		}
		if (null != m_timer) {
			m_timer.cancel();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The slide animation applies to every screen this activity starts, including the main
		// screen after login.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/*---------- 自定义 ----------*/
	class LoginTimeoutTask extends TimerTask {
		@Override
		public void run() {
			// run executes on the Timer's thread; posting to m_handler moves the timeout handling
			// onto the handler's thread.
			Message message = new Message();
			message.what = 12287;
			m_handler.sendMessage(message);
		}
	}
}
