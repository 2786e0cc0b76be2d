/*
 * Holds a device's network login record and writes it as one binary block: name, server address
 * and port, account id and password, device id, uuid, channel and type. getByteArrayOutputStream
 * builds the block into a new in-memory stream, while writeObject appends the same fields in the
 * same order to a caller's DataOutput. Both then log the record through toString.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructNetInfo {
	/**
	 * getClass() makes the tag follow the runtime class, giving Struct_StructNetInfo for this
	 * class itself.
	 */
	private final String TAG = "Struct_" + getClass().getSimpleName();

	public static final int ERROR_NO = 0;// 无错误
	public static final int ERROR_NET = -10;// 0xfffffff6 未与路由器连接
	public static final int ERROR_DATE = -3;// 0xfffffffd 无法获取设备时间
	public static final int ERROR_PASSWORD = 112;// 密码错误
	public static final int ERROR_USER = 117;// 无此用户

	public static final int TYPE_LOCAL = 0;
	public static final int TYPE_CMS = 1;

	/**
	 * Both write methods pass these widths to StreamUtil along with each string.
	 */
	private int STR_SIZE_NAME = 32;
	private int STR_SIZE_DOMAIN = 128;
	private int STR_SIZE_ID = 32;
	private int STR_SIZE_PSW = 16;
	private int STR_SIZE_DID = 32;
	private int STR_SIZE_UUID = 16;

	private String name = "IPC";
	private String domain = "203.0.113.10";
	private int port = 8000;
	private String id = "";
	private String psw = "";
	private String did = "";
	private String uuid = "";
	private char ch = 0;
	/**
	 * type starts at 1, the value of TYPE_CMS. Both ch and type are kept as char but are read and
	 * set as int.
	 */
	private char type = 1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getCh() {
		return (int) ch;
	}

	/**
	 * The int is cast to char, keeping its low 16 bits, and DataOutput.write then sends only the
	 * low 8 bits. For example, setCh(257) stores 257 and getCh returns 257, yet the byte written
	 * is 1.
	 */
	public void setCh(int ch) {
		this.ch = (char) ch;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = (char) type;
	}

	public String getTAG() {
		return TAG;
	}

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(byteArrayOutputStream);
		// Fields go through the ReverseDataOutput wrapper in the fixed order name, domain, port,
		// id, psw, did, uuid, ch, type, and a reader has to take them in that order.
		DataOutput dOut = new ReverseDataOutput(os);

		StreamUtil.writeString(dOut, name, STR_SIZE_NAME);
		StreamUtil.writeString(dOut, domain, STR_SIZE_DOMAIN);
		dOut.writeInt(port);
		StreamUtil.writeString8859(dOut, id, STR_SIZE_ID);
		StreamUtil.writeString8859(dOut, psw, STR_SIZE_PSW);
		StreamUtil.writeString8859(dOut, did, STR_SIZE_DID);
		StreamUtil.writeString8859(dOut, uuid, STR_SIZE_UUID);
		dOut.write(ch);
		dOut.write(type);

		Log.d(TAG, "Send : " + toString());

		return byteArrayOutputStream;
	}

	/**
	 * 保存对象
	 * 
	 * @param out
	 *            输出流
	 * @throws IOException
	 */
	public void writeObject(DataOutput out) throws IOException {
		// This writes to the given out as is, without the ReverseDataOutput wrapper that
		// getByteArrayOutputStream adds, so the byte form of port depends on which DataOutput the
		// caller supplies.
		StreamUtil.writeString(out, name, STR_SIZE_NAME);
		StreamUtil.writeString(out, domain, STR_SIZE_DOMAIN);
		out.writeInt(port);
		StreamUtil.writeString8859(out, id, STR_SIZE_ID);
		StreamUtil.writeString8859(out, psw, STR_SIZE_PSW);
		StreamUtil.writeString8859(out, did, STR_SIZE_DID);
		StreamUtil.writeString8859(out, uuid, STR_SIZE_UUID);
		out.write(ch);
		out.write(type);

		Log.d(TAG, "Send : " + toString());
	}

	@Override
	public String toString() {
		// 密码不输出，避免写入日志
		return "{" + "name  = '" + name + '\'' + ", domain  = '" + domain
				+ '\'' + ", port = " + port + ", id = '" + id + '\''
				+ ", psw = '***'" + ", did = '" + did + '\''
				+ ", uuid = '" + uuid + '\'' + ", ch = " + (int) ch
				+ ", type = " + (int) type + '}';
	}

	/**
	 * 获取对象的大小
	 */
	public static int getSize() {
		// This is a fixed constant, not computed from the STR_SIZE fields: the six strings, port,
		// ch and type come to 32 + 128 + 4 + 32 + 16 + 32 + 16 + 1 + 1 bytes. Changing a width does
		// not update it.
		return 262;
	}

}
