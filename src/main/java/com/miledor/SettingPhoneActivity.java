package com.miledor;

import com.calneza.R;

/**
 * Screen for the host's phone parameters (rings before answering, remote control by phone and its
 * password): SettingSystemActivity on GetPhone and SetPhone.
 */
public class SettingPhoneActivity extends SettingSystemActivity
{
    public SettingPhoneActivity()
    {
        m_strGetLabel = "GetPhone";
        m_strSetLabel = "SetPhone";
        m_s32TitleId = R.string.setting_phone;
        m_s32LabelId = R.array.GetPhoneLabel;
        m_s32OptionId = R.array.GetPhoneOption;
    }
}
