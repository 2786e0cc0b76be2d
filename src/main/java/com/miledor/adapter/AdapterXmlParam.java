/*
 * Builds list rows for a settings screen from a list of StructXmlParam items. Each item holds a
 * raw value string whose first "|"-separated field begins with a data type tag. getView reads that
 * value: an empty value is drawn according to the item's type, while a value with one or two
 * fields goes to the one-row or two-row builder according to its tag and display type. Many
 * branches write a type back into the item with setType, so the item's type afterward matches the
 * row last built. User actions leave through the single CallBackListener, and the three boolean
 * flags are read at each bind, so a change to them shows only once the list is redrawn.
 */
package com.miledor.adapter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.R;
import com.tech.custom.CallBackListener;
import com.tech.define.AlarmDef;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.util.StringUtil;
import com.view.CircleView;
import com.view.SlipButton;

import java.util.HashMap;
import java.util.List;

/**
 * Most rows are inflated fresh on every bind. Only the switch rows and the log rows reuse a
 * recycled view, and they do it through a cache object stored as that view's tag.
 */
public class AdapterXmlParam extends BaseAdapter
{
    /**
     * Command codes sent to onVideoCallBack. CMD_SLBUTTON goes out when a slide button changes,
     * and it is also the second argument of the text-button click. CMD_CLICK_INFO goes out when a
     * search result row or its info button is tapped.
     */
    public static final int CMD_SLBUTTON = 0;
    public static final int CMD_CLICK_ADD = 1;
    public static final int CMD_CLICK_INFO = 2;

    /**
     * The constructor assigns this list by reference. getCount and every bind read it live, and
     * binding writes types, selection positions and enable flags back into its items.
     */
    private List<StructXmlParam> m_listXmlParam;
    private LayoutInflater m_inflater;
    private Context m_context;
    private CallBackListener m_callBackListener;
    /**
     * When false, the trailing arrow image of editable rows is made invisible. It starts true, so
     * arrows show until setContentEditMode(false) is called.
     */
    private boolean m_bIsEditMode = true;
    /**
     * When true, a one-row "STR" value gets the full-text layout instead of the generic edit row.
     */
    private boolean m_bIsDisplayFull = false;
    /**
     * When true, an "S32" value is treated like "NUM" and gets the numeric layout.
     */
    private boolean m_bIsNumberPage = false;
    /**
     * Seven day labels, indexed 0 to 6 in the order the constructor lists them. Pair-text rows
     * index this array from the end.
     */
    private String[] m_week;

    /**
     * Both display flags are reset to false here, while edit mode keeps its field default of true.
     * The week labels are resolved from the context once and then reused on every bind.
     */
    public AdapterXmlParam(Context context, List<StructXmlParam> listData)
    {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_listXmlParam = listData;
        this.m_bIsDisplayFull = false;
        this.m_bIsNumberPage = false;

        m_week = new String[] {m_context.getString(R.string.setting_week_dialog_calendar_mon),
                m_context.getString(R.string.setting_week_dialog_calendar_tues),
                m_context.getString(R.string.setting_week_dialog_calendar_wed),
                m_context.getString(R.string.setting_week_dialog_calendar_thur),
                m_context.getString(R.string.setting_week_dialog_calendar_fri),
                m_context.getString(R.string.setting_week_dialog_calendar_sat),
                m_context.getString(R.string.setting_week_dialog_calendar_sun)};
    }

    // S32 类型是否按数字编辑方式显示
    public void setIsNumberPage(boolean bFlag)
    {
        this.m_bIsNumberPage = bFlag;
    }


    /**
     * Takes effect on the next bind only. Rows already on screen keep whatever arrow state they
     * had.
     */
    public void setContentEditMode(boolean bFlag)
    {
        this.m_bIsEditMode = bFlag;
    }



    /**
     * The count is the list size at the moment of the call, so a caller that changes the list must
     * notify the adapter itself.
     */
    public int getCount()
    {
        return m_listXmlParam.size();
    }

    /**
     * Returns the position boxed as an Integer, not the StructXmlParam item. Callers that need the
     * data must read the list themselves.
     */
    public Object getItem(int s32Position)
    {
        return s32Position;
    }

    public long getItemId(int s32Position)
    {
        return s32Position;
    }

    public void setSelectors(String[] selectors)
    {
    }

    /**
     * Only one listener is held, and a later call replaces it. Passing null silences all row
     * callbacks, because every handler checks for null before calling.
     */
    public void setCallBackListener(CallBackListener callBackListener)
    {
        this.m_callBackListener = callBackListener;
    }

    /**
     * Only the one-row "STR" branch reads this flag.
     */
    public void setTextDisplayFull(boolean state)
    {
        this.m_bIsDisplayFull = state;
    }

