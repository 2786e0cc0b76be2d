package com.tech.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * A DataInput that reads numbers in little-endian order, the byte order of the native replies
 * (NetManageAll.NACallBack). It reads no more than asked, so the rest of the stream stays for
 * other readers.
 */
public class ReverseDataInput implements DataInput {
	private DataInput m_in;

	public ReverseDataInput(DataInput in) {
		m_in = in;
	}

	public void readFully(byte[] b) throws IOException {
		m_in.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		m_in.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		return m_in.skipBytes(n);
	}

	public boolean readBoolean() throws IOException {
		return m_in.readBoolean();
	}

	public byte readByte() throws IOException {
		return m_in.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return m_in.readUnsignedByte();
	}

	public short readShort() throws IOException {
		return Short.reverseBytes(m_in.readShort());
	}

	public int readUnsignedShort() throws IOException {
		return readShort() & 0xFFFF;
	}

	public char readChar() throws IOException {
		return Character.reverseBytes(m_in.readChar());
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(m_in.readInt());
	}

	public long readLong() throws IOException {
		return Long.reverseBytes(m_in.readLong());
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException {
		return m_in.readLine();
	}

	public String readUTF() throws IOException {
		return m_in.readUTF();
	}
}
