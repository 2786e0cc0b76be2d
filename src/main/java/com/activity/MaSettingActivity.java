/*
 * Settings screen made of rows that open other screens, plus actions sent through CtrlManage (SOS,
 * device reboot, unlogin, ProgramFinish) whose replies come back on m_handler. Confirming logout
 * with auto-login on sends an unlogin request, shows the wait dialog and posts a 30-second timeout
 * on m_timeoutHandler. A HostUnLogin reply cancels that timeout and calls exitApp; if no reply
 * comes, the timeout calls exitApp. exitApp clears notifications and login flags and then finishes
 * the screen. Back moves the task to the background instead of closing it.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.MaApplication;
import com.miledor.SettingAboutVersionActivity;
import com.glnk.MaIpcAcousticCommunicationExActivity;
import com.seldeto.manage.CtrlManage;
import com.calneza.AppDef;
import com.calneza.R;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.util.ViewUtil;
import com.view.LoadingDialog;
import com.view.SlipButton;

import java.util.HashMap;

public class MaSettingActivity extends MaBaseActivity {

    private LoadingDialog m_dialogWait;
    /**
     * 30 000 ms: how long logout waits for a HostUnLogin reply before m_timeoutHandler calls
     * exitApp.
     */
    private final int TIMEOUT_TIME = 1000 * 30;
    /**
     * This is the only message posted to m_timeoutHandler. It is removed on a HostUnLogin reply
     * and when the wait dialog is cancelled, so exitApp does not run a second time from the
     * timeout, and at destroy, so it does not run on a finished screen.
     */
    private final int HANDLE_WHAT = 100;

    /**
     * Saves the new state on every change. onCreate sets the initial state from
     * MaApplication.isAlarm().
     */
    SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener() {
        @Override
        public void OnChanged(View v, boolean bCheckState) {
            SharedPreferencesUtil.saveAlarmSwitch(bCheckState);
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                // onCreate hides this row and the alarm sound row, and a click on this one does
                // nothing here.
                case R.id.layout_alarm:// 封闭
                    break;
                case R.id.layout_alarmSound:// 封闭
                    intent = new Intent(MaSettingActivity.this, MaSettingAlarmSoundActivity.class);
                intent.putExtra("LOG_TYPE", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.layout_wifi:
                    intent = new Intent(MaSettingActivity.this, MaIpcAcousticCommunicationExActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.layout_gesturelock:
                    intent = new Intent(MaSettingActivity.this, MaGestureLockManageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.layout_SOS:
                    ShowSureSos();
                    break;
                case R.id.layout_reboot:
                    showUserDialog(1);
                    break;
                case R.id.layout_version:
                    break;
                case R.id.layout_quit:
                    // If MaApplication reports isSetPara while the app is not on the setting page,
                    // the flag is cleared and a ProgramFinish request is sent. The logout
                    // confirmation below is shown in both cases.
                    if (!MaApplication.isSettingPage() && MaApplication.isSetPara()) {
                        MaApplication.setIsSetPara(false);
                        reqProgramFinish();
                    }
                    showUserDialog(0);
                    break;
                case R.id.layout_device_info:
                    intent = new Intent(MaSettingActivity.this, SettingAboutVersionActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.layout_record:
                    intent = new Intent(MaSettingActivity.this, MaLocalVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.layout_picture:
                    intent = new Intent(MaSettingActivity.this, MaLocalShotScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ma_setting);
        m_dialogWait = new LoadingDialog(this);
        // Touches outside do not cancel the wait dialog, so only an explicit cancel, such as the
        // one in m_handler's HostUnLogin branch, reaches this listener.
        m_dialogWait.setCanceledOnTouchOutside(false);
        m_dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (m_timeoutHandler != null) {
                    m_timeoutHandler.removeMessages(HANDLE_WHAT);
                }
            }
        });

        SlipButton btnAlarmSwitch = (SlipButton) findViewById(R.id.sbtn_alarmSwitch);
        btnAlarmSwitch.setCheck(MaApplication.isAlarm());
        btnAlarmSwitch.setOnChangedListener(m_changedListener);
        TextView tvAppVersion = (TextView) findViewById(R.id.tv_version);
        tvAppVersion.setText(getVersionName());
        ViewUtil.setViewListener(this, R.id.layout_record, m_onClickListener);//本地录像
        ViewUtil.setViewListener(this, R.id.layout_picture, m_onClickListener);//本地图片
        ViewUtil.setViewListener(this, R.id.layout_gesturelock, m_onClickListener);//手势密码设置
        ViewUtil.setViewListener(this, R.id.layout_wifi, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.layout_SOS, m_onClickListener);//SOS
        // A long press shows the stored push token in a plain alert. Returning false leaves the
        // event unconsumed.
        ViewUtil.setViewLongListener(this, R.id.imageView1, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MaSettingActivity.this);
                builder.setMessage("PushToken:" + SharedPreferencesUtil.getPushToken() + "\nPem:43");
                builder.setTitle(R.string.all_tips);
                builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                return false;
            }
        });
        // setViewListener returns the view, so these rows get the listener and are then hidden.
        ViewUtil.setViewListener(this, R.id.layout_alarm, m_onClickListener).setVisibility(View.GONE);
        ViewUtil.setViewListener(this, R.id.layout_alarmSound, m_onClickListener).setVisibility(View.GONE);//报警声音
        ViewUtil.setViewListener(this, R.id.layout_device_info, m_onClickListener);//设备信息
        ViewUtil.setViewListener(this, R.id.layout_reboot, m_onClickListener);//设备重启
        ViewUtil.setViewListener(this, R.id.layout_quit, m_onClickListener);//退出登录
        ViewUtil.setViewListener(this, R.id.layout_version, m_onClickListener);
        findViewById(R.id.layout_version).setVisibility(View.GONE);
        // The reboot row is shown only when the stored login device type is 1.
        if (SharedPreferencesUtil.getLoginDevType() == 1){
            findViewById(R.id.layout_reboot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_reboot).setVisibility(View.GONE);
        }
    }

    private void ShowSureSos() {
        final Dialog dialog = new AlertDialog.Builder(this).create();// 创建对话框
        dialog.show();
        final View view = View.inflate(this, R.layout.item_sos_sure, null);
        dialog.getWindow().setContentView(view);// 自定义布局应该在这里添加，要在dialog.show()的后面
        TextView tvContent=view.findViewById(R.id.tv_sos_tip);
        tvContent.setText(getString(R.string.login_sos)+"!!!");
        //参数设置
        TextView tvSure = view.findViewById(R.id.tv_sure);// 添加按钮
        tvSure.setText(R.string.all_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The dialog is closed before the request is sent. The reply comes back to
                // m_handler as an EmergencyAlarm document and is reported with a toast.
                CtrlManage.getSingleton().reqSos(m_handler);
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);// 添加按钮
        tvCancel.setText(R.string.all_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 获取版本名
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Yields "V" plus versionName. If the package lookup fails, the version label is set
            // to an empty string.
            return "V" + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void reqProgramFinish() {
        HashMap<String, String> mapPra = new HashMap<>();
        // Sends an empty parameter map. The reply matches none of m_handler's branches, so nothing
        // is shown for it.
        CtrlManage.getSingleton().reqSimpleSet(m_handler, "Host", "ProgramFinish", mapPra, null);
    }

    /**
     * Receives only the HANDLE_WHAT message posted at logout, so it runs exitApp when no
     * HostUnLogin reply came in time.
     */
    private Handler m_timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            exitApp();
            return false;
        }
    });

    /**
     * 请求或处理不同回调
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 12287 is reported as a network-timeout toast, with no change to the
                // wait dialog.
                case 12287:
                    ToastUtil.showToastTips(R.string.all_network_timeout);
                    break;
                case 41222:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    // The reboot reply closes the wait dialog opened in showUserDialog(1), then
                    // reports success or failure by toast.
                    if (stDocument.getLastLabel() != null && stDocument.getLastLabel().equals("Reset")) {
                        if (m_dialogWait.isShowing()) {
                            m_dialogWait.dismiss();
                        }
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), "Host", "Reset")) {
                            ToastUtil.showToastTips(R.string.setting_reboot_success);
                        } else {
                            ToastUtil.showToastTips(R.string.all_ctrl_fail);
                        }
                    } else if ("HostUnLogin".equals(stDocument.getArrayLabels()[0])) {
                        if (m_dialogWait.isShowing()) {
                            m_dialogWait.cancel();
                        }
                        m_timeoutHandler.removeMessages(HANDLE_WHAT);
                        exitApp();
                    } else if ("EmergencyAlarm".equals(stDocument.getLastLabel())) {
                        if (XmlDevice.parseReqIsSuccess(stDocument.getDocument())) {
                            ToastUtil.showToastTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showToastTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * nType 1 asks the user to confirm a reboot and 0 asks them to confirm logout. Any other value
     * shows a builder dialog with no title, message or buttons set here.
     */
    public void showUserDialog(int nType) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        if (nType == 1) {
            builder.setTitle(R.string.all_tips);
            builder.setMessage(R.string.setting_reboot_check);
            builder.setNegativeButton(R.string.all_cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            builder.setPositiveButton(R.string.all_sure,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            // The request is sent before the wait dialog appears. The Reset branch
                            // in m_handler closes the dialog when the reply arrives.
                            CtrlManage.getSingleton().reqReboot(m_handler);
                            m_dialogWait.setText(R.string.all_please_wait);
                            m_dialogWait.show();
                        }
                    });
        } else if (nType == 0) {
            builder.setTitle(R.string.all_tips);
            builder.setMessage(R.string.all_decided_to_quit);
            builder.setNegativeButton(R.string.all_cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            builder.setPositiveButton(R.string.all_sure,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            // With auto-login on, the app sends an unlogin request and waits for
                            // the reply. Without it, exitApp runs at once and no request is sent.
                            if (SharedPreferencesUtil.isAutoLogin()) {
                                CtrlManage.getSingleton().reqUnLogin(m_handler);
                                MaApplication.destroyPushService(MaSettingActivity.this);
                                m_dialogWait.show();
                                // If no reply arrives, exitApp runs 30 000 ms after this call.
                                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                            } else {
                                exitApp();
                            }
                        }
                    });
        }
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        // Closes the wait dialog so it does not outlive the screen.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        m_timeoutHandler.removeMessages(HANDLE_WHAT);
        super.onDestroy();
    }

    private void exitApp() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android O, both notification ids are cancelled one by one. From O on, the push
        // channel is deleted instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            nm.cancel(AppDef.NOTIFICATION_ALARM_ID);
            nm.cancel(AppDef.NOTIFICATION_ID);
        } else {
            nm.deleteNotificationChannel(AppDef.NOTIFICATION_PUSH_CHANNEL_ID);
        }
        // Clears the auto-login and double-push flags before the screen finishes.
        SharedPreferencesUtil.saveAutoLogin(false);
        SharedPreferencesUtil.setIsDoublePush(false);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is caught. Repeats from a held key go to default handling.
        // moveTaskToBack keeps this screen alive in the background.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {// 如果是返回键,直接返回到桌面
            moveTaskToBack(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