    @Override
    public View getView(final int s32Position, View convertView, ViewGroup parent)
    {
        // Empty values are dispatched by item type. Otherwise the value is split on "|": one or
        // two fields go to the two-row builder when the display type is TYPE_DISPLAY_TWO_ROW, and
        // to the one-row builder in every other case. Three or more fields fall through to the
        // title-only row built below.
        View retConvertView;
        final int s32Type = m_listXmlParam.get(s32Position).getType();
        final String strLabel = m_listXmlParam.get(s32Position).getLabel();

        String strXmlVal = m_listXmlParam.get(s32Position).getXmlVal();
        if(TextUtils.isEmpty(strXmlVal))
        {
            retConvertView = displayXmlValueEmptyType(s32Type,convertView, s32Position, strLabel);
        }
        else
        {
            // Java's split drops trailing empty strings. So "BOL|" yields one field and is handled
            // as a value with no content part, while "|T" yields two fields with an empty tag,
            // which ends up in the generic text branch.
            String[] parameterArray = strXmlVal.split("\\|");
            if(parameterArray.length == 2 || parameterArray.length == 1)
            {
                if(m_listXmlParam.get(s32Position).getDisplayType() == StructXmlParam.TYPE_DISPLAY_TWO_ROW)
                {
                    // 标题与内容分两行显示
                    retConvertView = displayTwoParaTwoRow(parameterArray,s32Type ,s32Position, convertView, strLabel);
                }
                else
                {
                    retConvertView = displayTwoParaOneRow(parameterArray,s32Type,s32Position,convertView,strLabel);
                }
            }
            else //字段个数不符，只显示标题
            {
                // The item is marked TYPE_TEXT and the row shows only the option name. convertView
                // is ignored and a new view is inflated.
                m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
                retConvertView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
                TextView titleView = (TextView) retConvertView.findViewById(R.id.tv_title);

                titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
                ImageView iv = (ImageView) retConvertView.findViewById(R.id.iv_next);
                if(!m_bIsEditMode)
                {
                    iv.setVisibility(View.INVISIBLE);
                }
            }
        }

        return retConvertView;
    }

    /**
     * Takes the whole raw value, not the split array. The tag is read only when there are exactly
     * two fields: "HMA|08.30" becomes "08:30" and "MAC|AA.BB.CC.DD.EE.FF" becomes
     * "AA-BB-CC-DD-EE-FF". A second field with the wrong number of dot parts, or any other tag,
     * returns the second field as it is. Input with one field, or with three or more, is returned
     * whole.
     */
    private String DataFormatConvert(String strInput)
    {

        // 1. Input是个空
        if(strInput == null)
        {
            return null;
        }
        // 2. MAC：AA.BB.CC.DD.EE.FF->AA-BB-CC-DD-EE-FF
        // 3. HMA：HH.MM->HH:MM
        String strValue = strInput;
        String[] strArray = strInput.split("\\|");

        if(strArray.length == 2)
        {
            strValue = strArray[1];        //默认值
            // The tag may carry comma-separated extras, and only the text before the first comma
            // is compared.
            String[] strType = strArray[0].split(",");
            String strDataType = strType[0];

            if(strDataType.equals("HMA"))
            {
                if(strArray.length == 2)
                {
                    // split takes a regular expression, so the dot must be escaped. An unescaped
                    // "." would match every character and leave no parts.
                    String[] strParts = strArray[1].split("\\.");
                    if(strParts.length == 2)
                    {
                        strValue = strParts[0] + ":" + strParts[1];
                    }
                }

            }
            else if(strDataType.equals("MAC"))
            {
                String[] strParts = strArray[1].split("\\.");
                if(strParts.length == 6)
                {
                    strValue = strParts[0] + "-" + strParts[1] + "-" + strParts[2] + "-" + strParts[3]
                            + "-" + strParts[4] + "-" + strParts[5];
                }
            }
        }
        return strValue;
    }

