/*
 * Serialises a fully set StructNetInfo and checks its 262-byte layout field by field. Text fields
 * have fixed widths and are padded with zero bytes. The port is four bytes, little-endian, and two
 * single bytes close the record.
 */
package com.tech.struct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StructNetInfoTest {

	private static String field(byte[] b, int from, int len) {
		// ISO-8859-1 maps each byte to one char, so byte offsets match the string and zero padding
		// stays visible as NUL chars.
		return new String(Arrays.copyOfRange(b, from, from + len), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void netInfoIsFixedWidthFieldsWithLittleEndianPort() throws Exception {
		StructNetInfo info = new StructNetInfo();
		info.setName("cam");
		info.setDomain("panel.local");
		info.setPort(0x12345678);
		info.setId("8001");
		info.setPsw("pw");
		info.setDid("FOUS-000001-ABCDE");
		info.setUuid("ma10abc");
		info.setCh(2);
		info.setType(StructNetInfo.TYPE_CMS);

		byte[] b = info.getByteArrayOutputStream().toByteArray();
		assertEquals(262, b.length);
		assertEquals(b.length, StructNetInfo.getSize());
		// Bytes 0 to 31 hold "cam" plus 29 zero bytes, checked untrimmed. The later text fields
		// are trimmed, which strips NUL padding because trim removes chars up to space.
		assertEquals("cam" + new String(new char[29]), field(b, 0, 32));
		assertEquals("panel.local", field(b, 32, 128).trim());
		// 0x12345678 at bytes 160 to 163 is written low byte first: 78 56 34 12.
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, Arrays.copyOfRange(b, 160, 164));
		assertEquals("8001", field(b, 164, 32).trim());
		assertEquals("pw", field(b, 196, 16).trim());
		assertEquals("FOUS-000001-ABCDE", field(b, 212, 32).trim());
		assertEquals("ma10abc", field(b, 244, 16).trim());
		// Channel 2 and the CMS type, written as 1, are the last two bytes, 260 and 261.
		assertEquals(2, b[260]);
		assertEquals(1, b[261]);
	}
}
