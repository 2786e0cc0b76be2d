package com.tech.struct;

/**
 * A wireless code learned by the host (WlsStudy, FskStudy) or to be saved (WlsSave). errNo 0 is
 * success.
 */
public class StructSettingWirelessAutoCode {
	private int type;		// device type
	private int position;	// device number
	private String code;	// learned code
	private int codeMaxLen;
	private int status;
	private int errNo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCodeMaxLen(int codeMaxLen) {
		this.codeMaxLen = codeMaxLen;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}
}
