/*
 * Checks XmlServer on four things: the framed login and push-register requests, reading Err from
 * replies, reading the device list, and the device list kept in a file that later calls edit and
 * read back. The frame and doc helpers come from XmlDeviceTest.
 */
package com.tech.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tech.struct.StructP2pDevInfo;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;

@RunWith(RobolectricTestRunner.class)
public class XmlServerTest {

	@Test
	public void loginIsFramedWithPackNumberZero() {
		// The token comes from saved preferences and is written with its length in the STR header,
		// so the expected body is built from it.
		String token = SharedPreferencesUtil.getPushToken();
		Matcher m = XmlDeviceTest.frame(XmlServer.login("8001", "pw"));
		assertEquals("@ieM", m.group(1));
		// Login carries pack number 0000 in both the header and the trailer.
		assertEquals("0000", m.group(3));
		assertEquals("0000", m.group(5));
		// Length is compared with the char count, which equals the byte count for an ASCII body.
		assertEquals(m.group(4).length(), Integer.parseInt(m.group(2)));
		// Each STR and PWD header carries the value's length: "8001" gives 4 and "pw" gives 2.
		// Unset fields are empty elements before Err.
		assertEquals("<Root><Pair><Client><Id>STR,4|8001</Id><Pwd>PWD,2|pw</Pwd><Type>TYP,ANDROID|0</Type>"
				+ "<Token>STR," + token.length() + "|" + token + "</Token><Action>TYP,IN|0</Action><PemNum>STR,5|43</PemNum>"
				+ "<DevVersion/><DevType/><Err/></Client></Pair></Root>", m.group(4));

		Matcher push = XmlDeviceTest.frame(XmlServer.pushRegister("abc"));
		// Push registration takes a nonzero pack number, repeated in the trailer.
		assertTrue(Integer.parseInt(push.group(3)) > 0);
		assertEquals(push.group(3), push.group(5));
	}

	@Test
	public void replyErrAndDeviceListAreRead() {
		Document reply = XmlDeviceTest.doc("<Root><Pair><Client><Mode>S32,0,1|1</Mode><Err>ERR|01</Err></Client></Pair></Root>");
		// getResultErr gives the text after the bar of Err under the named third label, and null
		// when that label is absent.
		assertEquals("01", XmlServer.getResultErr(reply, "Client"));
		assertNull(XmlServer.getResultErr(reply, "P2p"));

		Document list = XmlDeviceTest.doc("<Root><Push><GetDevList><TotalN>S32,0,9|3</TotalN><ListN>S32,0,9|3</ListN>"
				+ "<List0><Did>STR,4|FOUS</Did><Psw>PWD,1|a</Psw><EventNum>S32,0,9|2</EventNum><Owner>STR,16|me</Owner></List0>"
				+ "<List1><Psw>PWD,1|b</Psw><EventNum>S32,0,9|0</EventNum></List1>"
				+ "<List2><Did>STR,4|KNLG</Did><Psw>PWD,0|</Psw><EventNum>S32,0,9|0</EventNum></List2>"
				+ "<Err>ERR|00</Err></GetDevList></Push></Root>");
		// Entries run from List0 up to ListN minus one. Owner fills the tel field and EventNum the
		// notice count.
		List<StructP2pDevInfo> devices = XmlServer.parseDevList(list);
		// An entry without a Did is skipped.
		assertEquals(2, devices.size());
		assertEquals("FOUS", devices.get(0).getDid());
		assertEquals("a", devices.get(0).getPsw());
		assertEquals(2, devices.get(0).getNoticeCnt());
		assertEquals("me", devices.get(0).getTel());
		assertEquals("KNLG", devices.get(1).getDid());
		// "PWD,0|" has nothing after the bar, so the password reads as null.
		assertNull(devices.get(1).getPsw());
	}

	@Test
	public void savedDeviceListTakesANewPasswordAndRemovalsInTurn() {
		StringBuilder xml = new StringBuilder("<Root><Push><GetDevList><TotalN>S32,0,9|3</TotalN><ListN>S32,0,9|3</ListN>");
		for (int i = 0; i < 3; i++) {
			xml.append("<List" + i + "><Did>STR,6|FOUS-" + i + "</Did><Psw>PWD,3|old</Psw><EventNum>S32,0,9|0</EventNum>"
					+ "<Owner>STR,16|me</Owner></List" + i + ">");
		}
		// Saving writes the three-entry list to the file that readDevListXmlFile reads back.
		assertTrue(XmlServer.saveIpcListToFile(XmlDeviceTest.doc(xml + "<Err>ERR|00</Err></GetDevList></Push></Root>")));

		StructP2pDevInfo changed = new StructP2pDevInfo();
		changed.setDid("FOUS-1");
		changed.setPsw("new");
		// The index names which saved entry takes the new password, here the second.
		assertTrue(XmlServer.modifyPwdToFile(changed, 1));
		assertEquals("new", XmlServer.parseDevList(XmlServer.readDevListXmlFile()).get(1).getPsw());

		// Removals go by DID, one after another: removing FOUS-0 first must not stop FOUS-1 from
		// being found.
		assertTrue(XmlServer.removeIpcToFile("FOUS-0"));
		assertTrue(XmlServer.removeIpcToFile("FOUS-1"));
		Document saved = XmlServer.readDevListXmlFile();
		// ListN is lowered with each removal, from 3 to 1.
		assertEquals("1", XmlServer.getResult(XmlServer.getNode(saved, "/Root/Push/GetDevList/ListN")));
		List<StructP2pDevInfo> left = XmlServer.parseDevList(saved);
		assertEquals(1, left.size());
		assertEquals("FOUS-2", left.get(0).getDid());
	}
}
