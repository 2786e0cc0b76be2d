/*
 * Checks the frame that XmlDevice puts around requests and how it reads typed replies. FRAME and
 * frame() split a request into a prefix, a four-digit body length, a four-digit pack number, a
 * literal 0000, the XML body and a four-digit trailer. doc() parses reply text. Values are
 * "header|value" strings. The tests cover single values, Err codes, and paged lists where Total,
 * Offset and Ln come before entries L0, L1 and so on. XmlServerTest reuses frame() and doc().
 */
package com.tech.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructSettingWireless;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class XmlDeviceTest {

	/**
	 * Group 1 is the prefix, 2 the length, 3 the pack number, 4 the body and 5 the trailer. \d
	 * matches only ASCII digits, so any other digit fails the match.
	 */
	private static final Pattern FRAME = Pattern.compile("(@ieM|@naP)(\\d{4})(\\d{4})0000(<Root>.*</Root>)(\\d{4})");

	static Document doc(String xml) {
		return XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static Matcher frame(byte[] request) {
		Matcher m = FRAME.matcher(new String(request, StandardCharsets.UTF_8));
		// matches() needs the whole request to fit, so a stray byte before or after the frame
		// fails.
		assertTrue(m.matches());
		return m;
	}

	@Test
	public void requestsAreFramedWithByteLengthAndPackNumber() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Name", "STR,6|门窗");
		Matcher m = frame(XmlDevice.setSimplePara("Host", "SetZone", map, new String[] { "Pos", "Name" }));
		assertEquals("@ieM", m.group(1));
		// Labels follow the given array. A label missing from the map, like Pos, becomes an empty
		// element, and an empty Err is appended last.
		assertEquals("<Root><Host><SetZone><Pos/><Name>STR,6|门窗</Name><Err/></SetZone></Host></Root>", m.group(4));
		// The length field counts UTF-8 bytes: the two Chinese characters take six.
		assertEquals(m.group(4).getBytes(StandardCharsets.UTF_8).length, Integer.parseInt(m.group(2)));
		// The trailer repeats the pack number.
		assertEquals(m.group(3), m.group(5));

		Matcher next = frame(XmlDevice.getP2PServer());
		assertEquals("@naP", next.group(1));
		assertEquals("<Root><Pair><P2p><Addr/><Flag/><Err/></P2p></Pair></Root>", next.group(4));
		// The next request takes the following pack number, n % 9999 + 1: 41 gives 42, and 9999
		// gives 1.
		assertEquals(Integer.parseInt(m.group(3)) % 9999 + 1, Integer.parseInt(next.group(3)));

		// The P2P login body has no frame; a null password is sent with length 0.
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("UserId", "STR,5|admin");
		assertEquals("<Root><Client><Login><UserId>STR,5|admin</UserId><UserPsw/><Err/></Login></Client></Root>",
				new String(XmlDevice.setSimpleParaNoPrefix("Client", "Login", login, new String[] { "UserId", "UserPsw" }), StandardCharsets.UTF_8));
	}

	@Test
	public void framesKeepAsciiDigitsWhateverTheLocale() {
		Locale before = Locale.getDefault();
		// The default locale is switched to Arabic (Egypt) and restored in finally, so other tests
		// keep the original one.
		Locale.setDefault(new Locale("ar", "EG"));
		try {
			Matcher m = frame(XmlDevice.getList(20, "GetTel"));
			// This body is ASCII, so its char count is also its byte count.
			assertEquals(m.group(4).length(), Integer.parseInt(m.group(2)));
			Matcher login = frame(XmlServer.login("8001", "pw"));
			// The server login keeps pack number 0000 under this locale too.
			assertEquals("0000", login.group(3));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void listRequestSendsTheOffset() {
		Matcher m = frame(XmlDevice.getList(20, "GetTel"));
		// Offset 20 goes out as "S32,0,0|20". Total, Ln and Err are empty elements for the panel
		// to fill.
		assertEquals("<Root><Host><GetTel><Total/><Offset>S32,0,0|20</Offset><Ln/><Err/></GetTel></Host></Root>", m.group(4));
	}

	@Test
	public void replyLabelsAreTheFirstThreeLevels() {
		// Labels are the element names at depths one to three. The root need not be named Root,
		// and missing levels are null.
		assertArrayEquals(new String[] { "Root", "Host", "GetTel" }, XmlDevice.getXmlLabel(doc("<Root><Host><GetTel><Err>ERR|00</Err></GetTel></Host></Root>")));
		assertArrayEquals(new String[] { "Root", null, null }, XmlDevice.getXmlLabel(doc("<Root/>")));
		assertArrayEquals(new String[] { "HostUnLogin", "Err", null }, XmlDevice.getXmlLabel(doc("<HostUnLogin><Err>ERR|00</Err></HostUnLogin>")));
	}

	@Test
	public void typedValuesYieldThePartAfterTheBar() {
		assertEquals("5", XmlDevice.getStrResult("S32,0,99|5"));
		// The part after the bar is null when it is empty and when there is more than one bar.
		assertNull(XmlDevice.getStrResult("STR,0|"));
		assertNull(XmlDevice.getStrResult("a|b|c"));
		assertEquals(7, XmlDevice.getS32Value("S32,0,9|7"));
		// A non-numeric value reads as 0.
		assertEquals(0, XmlDevice.getS32Value("S32,0,9|x"));
		assertEquals(Arrays.asList("OPEN", "CLOSE", "STOP"), Arrays.asList(XmlDevice.getEnumResultArray("ENU,OPEN,CLOSE,STOP|CLOSE")));
		// The select position is the index of the value among the ENU names, so CLOSE is 1. A
		// value not among them gives -1.
		assertEquals(1, XmlDevice.getEnumSelectPos("ENU,OPEN,CLOSE,STOP|CLOSE"));
		assertEquals(-1, XmlDevice.getEnumSelectPos("ENU,OPEN,CLOSE|HALF"));
		Document d = doc("<Root><Host><GetNet><Port>S32,1,65535|80</Port></GetNet></Host></Root>");
		// Min and max are the second and third fields of the S32 header: 1 and 65535 here.
		assertEquals(1, XmlDevice.getResultMinValue(XmlDevice.getNode(d, "/Root/Host/GetNet/Port")));
		assertEquals(65535, XmlDevice.getResultMaxValue(XmlDevice.getNode(d, "/Root/Host/GetNet/Port")));
		// parseThird maps each child of the third level to its raw text, header included.
		assertEquals("S32,1,65535|80", XmlDevice.parseThird(d).get("Port"));
	}

	@Test
	public void errSuccessIsExactlyZeroZero() {
		Document ok = doc("<Root><Host><SetTel><Err>ERR|00</Err></SetTel></Host></Root>");
		Document fail = doc("<Root><Host><SetTel><Err>ERR|05</Err></SetTel></Host></Root>");
		Document none = doc("<Root><Host><SetTel><Pos>S32,1,1|2</Pos></SetTel></Host></Root>");
		assertTrue(XmlDevice.parseReqIsSuccess(ok));
		assertFalse(XmlDevice.parseReqIsSuccess(fail));
		// A reply with no Err counts as failure, and getErrNo gives -1 for it. "ERR|05" gives 5.
		assertFalse(XmlDevice.parseReqIsSuccess(none));
		assertTrue(XmlDevice.parseSetIsSuccess(ok, "Host", "SetTel"));
		assertFalse(XmlDevice.parseSetIsSuccess(fail, "Host", "SetTel"));
		assertEquals(0, XmlDevice.getErrNo(XmlDevice.getNode(ok, "/Root/Host/SetTel/Err")));
		assertEquals(5, XmlDevice.getErrNo(XmlDevice.getNode(fail, "/Root/Host/SetTel/Err")));
		assertEquals(-1, XmlDevice.getErrNo(XmlDevice.getNode(none, "/Root/Host/SetTel/Err")));
		// parseSetSuccess is given only the third label.
		assertTrue(XmlDevice.parseSetSuccess(ok, "SetTel"));
		assertFalse(XmlDevice.parseSetSuccess(fail, "SetTel"));
	}

	@Test
	public void listPagesReadLnEntriesFromOffset() {
		Document text = doc("<Root><Host><GetTel><Total>S32,0,10|5</Total><Offset>S32,0,0|2</Offset><Ln>S32,0,10|2</Ln>"
				+ "<L0>STR,3|111</L0><L1>STR,3|222</L1><L2>STR,3|333</L2><Err>ERR|00</Err></GetTel></Host></Root>");
		StructMuxList muxList = XmlDevice.parseListDataThirdLabel(text, "Host", "GetTel");
		assertEquals(5, muxList.getTotal());
		assertEquals(2, muxList.getOffset());
		// Ln bounds the entries, whatever else the reply holds; entries keep their raw text.
		assertEquals(Arrays.asList("STR,3|111", "STR,3|222"), muxList.getStringData());

		StructSettingListString listString = XmlDevice.parseGetListType(text, "GetTel");
		assertEquals(Arrays.asList("111", "222"), listString.getList());
		// Offset 2 plus Ln 2 gives 4, which is below Total 5 and comes back as the offset. Entries
		// lose their headers in this list.
		assertEquals(4, listString.getOffset());

		Document fields = doc("<Root><Host><GetZone><Total>S32,0,10|2</Total><Offset>S32,0,0|0</Offset><Ln>S32,0,10|2</Ln>"
				+ "<L0><Name>STR,4|Door</Name><Type>TYP,A|1</Type></L0><L1><Name>STR,3|Hall</Name></L1><Err>ERR|00</Err></GetZone></Host></Root>");
		StructMutilList multi = XmlDevice.parseMultilList(fields, "GetZone");
		assertEquals(2, multi.getTotal());
		assertEquals(2, multi.getList().size());
		// Each Lk entry becomes a map of its children's raw text. L1 has only Name.
		assertEquals("STR,4|Door", multi.getList().get(0).get("Name"));
		assertEquals("TYP,A|1", multi.getList().get(0).get("Type"));
		StructSettingListString last = XmlDevice.parseGetListType(fields, "GetZone");
		// Here Offset 0 plus Ln 2 reaches Total 2, and the offset reads 0 rather than 2.
		assertEquals(0, last.getOffset());
		// The four-level parse gives one label map per entry, 2 here.
		assertEquals(2, XmlDevice.parseListDataFourLabel(fields, "Host", "GetZone").getLabelData().size());
	}

	@Test
	public void wirelessPagesContinueUntilTotal() {
		StructSettingWireless first = XmlDevice.parseWireless(doc("<Root><Host><SwList><Total>S32,0,9|3</Total><Offset>S32,0,0|0</Offset><Ln>S32,0,9|2</Ln>"
				+ "<L0><Num>S32,0,9|1</Num><Mac>MAC|AA</Mac></L0><L1><Num>S32,0,9|2</Num><Mac>MAC|BB</Mac></L1><Err>ERR|00</Err></SwList></Host></Root>"), "SwList", true);
		// Offset 0 plus Ln 2 is below Total 3, so another request is due and the offset moves to
		// 2.
		assertTrue(first.isReqContinue());
		assertEquals(2, first.getOffset());
		assertEquals("BB", first.getWifiSwitchList().get(1).getMac());
		assertEquals(0, first.getErrNo());

		StructSettingWireless last = XmlDevice.parseWireless(doc("<Root><Host><GetRemote><Total>S32,0,9|3</Total><Offset>S32,0,0|2</Offset><Ln>S32,0,9|1</Ln>"
				+ "<L0>STR,9|123456789</L0><Err>ERR|01</Err></GetRemote></Host></Root>"), "GetRemote", false);
		// Offset 2 plus Ln 1 reaches Total 3, so paging stops and the offset stays at the page's
		// own 2.
		assertFalse(last.isReqContinue());
		assertEquals(2, last.getOffset());
		assertEquals(Arrays.asList("123456789"), last.getList());
		// "ERR|01" is read as 1, and the entry is still parsed.
		assertEquals(1, last.getErrNo());
	}
}
