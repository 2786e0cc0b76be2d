/*
 * Feeds raw server replies to NetManageAll.NACallBack and checks the messages its registered
 * handler receives on the main looper. A reply starts with a 32-byte DID, which is ASCII text
 * padded with zero bytes. A DID alone yields a message with no object, and a DID followed by XML
 * yields a parsed StructDocument.
 */
package com.seldeto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tech.struct.StructDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetManageAllTest {

	@Test
	public void serverRepliesAreReadAfterTheThirtyTwoByteDid() {
		final List<Message> received = new ArrayList<Message>();
		NetManageAll.getSingleton().registerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The dispatched message is recycled once handleMessage returns, so a copy is kept
				// for the assertions.
				received.add(Message.obtain(msg));
			}
		});
		byte[] did = new byte[32];
		byte[] text = "0000-000000-00000".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, did, 0, text.length);
		byte[] xml = "<Root><Pair><P2p><Addr>STR,11|panel.local</Addr></P2p></Pair></Root>".getBytes(StandardCharsets.UTF_8);
		byte[] reply = new byte[32 + xml.length];
		System.arraycopy(did, 0, reply, 0, 32);
		System.arraycopy(xml, 0, reply, 32, xml.length);

		NetManageAll.getSingleton().NACallBack(did);
		NetManageAll.getSingleton().NACallBack(reply);
		// Delivery is posted to the main looper, so nothing reaches the list until the looper is
		// run idle here.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, received.size());
		// The DID alone answers whether the connection was made.
		assertEquals(12285, received.get(0).what);
		assertNull(received.get(0).obj);
		// The XML after byte 32 arrives as a document whose last label is the third level, P2p,
		// with the value text kept whole.
		assertEquals(4660, received.get(1).what);
		StructDocument doc = (StructDocument) received.get(1).obj;
		assertEquals("P2p", doc.getLastLabel());
		assertEquals("STR,11|panel.local", doc.getDocument().getElementsByTagName("Addr").item(0).getTextContent());
	}
}
