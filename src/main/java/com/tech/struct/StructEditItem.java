/*
 * Holds the state of one row in an editable settings list. The type field picks the widget kind,
 * and the title and content strings (with a second pair) carry its text. Other fields hold what
 * each kind needs: selector options and position, numeric bounds, the switch enable flag, and text
 * input limits and hint. Every member is a plain getter and setter with no checks, so whoever
 * builds the list fills in the fields its chosen type uses and leaves the rest at their defaults.
 */
package com.tech.struct;

public class StructEditItem {
	/**
	 * Each number from 1 to 16 is used once among these item type codes, and fourteen of them have
	 * a same-named code with the same number in StructXmlParam.
	 */
	public final static int TYPE_TEXT = 1;
	public final static int TYPE_EMPTY = 4;//尾部的空项目
	public final static int TYPE_WHEEL_TIME = 6;// 时间转轮
	public final static int TYPE_TEXT_RO = 7;
	public final static int TYPE_SELECTOR_ITEM = 8;
	public final static int TYPE_LIST = 9;
	public final static int TYPE_WIRELESS = 10;
	public final static int TYPE_NUMBER = 11;
	public final static int TYPE_SWITCH = 12;
	public final static int TYPE_TEXT_ONLY = 13;
	public final static int TYPE_SMART_SWITCH = 14;
	/**
	 * StructXmlParam uses 15 for TYPE_DATE, so a 15 means a different kind depending on which
	 * class's codes it is read against.
	 */
	public final static int TYPE_TEXT_FULL_DISPLAY = 15;
	/**
	 * Here pair text is 16, while StructXmlParam's TYPE_PAIR_TEXT is 20.
	 */
	public final static int TYPE_PAIR_TEXT = 16;//一行显示两个信息
	/**
	 * The TYPE_REG_ codes reuse 1 to 4, the same numbers as TYPE_TEXT, TYPE_SLIP_BUTTON,
	 * TYPE_SELECTOR and TYPE_EMPTY, so checking a number against the wrong set of constants gives
	 * a false match.
	 */
	public final static int TYPE_REG_IP = 1;
	public final static int TYPE_REG_NUM_LEN = 2;
	public final static int TYPE_REG_NUM_FIX_LEN = 3;
	public final static int TYPE_REG_NUM_VAL = 4;
	public final static int TYPE_SELECTOR = 3;//选择对话框
	public final static int TYPE_MULTI_CHOICE = 5;
	public final static int TYPE_SLIP_BUTTON = 2;
	private String title;
	private String content;
	private String title2;
	private String content2;
	private int type;
	private boolean selected;//如果在listview里的editTitle，那么selected用来表示当前item是否被选中
	private int selectedPos;//selector类型所选择的位置
	private int maxVal;//设置数值类型 max值
	private int minVal;//设置数值类型 min值
	private String[] selectors;//选择器的选项
	private int status;//selector的状态
	private boolean btnEnable;//SlipButton 是否可以使用
	private int inputMaxLen;//EditText 限制输入长度
	private int inputMinLen;
	private int textInputType;
	private int textRegType;//文本输入域的方式
	private String m_txtHint;//文本输入域的hint
	/**
	 * Only title, content and type come from the caller. The three fields zeroed here already
	 * default to 0 in Java, and every other number, flag and reference stays 0, false or null
	 * until a setter runs.
	 */
	public StructEditItem(String title, String content,int type){
		this.title = title;
		this.content = content;
		this.type = type;
		this.textInputType = 0;
		this.inputMaxLen = 0;
		this.textRegType = 0;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean m_bSelected) {
		this.selected = m_bSelected;
	}
	public int getSelectedPos() {
		return selectedPos;
	}
	public void setSelectedPos(int m_selectedPos){
		selectedPos = m_selectedPos;
	}
	
	public int getMaxVal() {
		return maxVal;
	}

	/**
	 * Neither bound setter looks at the other, so nothing here keeps minVal at or below maxVal.
	 */
	public void setMaxVal(int m_MaxVal) {
		this.maxVal = m_MaxVal;
	}
	
	public int getMinVal() {
		return minVal;
	}

	public void setMinVal(int m_MinVal) {
		this.minVal = m_MinVal;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String m_title) {
		title = m_title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String m_content) {
		content = m_content;
	}

	public int getType() {
		return type;
	}

	public void setType(int m_type) {
		type = m_type;
	}
	public int getTextInputType(){
		return textInputType;
	}
	public void setTextInputType(int m_textInputtype){
		textInputType = m_textInputtype;
	}
	public String getTxtHint(){
		return m_txtHint;
	}
	public void setTxtHint(String m_txtHint){
		this.m_txtHint = m_txtHint;
	}
	public String[] getSelectors(){
		return selectors;
	}
	/**
	 * The array is stored as given, not copied, so later changes the caller makes to it show up
	 * through getSelectors.
	 */
	public void setSelectors(String[] m_selectors){
		selectors = m_selectors;
	}
	public int getStatus(){
		return status;
	}
	public void setStatus(int m_status){
		status = m_status;
	}
	public boolean getBtnEnable(){
		return btnEnable;
	}
	public void setBtnEnable(boolean m_btnEnable){
		btnEnable = m_btnEnable;
	}
	public int getInputMaxLen(){
		return inputMaxLen;
	}
	public void setInputMaxLen(int m_inputMaxLen){
		inputMaxLen = m_inputMaxLen;
	}
	
	public int getInputMinLen(){
		return inputMinLen;
	}
	public void setInputMinLen(int m_inputMinLen){
		inputMinLen = m_inputMinLen;
	}
	
	public int getTextRegType(){
		return textRegType;
	}
	public void setTextRegType(int m_textRegType){
		textRegType = m_textRegType;
	}
	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String m_title) {
		title2 = m_title;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String m_content) {
		content2 = m_content;
	}
}
