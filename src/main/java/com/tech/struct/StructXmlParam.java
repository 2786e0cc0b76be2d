/*
 * Describes one settings row. type picks the widget kind and displayType chooses a one-row or
 * two-row layout. The other fields carry the switch name, ID and status, the value string, titles
 * and contents for both rows, a label map, selector names and chosen position, number unit and
 * scale, and area and week text. Each field is read and written through a plain getter and setter
 * with no checks.
 */
package com.tech.struct;

import java.util.HashMap;

/**
 * @Description: 本地报警设备
 */
public class StructXmlParam {

	// 空白行
	public final static int TYPE_EMPTY = 4;
	/**
	 * These item type codes use each number from 1 to 32 exactly once, so no two collide, and none
	 * equals the -1 the constructor sets.
	 */
	public final static int TYPE_EMPTY_WITH_PARA = 27;
	// 拨动按钮
	public final static int TYPE_SLIP_BUTTON = 2;

	// 切换对话框
	public final static int TYPE_SELECTOR = 3;

	// 切换对话框选项
	public final static int TYPE_SELECTOR_ITEM = 8;

	// 文本信息
	public final static int TYPE_TEXT = 1;
	/**
	 * TYPE_DATE is 15, the number StructEditItem gives to TYPE_TEXT_FULL_DISPLAY.
	 */
	public final static int TYPE_DATE = 15;

	// 多选框
	public final static int TYPE_MULTI_CHOICE = 5;

	// ListView
	public final static int TYPE_LIST = 9;

	// 时间设置
	public final static int TYPE_WHEEL_TIME = 6;

	// 只读
	public final static int TYPE_TEXT_RO = 7;

	// 设备区域
	public final static int DEV_ZONE = 1;
	/**
	 * The DEV_ codes 1 to 3 share numbers with TYPE_TEXT, TYPE_SLIP_BUTTON and TYPE_SELECTOR, so a
	 * value from 1 to 3 has one meaning only once the set of constants it belongs to is known.
	 */
	public final static int DEV_REMOTE = 2;
	public final static int DEV_SWITCH = 3;

	// 无线
	public final static int TYPE_WIRELESS = 10;
	// WiFi ssid设置
	public final static int TYPE_WIFI_SSID = 32;
	public final static int TYPE_HOUR_MINITURE = 18;

	// 数字填写框
	public final static int TYPE_NUMBER = 11;

	// 一排显示
	public final static int TYPE_DISPLAY_ONE_ROW = 100;

	// 两排显示
	public final static int TYPE_DISPLAY_TWO_ROW = 101;

	// HUEX开关类型
	public final static int TYPE_SWITCH = 12;
	public final static int TYPE_EDIT_AND_SELECTOR = 31;
	/**
	 * 仅有TextView形式的功能
	 */
	public final static int TYPE_TEXT_ONLY = 13;
	public final static int TYPE_SMART_SWITCH = 14;

	public final static int TYPE_LAYOUT_BUTTON = 16;
	public final static int TYPE_HEAD_TIPS = 17;
	public final static int TYPE_ONE_CONTENT = 25;
	public final static int TYPE_STR_WITH_ADD = 23;
	public final static int TYPE_ENUM = 30;

	// 1、用于查看日志
	public final static int TYPE_LOGS = 19;
	public final static int TYPE_THREE_COLUMN = 24;

	// 2、用于两行的显示，上面是标题，下面是详细的内容
	public final static int TYPE_PAIR_TEXT = 20;
	// 位设置
	public final static int TYPE_BIT_SETTING = 21;
	// 用于搜索IPC
	public final static int TYPE_SEARCH_IPC = 26;
	// 修改用户名和密码
	public final static int TYPE_USER_ACCOUNT = 28;
	// 绑定无线监测设备
	public final static int TYPE_WL_DEV = 29;

	public static final int TYPE_VIDEO_CH = 22;

	// 取对应项的段名
	private String switchName;
	// 取对应项的属性值
	private String xmlVal;
	// 得到当前开关的状态
	private String switchStatusXml;

	// 与提示信息相关的
	//第一排
	private String title;
	private String content;
	//第二排
	private String title2;
	private String content2;
	private String optionName;
	private String label;
	private String devArea;
	private String week;
	private boolean isWithScale;
	private int type;
	private String strUnit;
	private String switchID;
	private HashMap<String, String> mapLabel;
	// 是更新显示的内容而不改变layout
	private int displayType;
	private int numScale;
	// 与SlipButton相关的
	private boolean slipButtonEnable;

	// 与Selector对话框相关的
	private String[] selectorName;

	private int selPosition;// 选择的位置

	/**
	 * displayType starts at TYPE_DISPLAY_ONE_ROW, which at 100 sits apart from the item codes.
	 * type starts at -1, which matches no code until setType runs.
	 */
	public StructXmlParam() {
		displayType = TYPE_DISPLAY_ONE_ROW;
		type = -1;
	}

	public String getDevArea() {
		return devArea;
	}

	public void setDevArea(String area) {
		this.devArea = area;
	}

	/**
	 * This reports the boolean isWithScale, which is stored apart from the numeric numScale, so
	 * setting one leaves the other unchanged.
	 */
	public boolean isNumScale() {
		return isWithScale;
	}

	public void setIsNumScale(boolean isWithScale) {
		this.isWithScale = isWithScale;
	}

	public int getNumScale() {
		return numScale;
	}

	public void setNumScale(int numScale) {
		this.numScale = numScale;
	}

	public String getNumberUnit() {
		return strUnit;
	}

	public void setNumberUnit(String unit) {
		this.strUnit = unit;
	}
	
	public String getSwitchName() {
		return switchName;
	}

	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}

	public String getSwitchID() {
		return switchID;
	}

	public void setSwitchID(String switchID) {
		this.switchID = switchID;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int type) {
		this.displayType = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title) {
		this.title2 = title;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content) {
		this.content2 = content;
	}

	public HashMap<String, String> getMapLabel() {
		return mapLabel;
	}

	/**
	 * The map, and the array in setSelectorNames, are kept by reference, so later changes the
	 * caller makes show through the getters.
	 */
	public void setMapLabel(HashMap<String, String> mapLabel) {
		this.mapLabel = mapLabel;
	}

	/**
	 * Backed by slipButtonEnable, which starts false.
	 */
	public boolean getBtnEnable() {
		return slipButtonEnable;
	}

	public void setBtnEnable(boolean enable) {
		this.slipButtonEnable = enable;
	}

	public String[] getSelectorNames() {
		return selectorName;
	}

	public void setSelectorNames(String[] selectorName) {
		this.selectorName = selectorName;
	}

	public int getSelPosition() {
		return selPosition;
	}

	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
	}

	public String getXmlVal() {
		return this.xmlVal;
	}

	public void setXmlVal(String xmlVal) {
		this.xmlVal = xmlVal;
	}

	/**
	 * Returns switchStatusXml, a field separate from xmlVal, so setXmlVal and
	 * setSwitchStatusXmlVal never overwrite each other.
	 */
	public String getSwitchStatusXmlVal() {
		return this.switchStatusXml;
	}

	public void setSwitchStatusXmlVal(String xmlVal) {
		switchStatusXml = xmlVal;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOptionName() {
		return this.optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	
	public String getWeek(){
		return week;
	}
	public void setWeek(String week){
		this.week = week;
	}

}