    /**
     *  描述：xmlVal值为空，但不同type，显示不同形式视图
     * @param s32Type xml type
     * @param convertView convertView
     * @param s32Position position
     * @param strLabel label
     * @return return view
     */
    private View displayXmlValueEmptyType(final int s32Type, View convertView, final int s32Position, final String strLabel)
    {
        // Only the switch and log branches look at convertView. Every other branch inflates a new
        // view and leaves the recycled one unused.
        View retView;
        final String strName;

        // TYPE_EMPTY and TYPE_EMPTY_WITH_PARA rows are layout only; this method sets no text and
        // no listener on them.
        if(s32Type == StructXmlParam.TYPE_EMPTY) //未填写
        {
            retView = m_inflater.inflate(R.layout.item_ma_empty, null);
        }
        else if(s32Type == StructXmlParam.TYPE_EMPTY_WITH_PARA) //未填写(可修改)
        {
            retView = m_inflater.inflate(R.layout.item_ma_empty_with_para, null);
        }
        else if(s32Type == StructXmlParam.TYPE_LAYOUT_BUTTON) // 文本按钮
        {
            retView = m_inflater.inflate(R.layout.item_simple_text_button, null);
            TextView titleView = (TextView) retView.findViewById(R.id.tv_title);
            // The listener captures strName at bind time. A later change to the item's option name
            // is not sent until the row is bound again.
            strName = m_listXmlParam.get(s32Position).getOptionName();
            titleView.setText(strName);
            LinearLayout button = (LinearLayout) retView.findViewById(R.id.layout_button);
            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if(m_callBackListener != null)
                    {
                        // This callback puts the item type in the first argument and CMD_SLBUTTON
                        // in the second, the reverse of the slide-button callbacks, and its third
                        // argument is the option name rather than a position.
                        m_callBackListener.onVideoCallBack(StructXmlParam.TYPE_LAYOUT_BUTTON,
                                CMD_SLBUTTON, strName);
                    }
                }
            });
        }
        else if(s32Type == StructXmlParam.TYPE_HEAD_TIPS) // title item
        {
            retView = m_inflater.inflate(R.layout.item_simple_tips_head, null);
            TextView tvName = (TextView) retView.findViewById(R.id.tv_name);
            tvName.setText(m_listXmlParam.get(s32Position).getOptionName());
        }
        else if(s32Type == StructXmlParam.TYPE_SMART_SWITCH || s32Type == StructXmlParam.TYPE_SWITCH ) // item：（标题， switch）
        {
            SwitchViewCache cache;
            // Only type 14 reuses a recycled view, and only one made for a switch row. Type 12
            // inflates a fresh one every time.
            if((convertView == null) || (s32Type == StructXmlParam.TYPE_SWITCH) || !(convertView.getTag() instanceof SwitchViewCache))
            {
                String strTitleName = m_listXmlParam.get(s32Position).getOptionName();
                convertView = m_inflater.inflate(R.layout.item_setting_smart_switch, null);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                tvName.setText(strTitleName);
                cache = new SwitchViewCache(convertView);
                convertView.setTag(cache);
            }
            else
            {
                cache = (SwitchViewCache) convertView.getTag();
            }

            // 条目 && 按钮 需要显示标题
            TextView titleView = cache.getTitleView();
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            // For TYPE_SWITCH the title is hidden, so only the status icon and the button or
            // status text show.
            if(s32Type == StructXmlParam.TYPE_SWITCH)
            {
                titleView.setVisibility(View.GONE);
            }
            else
            {
                titleView.setVisibility(View.VISIBLE);
            }

            // 开关状态 && 图标
            String strXmlVal = m_listXmlParam.get(s32Position).getSwitchStatusXmlVal();
            int s32Status = 0;      //开关状态，0：关闭，1：打开， 2：unknown， 3：未注册
            try
            {
                // Any parse failure, including a null or non-numeric result, is caught and leaves
                // the status at 0. The row then shows the off icon with the button unchecked.
                s32Status = Integer.parseInt(XmlDevice.getLabelResult(strXmlVal));

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            ImageView imgStatus = cache.getStatusView();
            // Statuses 0 and 3, and any unlisted value, all use the off icon. Only status 2 uses
            // the unknown icon.
            switch (s32Status)
            {
                // 1. 视图 图标（开关状态）
                // 2. 注册状态
                case 0:
                    imgStatus.setImageResource(R.drawable.device_colorlight_off);
                    break;
                case 1:
                    imgStatus.setImageResource(R.drawable.device_colorlight_on);
                    break;
                case 2:
                    imgStatus.setImageResource(R.drawable.device_colorlight_unknown);
                    break;
                case 3:
                    imgStatus.setImageResource(R.drawable.device_colorlight_off);
                    break;
                default:
                    imgStatus.setImageResource(R.drawable.device_colorlight_off);
                    break;
            }

            SlipButton mButton = cache.getButtonView();
            // Only status 1 checks the button, so statuses 2 and 3 leave it unchecked.
            mButton.setCheck(((s32Status == 1)? true : false));
            // The position is stored in the button's tag, and the listener reads it at change
            // time. The listener is replaced on every bind, so a recycled button always reports
            // the row it was last bound to.
            mButton.setTag(s32Position);
            mButton.setOnChangedListener(new SlipButton.OnChangedListener()
            {
                public void OnChanged(View v, boolean checkState)
                {
                    int tagId = (Integer)v.getTag();
                    // 终端是否使能
                    m_listXmlParam.get(tagId).setBtnEnable(checkState);

                    // The enable flag is already written to the item when this branch runs, so the
                    // list holds the new state before the callback with "T" or "F" goes out.
                    if(checkState)
                    {
                        if(m_callBackListener != null)
                        {
                            m_callBackListener.onVideoCallBack(CMD_SLBUTTON,
                                    tagId, "T");
                        }
                    }
                    else
                    {
                        if(m_callBackListener != null)
                        {
                            m_callBackListener.onVideoCallBack(CMD_SLBUTTON,
                                    tagId, "F");
                        }
                    }
                }
            });

            TextView tvStatus = cache.getStatusTextView();
            // 3. 注册状态
            if(s32Status == 3)
            {
                //未注册
                String strUnRegTip = m_context.getString(R.string.all_unregister);
                tvStatus.setText(strUnRegTip);
                tvStatus.setVisibility(View.VISIBLE);
                mButton.setVisibility(View.GONE);
            }
            else
            {
                // Any status other than 3 hides the text and shows the button again. This undoes
                // what an unregistered row may have left on a recycled view.
                tvStatus.setVisibility(View.GONE);
                mButton.setVisibility(View.VISIBLE);
            }

            retView = convertView;
        }
        else if(s32Type == StructXmlParam.TYPE_LOGS)
        {
            ViewCacheLog cache;
            // Fields are looked up in this label map by the keys "Time", "Event", "Area" and
            // "Zone". A key that is absent leaves its TextView blank.
            HashMap<String, String> data  = m_listXmlParam.get(s32Position).getMapLabel();

            if ((convertView == null) || !(convertView.getTag() instanceof ViewCacheLog))
            {
                // The log layout is chosen only when a view is first inflated. A recycled log view
                // keeps the layout it was created with.
                if(SharedPreferencesUtil.getLoginDevType() == 2)
                {
                    convertView = m_inflater.inflate(R.layout.item_system_logs_ex, null);
                }
                else
                {
                    convertView = m_inflater.inflate(R.layout.item_system_logs, null);
                }

                cache = new ViewCacheLog(convertView);
                convertView.setTag(cache);
            }
            else
            {
                cache = (ViewCacheLog) convertView.getTag();
                // A recycled log view starts empty like a new one, so no field of another entry
                // stays on it.
                cache.getLogTimeView().setText("");
                cache.getLogEventView().setText("");
                cache.getLogAreaView().setText("");
                cache.getLogZoneView().setText("");
            }

            // The ID column is 1-based: position 0 shows "1". It is set on every bind, so it needs
            // no clearing.
            cache.getLogIdView().setText(String.valueOf(s32Position + 1));
            // 数据填充
            String strContent;
            String strLabelTemp;
            strLabelTemp = "Time";
            // Each log field is written only when its key is present and its value is non-empty.
            // Otherwise the TextView stays empty.
            if (data.containsKey(strLabelTemp))
            {
                TextView text = cache.getLogTimeView();
                // The raw label passes through getLabelResult and then formatDateTime. If the
                // formatted text is empty, the field stays blank.
                strContent = XmlDevice.getLabelResult(data.get(strLabelTemp));
                strContent = StringUtil.formatDateTime(strContent);
                if(!TextUtils.isEmpty(strContent))
                {
                    text.setText(strContent);
                }
            }

            strLabelTemp = "Event";

            if (data.containsKey(strLabelTemp))
            {
                strContent = XmlDevice.getLabelResult(data.get(strLabelTemp));
                TextView textAlarmName = cache.getLogEventView();
                // AlarmDef.ALARM maps event text to a string resource id. An Event key that is
                // present but empty or unmapped shows the alarm_wrong text instead.
                if(!TextUtils.isEmpty(strContent) && (AlarmDef.ALARM.get(strContent) != null))
                {
                    int alarmNameDef = AlarmDef.ALARM.get(strContent);
                    textAlarmName.setText(m_context.getString(alarmNameDef));
                }
                else
                {
                    textAlarmName.setText(m_context.getString(R.string.alarm_wrong));
                }
            }

            strLabelTemp = "Area";
            if (data.containsKey(strLabelTemp))
            {
                strContent = XmlDevice.getLabelResult(data.get(strLabelTemp));
                TextView textAreaName = cache.getLogAreaView();
                if(!TextUtils.isEmpty(strContent))
                {
                    textAreaName.setText(strContent);
                }
            }

            strLabelTemp = "Zone";
            if (data.containsKey(strLabelTemp))
            {
                strContent = XmlDevice.getLabelResult(data.get(strLabelTemp));
                TextView textZoneName = cache.getLogZoneView();
                if(!TextUtils.isEmpty(strContent))
                {
                    textZoneName.setText(strContent);
                }
            }

            retView = convertView;
        }
        else if(s32Type == StructXmlParam.TYPE_PAIR_TEXT)
        {
            // A new view is inflated on every bind, so the day circles added below never pile up
            // on a reused layout.
            retView = m_inflater.inflate(R.layout.item_ma_pair_text, null);
            LinearLayout lyDay = retView.findViewById(R.id.ly_day);
            TextView tvNum = retView.findViewById(R.id.tv_num);
            TextView title = retView.findViewById(R.id.tv_title);
            TextView content = retView.findViewById(R.id.tv_content);
            TextView title2 = retView.findViewById(R.id.tv_title2);
            TextView content2 = retView.findViewById(R.id.tv_content2);

            tvNum.setText(String.valueOf(s32Position + 1));
            title.setText(m_listXmlParam.get(s32Position).getTitle());
            // Both content fields pass through getLabelResult, while both titles are shown exactly
            // as stored.
            content.setText(XmlDevice.getLabelResult(m_listXmlParam.get(s32Position).getContent()));
            title2.setText(m_listXmlParam.get(s32Position).getTitle2());
            content2.setText(XmlDevice.getLabelResult(m_listXmlParam.get(s32Position).getContent2()));

            // Each character of the week string is one day: "1" gives the circle init mode 0 and
            // any other character gives mode 1. Labels are taken from the end of m_week: with
            // seven characters, character 0 gets m_week[6] and character 6 gets m_week[0]. The
            // string must have at most seven characters, because m_week has seven entries.
            char[] weeks = m_listXmlParam.get(s32Position).getWeek().toCharArray();
            lyDay.setVisibility(View.VISIBLE);
            for (int i = 0; i < weeks.length; i++)
            {
                CircleView circleView = new CircleView(m_context);
                if (String.valueOf(weeks[i]).equals("1"))
                {
                    // 星期按倒序取名称
                    circleView.init(m_week[weeks.length - 1 - i], 0, weeks.length);
                }
                else
                {
                    circleView.init(m_week[weeks.length - 1 - i], 1, weeks.length);
                }
                lyDay.addView(circleView);
            }
        }
        else if(s32Type == StructXmlParam.TYPE_SEARCH_IPC) // 搜索用特殊处理
        {
            retView = m_inflater.inflate(R.layout.item_ma_search_dev, null);
            TextView tvIp = retView.findViewById(R.id.tv_ip);
            TextView tvDid = retView.findViewById(R.id.tv_did);

            // "Did" and "Ip" are optional keys. A missing key leaves its TextView with whatever
            // the layout gives it, and present values pass through getStrResult.
            HashMap<String, String> mapLabelVal = m_listXmlParam.get(s32Position).getMapLabel();

            String strDid;
            String strIp;
            if(mapLabelVal.containsKey("Did"))
            {
                strDid = mapLabelVal.get("Did");
                strDid = XmlDevice.getStrResult(strDid);
                tvDid.setText(strDid);
            }
            if(mapLabelVal.containsKey("Ip"))
            {
                strIp = mapLabelVal.get("Ip");
                strIp = XmlDevice.getStrResult(strIp);
                tvIp.setText(strIp);
            }

            // The info button and the whole info area both send CMD_CLICK_INFO with the row
            // position read from their tag and a null third argument.
            Button infoButton = retView.findViewById(R.id.btn_info);
            infoButton.setTag(s32Position);
            infoButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int nTagId = (int)v.getTag();
                    if(m_callBackListener != null)
                    {
                        m_callBackListener.onVideoCallBack(CMD_CLICK_INFO, nTagId, null);
                    }
                }
            });

            LinearLayout layoutInfo = retView.findViewById(R.id.layout_info);
            layoutInfo.setTag(s32Position);
            layoutInfo.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int nTagId = (int)v.getTag();
                    if(m_callBackListener != null)
                    {
                        m_callBackListener.onVideoCallBack(CMD_CLICK_INFO, nTagId, null);
                    }
                }
            });
        }
        else
        {
            // 默认情况：只显示标题，content段Xml值为空
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            // Same title-only row as getView builds for values with too many fields, here for any
            // item type not handled above.
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            TextView titleView = (TextView) retView.findViewById(R.id.tv_title);
            ImageView iv = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                iv.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
        }

        return retView;
    }

    /**
     * Chooses a layout by the tag in the first field and writes the matching item type. Branches
     * are tested in order. So "STR" meets the full-display test before the TYPE_ONE_CONTENT test,
     * and an "S32" value outside a number page falls to the generic text row, like any unknown
     * tag. With a single field only the title is set, and convertView is never reused.
     */
    private View displayTwoParaOneRow(String[] parameterArray, int s32Type, final int s32Position, View convertView, final String strLabel)
    {
        View retView;
        final TextView titleView;
        final TextView contentView;
        final ImageView nextView;

        String[] strType = parameterArray[0].split(",");    // 数据类型在首个字段，例如： MAC
        String strDataType = strType[0];

        if(strDataType.equals("MAC"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            // A value with no second field leaves the content blank instead of indexing past the
            // array.
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }
        else if(strDataType.equals("BOL")) // bool类型：回调 "BOL|T" / "BOL|F"
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_SLIP_BUTTON);
            retView = m_inflater.inflate(R.layout.item_ma_enable_slide, null);
            titleView = (TextView) retView.findViewById(R.id.tv_item_title);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            SlipButton mButton = (SlipButton) retView.findViewById(R.id.sbtn_zone_bypass);

            if(parameterArray.length == 2)
            {
                // The button is checked only when the second field is exactly "T". Any other text,
                // such as "t" or "1", leaves it unchecked.
                mButton.setCheck(parameterArray[1].equals("T")? true : false);
            }
            mButton.setTag(s32Position);
            mButton.setOnChangedListener(new SlipButton.OnChangedListener()
            {
                public void OnChanged(View v, boolean checkState)
                {
                    int tagId = (Integer)v.getTag();

                    if(checkState)
                    {
                        if(m_callBackListener != null)
                        {
                            // The callback string repeats the tag, "BOL|T" or "BOL|F", in the same
                            // shape as the stored value. The item's own value string is not
                            // changed here.
                            String strRet = "BOL|T";
                            m_callBackListener.onVideoCallBack(CMD_SLBUTTON,
                                    tagId, strRet);
                        }
                    }
                    else
                    {
                        if(m_callBackListener != null)
                        {
                            String strRet = "BOL|F";
                            m_callBackListener.onVideoCallBack(CMD_SLBUTTON,
                                    tagId, strRet);
                        }
                    }
                }
            });
        }
        else if(strDataType.equals("NEA"))
        {
            // Marked TYPE_TEXT_RO, and the arrow is hidden whatever the edit mode.
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT_RO);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);

            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
            nextView.setVisibility(View.INVISIBLE);
        }
        else if(strDataType.equals("PWD"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
            // The password input type masks the content shown in this row.
            contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else if(strDataType.equals("TYP"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_SELECTOR);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            // selected stays 0 when the second field is missing or not a number, so a parse
            // failure shows the first selector name. The name is shown and setSelPosition stored
            // only when selector names exist and selected is below their count. For example,
            // "TYP|3" with three names shows nothing and keeps the previous selection position.
            int selected = 0;
            try
            {
                if(parameterArray.length == 2)
                {
                    selected =Integer.parseInt(parameterArray[1]);
                }
            }
            catch (NumberFormatException ex)
            {

            }

            if(m_listXmlParam.get(s32Position).getSelectorNames() == null)
            {

            }
            else if(selected < m_listXmlParam.get(s32Position).getSelectorNames().length)
            {
                contentView.setText(m_listXmlParam.get(s32Position).getSelectorNames()[selected]);
                m_listXmlParam.get(s32Position).setSelPosition(selected);
            }
        }
        // 枚举类型
        else if(strDataType.equals("ENU"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_ENUM);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            // ENU reads the whole raw value again instead of parameterArray, so the parsing is
            // left to XmlDevice. The text is set only when the array exists and the index lies
            // within it.
            String strTmp = m_listXmlParam.get(s32Position).getXmlVal();
            String[] strArr = XmlDevice.getEnumResultArray(strTmp);
            int s32Result = XmlDevice.getEnumSelectPos(strTmp);
            if((strArr != null) && (s32Result < strArr.length) && (s32Result >= 0))
            {
                contentView.setText(strArr[s32Result]);
            }
        }
        else if(strDataType.equals("DTA"))
        {
            // Uses the full-display layout, which has no arrow, and shows the second field through
            // formatDateTime.
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_DATE);
            retView = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);

            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(StringUtil.formatDateTime(parameterArray[1]));
            }
        }
        else if((strDataType.equals("S32") && m_bIsNumberPage) || strDataType.equals("NUM"))
        {
            // 数值型编辑
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit_number, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                if(m_listXmlParam.get(s32Position).isNumScale())
                {
                    // With a scale the stored integer is shown as a quotient and a remainder
                    // joined by a dot, the sign in front and the remainder zero-padded to the
                    // scale's digits. With scale 10, "235" gives "23.5"; with scale 100, "205"
                    // gives "2.05" and "-5" gives "-0.05".
                    int nScale = m_listXmlParam.get(s32Position).getNumScale();

                    int nResult = Integer.parseInt(parameterArray[1]);
                    int nWhole = Math.abs(nResult / nScale);
                    // The pad width is the digit count of nScale - 1: scale 10 gives one digit,
                    // and scale 100 gives "%02d", so remainder 5 prints as "05". The sign comes
                    // only from the prefix. For example, "-235" at scale 10 gives whole 23 and
                    // remainder 5, which prints as "-23.5".
                    String strFraction = String.format("%0" + String.valueOf(nScale - 1).length() + "d", Math.abs(nResult % nScale));

                    StringBuilder builder = new StringBuilder();
                    builder.append(nResult < 0 ? "-" : "").append(String.valueOf(nWhole)).append(".").append(strFraction);

                    contentView.setText(builder.toString());
                }
                else
                {
                    // 整数取值
                    contentView.setText(parameterArray[1]);
                }
            }
        }
        else if(strDataType.equals("HMA"))
        {
            // The arrow is always hidden. The second field is shown as stored, without going
            // through DataFormatConvert.
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_HOUR_MINITURE);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            nextView.setVisibility(View.INVISIBLE);

            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }
        else if(strDataType.equals("STR") && m_bIsDisplayFull) // 完整显示文本内容
        {
            // Uses the full-display layout, whose content is not cut down to one line as in the
            // generic edit row.
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);

            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());

            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }
        else if(strDataType.equals("UTF"))// 十六进制串按UTF-8显示
        {
            // The UTF and GBA branches use the normal editable row and the edit-mode arrow rule.
            // Only the decoding of the hex second field differs between them.
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());

            if(parameterArray.length == 2)
            {
                contentView.setText(StringUtil.HexStringToFormatCode(parameterArray[1], "UTF-8"));
            }
        }
        else if(strDataType.equals("GBA"))// 十六进制串按GB2312显示
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());

            if(parameterArray.length == 2)
            {
                contentView.setText(StringUtil.HexStringToFormatCode(parameterArray[1], "GB2312"));
            }
        }
        else if(strDataType.equals("STR") && (s32Type == StructXmlParam.TYPE_ONE_CONTENT))
        {
            // This branch does not call setType, so the item keeps TYPE_ONE_CONTENT. That is what
            // lets the same branch match again on the next bind. The title is hidden, leaving only
            // the content.
            retView = m_inflater.inflate(R.layout.item_simple_text_full_display, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            titleView.setVisibility(View.GONE);

            contentView = (TextView) retView.findViewById(R.id.tv_content);

            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }
        else if(strDataType.equals("BIT"))
        {
            // The content is hidden and emptied, so the row shows only its title and arrow.
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_BIT_SETTING);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            contentView.setVisibility(View.GONE);
            contentView.setText("");
        }
        else
        {
            // Unknown tags, non-number-page "S32", and "STR" without full display or
            // TYPE_ONE_CONTENT all end here as an editable text row.
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }

        }
        return retView;
    }

    /**
     * Uses the same tag dispatch as the one-row builder, but into one two-row layout inflated up
     * front. Only title and content are filled, and no listener is set. The BOL branch does not
     * call setType, so such items keep their earlier type. The UTF and GBA branches discard the
     * two-row view and inflate the single-row edit layout. NUM and S32 show the raw number with no
     * scaling.
     */
    private View displayTwoParaTwoRow(String[] parameterArray, int s32Type, int s32Position,
                                      View convertView, final String strLabel)
    {
        View retView;
        TextView titleView;
        TextView contentView;
        final ImageView nextView;
        String[] strType = parameterArray[0].split(",");    // 数据类型在首个字段，例如： MAC
        String strDataType = strType[0];

        retView = m_inflater.inflate(R.layout.item_two_row_text, null);
        titleView = (TextView) retView.findViewById(R.id.tv_title);
        contentView = (TextView) retView.findViewById(R.id.tv_content);

        if(strDataType.equals("MAC"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                // MAC passes the full raw value through DataFormatConvert, so
                // "MAC|AA.BB.CC.DD.EE.FF" shows "AA-BB-CC-DD-EE-FF", whereas the one-row MAC
                // branch shows the dotted form.
                contentView.setText(DataFormatConvert(m_listXmlParam.get(s32Position).getXmlVal()));
            }
        }
        else if(strDataType.equals("BOL")) // bool类型：T 显示"是"，否则显示"否"
        {
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());

            if(parameterArray.length == 2)
            {
                // Read-only boolean: exactly "T" shows the all_yes text, and any other second
                // field shows all_no.
                String strValue = m_context.getString(R.string.all_no);
                if(parameterArray[1].equals("T"))
                {
                    strValue = m_context.getString(R.string.all_yes);
                }
                contentView.setText(strValue);
            }
        }
        else if(strDataType.equals("NEA"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT_RO);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }
        else if(strDataType.equals("PWD"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
            contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else if(strDataType.equals("TYP"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_SELECTOR);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            // Uses the same rule as the one-row selector: a missing or unparsable value selects 0,
            // and the name is shown only when it lies within the selector names.
            int selected = 0;
            try
            {
                if(parameterArray.length == 2)
                {
                    selected =Integer.parseInt(parameterArray[1]);
                }
            }
            catch (NumberFormatException ex)
            {

            }

            if(m_listXmlParam.get(s32Position).getSelectorNames() == null)
            {

            }
            else if(selected < m_listXmlParam.get(s32Position).getSelectorNames().length)
            {
                contentView.setText(m_listXmlParam.get(s32Position).getSelectorNames()[selected]);
                m_listXmlParam.get(s32Position).setSelPosition(selected);
            }
        }
        else if(strDataType.equals("DTA"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_DATE);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(StringUtil.formatDateTime(parameterArray[1]));
            }
        }
        else if((strDataType.equals("S32") && m_bIsNumberPage) || strDataType.equals("NUM"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }
        else if(strDataType.equals("HMA"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_HOUR_MINITURE);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }
        else if(strDataType.equals("BIT"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_BIT_SETTING);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());

            contentView.setVisibility(View.GONE);
            contentView.setText("");
        }
        else if(strDataType.equals("UTF"))
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            // The two-row view inflated above is dropped here, and the returned row is the
            // single-row edit layout.
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());

            if(parameterArray.length == 2)
            {
                contentView.setText(StringUtil.HexStringToFormatCode(parameterArray[1], "UTF-8"));
            }
        }
        else if(strDataType.equals("GBA"))// 十六进制串按GB2312显示
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            retView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
            titleView = (TextView) retView.findViewById(R.id.tv_title);
            contentView = (TextView) retView.findViewById(R.id.tv_content);
            nextView = (ImageView) retView.findViewById(R.id.iv_next);
            if(!m_bIsEditMode)
            {
                nextView.setVisibility(View.INVISIBLE);
            }
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());

            if(parameterArray.length == 2)
            {
                contentView.setText(StringUtil.HexStringToFormatCode(parameterArray[1], "GB2312"));
            }
        }
        else
        {
            m_listXmlParam.get(s32Position).setType(StructXmlParam.TYPE_TEXT);
            titleView.setText(m_listXmlParam.get(s32Position).getOptionName());
            if(parameterArray.length == 2)
            {
                contentView.setText(parameterArray[1]);
            }
        }

        return retView;
    }

    /**
     * Holds one inflated log row. Each getter looks up its TextView on the first request and
     * returns the stored one after that. Stored as the view's tag, it lets getView tell a recycled
     * log row from any other row with instanceof.
     */
    public class ViewCacheLog
    {
        private View baseView;
        private TextView tvLogId;
        private TextView tvLogTime;
        private TextView tvLogEvent;
        private TextView tvLogZone;
        private TextView tvLogArea;


        public ViewCacheLog(View baseView)
        {
            // The cache is bound to the single view it was created with, and every lookup searches
            // only that view.
            this.baseView = baseView;
        }

        public TextView getLogIdView()
        {
            if (tvLogId == null)
            {
                tvLogId = (TextView) baseView.findViewById(R.id.tv_log_id);
            }
            return tvLogId;
        }

        public TextView getLogTimeView()
        {
            if (tvLogTime == null)
            {
                tvLogTime = (TextView) baseView.findViewById(R.id.tv_log_time);
            }
            return tvLogTime;
        }

        public TextView getLogEventView()
        {
            if (tvLogEvent == null)
            {
                tvLogEvent = (TextView) baseView.findViewById(R.id.tv_log_event);
            }
            return tvLogEvent;
        }

        public TextView getLogZoneView()
        {
            if (tvLogZone == null)
            {
                tvLogZone = (TextView) baseView.findViewById(R.id.tv_log_zone);
            }
            return tvLogZone;
        }

        public TextView getLogAreaView()
        {
            if (tvLogArea == null)
            {
                tvLogArea = (TextView) baseView.findViewById(R.id.tv_log_area);
            }
            return tvLogArea;
        }
    }

    /**
     * Uses the same lazy-lookup pattern for the switch row. tipView holds the tv_status text that
     * shows the unregistered message, and nameView holds the title.
     */
    public class SwitchViewCache
    {
        private View baseView;
        private TextView tipView;
        private TextView nameView;
        private ImageView statusView;
        private SlipButton buttonView;

        public SwitchViewCache(View baseView)
        {
            this.baseView = baseView;
        }

        public TextView getStatusTextView()
        {
            if (tipView == null)
            {
                tipView = (TextView) baseView.findViewById(R.id.tv_status);
            }
            return tipView;
        }

        public TextView getTitleView()
        {
            if (nameView == null)
            {
                nameView = (TextView) baseView.findViewById(R.id.tv_name);
            }
            return nameView;
        }

        public ImageView getStatusView()
        {
            if (statusView == null)
            {
                statusView = (ImageView) baseView.findViewById(R.id.iv_status);
            }
            return statusView;
        }

        public SlipButton getButtonView()
        {
            if (buttonView == null)
            {
                buttonView = (SlipButton) baseView.findViewById(R.id.sbtn_switch);
            }
            return buttonView;
        }
    }

}
