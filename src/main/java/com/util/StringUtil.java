/*
 * Static string helpers with no shared state. They map short codes to display strings and convert
 * text to and from hex in a named charset. They also run regex checks on digit strings, IPv4 and
 * MAC addresses, a dotted date-time and a nine-digit code. The hex functions are inverses:
 * toCodeFormatHexStr emits two lowercase digits per byte, and HexStringToFormatCode reads those
 * pairs back through HexString2Bytes and parse.
 */
package com.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
	/**************************************************************************
	 * @brief  比较匹配两个数组中的字符,并返回另一个数组中的内容
	 * @param  需要匹配比较的字符集
	 * @param  本地短字符串集
	 * @param  需要返回的长字符串集
	 * @return 返回与列表匹配的对应长字符串集
	 **************************************************************************/
	public static List<String> matchLocalStr(List<String> inShortList, String[] localShortArr, String[] localArr)
	{
		List<String> matchStrList = new ArrayList<String>();
		int i, j;

		// A null or empty input list returns null rather than an empty list.
		if(inShortList != null && inShortList.size() > 0)
		{
			for(i =0;i < inShortList.size();i++)
			{
				// Null or empty entries are skipped and add nothing, so the result can be shorter
				// than the input.
				if(null == inShortList.get(i) || inShortList.get(i).length() == 0)
					continue;
				for(j = 0;j < localShortArr.length;j++)
				{
					if(inShortList.get(i).equals(localShortArr[j]))
					{
						// localArr is indexed by the position matched in localShortArr, so the two
						// arrays must be parallel, with localArr at least as long.
						matchStrList.add(localArr[j]);
						break;
					}
				}
				// j equals the length only when the loop ran to the end without a break; for
				// example, input [b, x] with short [a, b] and long [Alpha, Beta] gives [Beta,
				// unknown].
				if(j == localShortArr.length)
				{
					matchStrList.add("unknown");
				}
			}
		}
		else
			return null;

		return matchStrList;
	}	

	/**************************************************************************
	 * @brief  把一个字符串转换成一个编码格式的16进制字符串
	 * @param  传入的字符串
	 * @param  编码格式
	 * @return 返回编码格式的16进制字符串
	 **************************************************************************/
	public static String toCodeFormatHexStr(String inputStr,String codeFormat){
		String hexStr = null;
		if(inputStr != null && codeFormat != null){
			StringBuilder outSB = new StringBuilder();
			byte[] buf = null;
			try {
				// An unknown charset name prints the stack trace and returns null, the same result
				// as null input.
				buf = inputStr.getBytes(codeFormat);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			for(int i=0,j=buf.length;i<j;i++){
				// Two digits a byte, as HexString2Bytes reads them back: 0x0A gives "0a".
				outSB.append(String.format("%02x", buf[i]&0xff));
			}
			hexStr = outSB.toString();
		}
		return hexStr;
	}

	public static byte[] HexString2Bytes(String hexstr)  
	{  
		// An odd-length string loses its last digit: "41f" yields the single byte 0x41.
		byte[] b = new byte[hexstr.length() / 2];  
		int j = 0;  
		for (int i = 0; i < b.length; i++) {  
			char c0 = hexstr.charAt(j++);  
			char c1 = hexstr.charAt(j++);  
			// High nibble first: "4f" gives (4 << 4) | 15 = 0x4F.
			b[i] = (byte) ((parse(c0) << 4) | parse(c1));  
		}  
		return b;
	}  

	private static int parse(char c) {  
		// Lowercase and uppercase letters both map to 10-15, so 'f' and 'F' each give 15.
		if (c >= 'a')  
			return (c - 'a' + 10) & 0x0f;  
		if (c >= 'A')  
			return (c - 'A' + 10) & 0x0f;  
		return (c - '0') & 0x0f;  
	}  

	public static String HexStringToFormatCode(String hexstr,String strFormatCode)
	{
		byte[] bb = null;
		String strDest = null;

		if(hexstr == null || strFormatCode == null)
			return strDest;

		bb = StringUtil.HexString2Bytes(hexstr); 
		try {
			// An unknown charset prints the stack trace and leaves strDest null.
			strDest = new String(bb,strFormatCode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		return strDest;
	}

	//判断是否为数字,并且数字在两者之间
	public static boolean isRegNumVal(String inputStr, int val1, int val2) {
		// [0-9]* also matches the empty string, which then fails parseInt and returns false; digit
		// strings beyond the int range likewise end in NumberFormatException and false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(inputStr);
		if (!isNum.matches()) {
			return false;
		} else {
			int intVal1 = 0;
			try {
				intVal1 = Integer.parseInt(inputStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}
			// Both bounds are inclusive: with 1 and 65535, "65535" passes and "0" fails.
			if (intVal1 < val1 || intVal1 > val2) {
				return false;
			}
		}
		return true;
	}

	//判断是否为数字,并且长度在两者之间
	public static boolean isRegNumLen(String inputStr, int val1, int val2) {
		// Only the length is checked, so the empty string passes when val1 is 0, unlike in
		// isRegNumVal.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(inputStr);
		if (!isNum.matches()) {
			return false;
		} else {
			int len = inputStr.length();
			if (len < val1 || len > val2) {
				return false;
			}
		}
		return true;
	}

	//判断一个IP地址是否为合法的IP地址
	public static boolean isIp(String strIpAddress){
		// Each of the four dot-separated parts must be 0-255 without leading zeros, or a single
		// '*'.
		Pattern pattern = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
		Matcher isNum = pattern.matcher(strIpAddress);
		if (!isNum.matches()) {
			return false;
		} else {
			return true;
		}
	}

	//判断一个MAC地址是否为合法的MAC地址
	public static boolean isMac(String strMacAddress){
		// Requires six two-hex-digit groups joined by colons; hyphen separators or single-digit
		// groups fail.
		Pattern pattern = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");
		Matcher isNum = pattern.matcher(strMacAddress);
		if (!isNum.matches()) {
			return false;
		} else {
			return true;
		}
	}

	//把格式为2015.06.16.14.55.36格式的时间日期格式化为2015-06-16 14:55:36
	public static String formatDateTime(String strInput){
		// Null input, input that is not 19 chars long, or input that does not split into exactly
		// six parts is returned unchanged.
		if(strInput == null || strInput.length() != 19){
			return strInput;
		}
		String strTemp[] = strInput.split("\\.");
		StringBuilder strBuffer = new StringBuilder();
		if(strTemp.length == 6){
			strInput = strBuffer.append(strTemp[0]+"-").append(strTemp[1]+"-").append(strTemp[2]+" ").append(strTemp[3]+":").append(strTemp[4]+":").append(strTemp[5]).toString();
		}

		return strInput;
	}

	//判断是否为数字字符串
	public static boolean isNumeric(String str) {
		// The pattern matches the empty string, so isNumeric("") is true.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	//空码视为正确，否则须为9位，每3位一组且数值小于256
	public static boolean isWirelessCodeCorrect(String code) {
		if (null == code || code.length() == 0) {
			return true;
		} else if (code.length() != 9) {
			return false;
		}
		// Checks three 3-char groups: "255000128" gives 255, 0 and 128 and passes, while a group
		// above 255 or containing non-digits returns false.
		for (int i = 0; i < 9; i = i + 3) {
			try {
				int iParse = Integer.valueOf(code.substring(i, ((i + 3))));
				if (iParse < 256) {
					continue;
				} else {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}
}
