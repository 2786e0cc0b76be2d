package com.activity;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calneza.R;
import com.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Chooses the sound that MaApplication.playAlarmVoice loops on an alarm: the default beep
 * (R.raw.beep, saved as an empty path) or one of the device's sounds (saved as its file path,
 * which playAlarmVoice hands to MediaPlayer). The "LOG_TYPE" extra is the RingtoneManager type of
 * the sounds listed.
 */
public class MaSettingAlarmSoundActivity extends MaBaseActivity {
    private ListView m_lvSound;
    /**
     * The saved path of each row, in list order; row 0, the beep, is "".
     */
    private ArrayList<String> m_listPath = new ArrayList<>();
    private Ringtone m_ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.caption_alarm_sound);
        setBackButton();

        ArrayList<String> listName = new ArrayList<>();
        listName.add(getString(R.string.alarm_sound_default));
        m_listPath.add("");
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(getIntent().getIntExtra("LOG_TYPE", RingtoneManager.TYPE_ALARM));
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            String strPath = getFilePath(ringtoneManager.getRingtoneUri(cursor.getPosition()));
            if (!TextUtils.isEmpty(strPath)) {
                listName.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                m_listPath.add(strPath);
            }
        }

        m_lvSound = (ListView) findViewById(R.id.lv_setting_system);
        m_lvSound.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        m_lvSound.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, listName));
        // The saved choice is checked; a sound the device no longer lists leaves no row checked.
        int s32Pos = m_listPath.indexOf(SharedPreferencesUtil.getAlarmSoundPath());
        if (s32Pos >= 0) {
            m_lvSound.setItemChecked(s32Pos, true);
        }
        m_lvSound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strPath = m_listPath.get(position);
                SharedPreferencesUtil.saveAlarmSoundPath(strPath);
                playSample(TextUtils.isEmpty(strPath) ? Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep) : Uri.fromFile(new File(strPath)));
            }
        });
    }

    /**
     * The file behind a device sound's media uri, or null when the media store gives none.
     */
    private String getFilePath(Uri uri) {
        String strPath = null;
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                strPath = cursor.getString(0);
            }
            cursor.close();
        }
        return strPath;
    }

    /**
     * Plays the chosen sound once, so the user hears what was picked.
     */
    private void playSample(Uri uri) {
        stopSample();
        m_ringtone = RingtoneManager.getRingtone(this, uri);
        if (m_ringtone != null) {
            m_ringtone.play();
        }
    }

    private void stopSample() {
        if (m_ringtone != null) {
            m_ringtone.stop();
            m_ringtone = null;
        }
    }

    @Override
    protected void onPause() {
        stopSample();
        super.onPause();
    }
}
