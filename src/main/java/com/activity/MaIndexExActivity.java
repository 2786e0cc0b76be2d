package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calneza.R;

import java.util.HashMap;

/**
 * Device tab for a DevType 2 (multi-area) panel. Status, the four buttons and the rows are those of
 * MaIndexActivity; as in the panel's other "Ex" requests, SetAlarmStatus also carries the areas it
 * applies to, as "BIT,4|dcba" where the last character is area 1 (the same order as the timed
 * arming areas).
 */
public class MaIndexExActivity extends MaIndexActivity {
    private final boolean[] m_arraySelectArea = { true, true, true, true };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_arrayLabel = getResources().getStringArray(R.array.SetAlarmStatusExLabel);
    }

    /** Asks for the areas first, then sends the status with them. */
    @Override
    protected void sendAlarmStatus(final HashMap<String, String> params) {
        new AlertDialog.Builder(this).setTitle(R.string.index_ex_area)
                .setMultiChoiceItems(R.array.AlarmStatusAreaOption, m_arraySelectArea,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                m_arraySelectArea[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        params.put("Area", "BIT,4|" + getAreaString());
                        MaIndexExActivity.super.sendAlarmStatus(params);
                    }
                })
                .setNegativeButton(R.string.all_cancel, null).show();
    }

    private String getAreaString() {
        char[] charArray = new char[m_arraySelectArea.length];
        for (int i = 0; i < charArray.length; i++) {
            charArray[i] = m_arraySelectArea[charArray.length - i - 1] ? '1' : '0';
        }
        return String.valueOf(charArray);
    }
}
