/*
 * Reads and writes fixed-size binary fields on DataInput and DataOutput streams: int arrays packed
 * one byte per element, and strings padded with zero bytes to a set byte length. The readers
 * mirror the writers, so data written with a given length and order must be read back with the
 * same length and order. For example, writeString8859 with length 16 pairs with readString8859
 * with length 16, and writeIntToByte of n values pairs with readByteToInt of n.
 */
package com.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StreamUtil
{
	//向二进制数据流中按字节写入一个int数组，每个元素写入一个字节
	public static void writeIntToByte(DataOutput os, int[] value) throws IOException 
	{
		for (int nIdx = 0; nIdx < value.length; nIdx++) {
			// writeByte keeps only the low 8 bits, so 300 goes out as 44 and -1 as 0xFF, which
			// readByteToInt returns as 255.
			os.writeByte(value[nIdx]);
		}
	}

	//向二进制数据流中按字节写入一个int的二维数组
	public static void writeIntIntToByte(DataOutput os, int[][] value) throws IOException
	{
		for (int nIdx = 0; nIdx < value.length; nIdx++) {
			// Rows are written back to back with each row's own length and no separators, so
			// readByteToIntInt can rebuild the array only when every row has col elements.
			for(int nJdx= 0;nJdx< value[nIdx].length;nJdx++){
				os.writeByte(value[nIdx][nJdx]);
			}
		}
	}

	/**************************************************************************
	 * @brief  读取指定数量的字节，按无符号值存入int数组
	 * @param  DataInput
	 * @param  读取字节的数量
	 * @return 返回读取字节数组
	 **************************************************************************/
	public static int[] readByteToInt(DataInput is, int length)
			throws IOException
	{
		int[] iTemp = new int[length];
		for (int i = 0; i < iTemp.length; i++) {
			// Masking with 0xFF turns the signed byte into 0-255; for example, byte -2 becomes
			// 254.
			iTemp[i] = is.readByte() & 0xFF;
		}
		return iTemp;
	}

	/**************************************************************************
	 * @brief  读取一个int的二维数据
	 * @param  DataInput
	 * @param  行数
	 * @param  列数
	 **************************************************************************/
	public static int[][] readByteToIntInt(DataInput is, int row, int col)
			throws IOException
	{
		int[][] iTemp = new int[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				// Fills the array row by row, matching the order writeIntIntToByte writes.
				iTemp[i][j] = is.readByte() & 0xFF;
			}
		}
		return iTemp;
	}

	/**************************************************************************
	 * @brief  读取一个ISO-8859-1类型的字符串
	 * @param  DataInput
	 * @param  字符长度
	 * @return 返回一个字符串
	 **************************************************************************/
	public static String readString8859(DataInput is, int length)
			throws IOException
	{
		// trim removes the zero padding the writers add, because it strips every leading and
		// trailing char up to U+0020, so spaces at the ends of the real text are lost too.
		return readString(is, length, "ISO-8859-1").trim();
	}

	/**************************************************************************
	 * @brief  读取一个GBK类型的字符串
	 * @param  DataInput
	 * @param  字符长度
	 * @return 返回一个字符串
	 **************************************************************************/
	public static String readStringGbk(DataInput is, int length)
			throws IOException
	{
		return readString(is, length, "GBK").trim();
	}

	/**************************************************************************
	 * @brief  根据长度读取一个字符串
	 * @param  DataInput
	 * @param  字符长度
	 * @param  字符编码
	 * @return 返回一个字符串
	 **************************************************************************/
	public static String readString(DataInput is, int length,
			String charset) throws IOException
	{
		byte[] buf = new byte[length];
		// readFully blocks until length bytes arrive and throws EOFException if the stream ends
		// first.
		is.readFully(buf);

		// Throws UnsupportedEncodingException when the charset name is unknown.
		return new String(buf, charset);
	}

	/**************************************************************************
	 * @brief  按固定长度写入一个字符串
	 * @param  DataOut
	 * @param  写入的字符串
	 * @param  写入长度
	 **************************************************************************/
	public static void writeString(DataOutput os, String s, int length)
			throws IOException
	{
		byte[] buf = new byte[length];
		// getBytes with no argument uses the platform default charset, so the bytes can differ
		// from those of the GBK and ISO-8859-1 variants.
		byte[] temp = s.getBytes();
		// Bytes after the text stay zero and pad the field; if the encoded text is longer than
		// length, arraycopy throws IndexOutOfBoundsException and nothing is written.
		System.arraycopy(temp, 0, buf, 0, temp.length);

		os.write(buf);
	}

	/**************************************************************************
	 * @brief  写入一个ISO-8859-1类型的字符串
	 * @param  DataOut
	 * @param  写入的字符串
	 * @param  写入长度
	 **************************************************************************/
	public static void writeString8859(DataOutput os, String s, int length)
			throws IOException
	{
		byte[] buf = new byte[length];
		// Characters outside ISO-8859-1 are encoded as the replacement byte '?'.
		byte[] temp = s.getBytes("ISO-8859-1");
		System.arraycopy(temp, 0, buf, 0, temp.length);

		os.write(buf);
	}

	/**************************************************************************
	 * @brief  写入一个GBK类型的字符串
	 * @param  DataOut
	 * @param  写入的字符串
	 * @param  写入长度
	 **************************************************************************/
	public static void writeStringGbk(DataOutput os, String s, int length)
			throws IOException
	{
		byte[] buf = new byte[length];
		// GBK uses two bytes for each Chinese character, so length counts bytes, not characters:
		// four such characters need 8.
		byte[] temp = s.getBytes("GBK");
		System.arraycopy(temp, 0, buf, 0, temp.length);

		os.write(buf);
	}
}
