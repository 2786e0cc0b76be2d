package com.tech.io;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A DataOutput that writes numbers in little-endian order, the byte order of the native
 * structures (StructNetInfo). Bytes and strings pass through unchanged.
 */
public class ReverseDataOutput implements DataOutput {
	private DataOutput m_out;

	public ReverseDataOutput(DataOutput out) {
		m_out = out;
	}

	public void write(int b) throws IOException {
		m_out.write(b);
	}

	public void write(byte[] b) throws IOException {
		m_out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		m_out.write(b, off, len);
	}

	public void writeBoolean(boolean v) throws IOException {
		m_out.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		m_out.writeByte(v);
	}

	public void writeShort(int v) throws IOException {
		m_out.writeShort(Short.reverseBytes((short) v));
	}

	public void writeChar(int v) throws IOException {
		m_out.writeChar(Character.reverseBytes((char) v));
	}

	public void writeInt(int v) throws IOException {
		m_out.writeInt(Integer.reverseBytes(v));
	}

	public void writeLong(long v) throws IOException {
		m_out.writeLong(Long.reverseBytes(v));
	}

	public void writeFloat(float v) throws IOException {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s) throws IOException {
		m_out.writeBytes(s);
	}

	public void writeChars(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	public void writeUTF(String s) throws IOException {
		m_out.writeUTF(s);
	}
}
