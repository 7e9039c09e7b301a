/*
 * Checks JsonCommonParse.parseJsonArray on a notification reply nested three levels deep. Drivers
 * and cars are parsed first. Each car's illegalnote holds notes, and each note's note holds
 * violations. Every level is parsed by its own call on the field the previous call left, so a
 * caller walks the tree one parseJsonArray per level. Values come back through String getters
 * whatever their JSON type. A second test feeds a small XML reply to QuerySaxParse and reads the
 * code, the message and the count.
 */
package cn.evtalia.travelkm.protocol.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evtalia.travelkm.protocol.xml.entity.CarNotification;
import cn.evtalia.travelkm.protocol.xml.entity.CheLiangWeiFa;
import cn.evtalia.travelkm.protocol.xml.entity.DriverNotification;
import cn.evtalia.travelkm.protocol.xml.QuerySaxParse;
import cn.evtalia.travelkm.protocol.xml.entity.IllegalNote;
import cn.evtalia.travelkm.protocol.xml.entity.NotifyQueryEntity;

/**
 * The notification reply is read field by field, nested arrays kept as text for the next parse; the
 * notification query reply in XML gives its code, message and count.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCommonParseTest {

	@Test
	public void notificationReplyFillsPrivateFieldsAndKeepsNestedArraysAsText() throws Exception {
		JSONObject note = new JSONObject("{\"driver\":[{\"cardvetnote\":\"驾驶证即将审验\",\"cardvetnote_id\":7,\"pytestnote\":null}],"
				+ "\"car\":[{\"carNo\":\"云A00001\",\"illegalnote\":[{\"overview\":\"1条违法\",\"illegalnote_id\":\"9\","
				+ "\"note\":[{\"car_no\":\"云A00001\",\"illegal_reason\":\"闯红灯\"}]}]},{\"carNo\":\"云A00002\"}]}");

		List<DriverNotification> drivers = JsonCommonParse.parseJsonArray(note.getJSONArray("driver"), DriverNotification.class);
		assertEquals("驾驶证即将审验", drivers.get(0).getCardvetnote());
		// cardvetnote_id is the JSON number 7 and is read back as the string "7".
		assertEquals("7", drivers.get(0).getCardvetnote_id());
		// JSON null gives Java null, not the text "null" that org.json's getString would return.
		assertNull(drivers.get(0).getPytestnote());

		List<CarNotification> cars = JsonCommonParse.parseJsonArray(note.getJSONArray("car"), CarNotification.class);
		// The illegalnote field of the first car is handed back to the parser to get its notes.
		List<IllegalNote> notes = JsonCommonParse.parseJsonArray(cars.get(0).illegalnote, IllegalNote.class);
		assertEquals("9", notes.get(0).getIllegalnote_id());
		List<CheLiangWeiFa> fouls = JsonCommonParse.parseJsonArray(notes.get(0).note, CheLiangWeiFa.class);
		assertEquals("闯红灯", fouls.get(0).getIllegal_reason());
		// A car without violations gives an empty list, not a failure of the whole sync.
		assertTrue(JsonCommonParse.parseJsonArray(cars.get(1).illegalnote, IllegalNote.class).isEmpty());
	}

	@Test
	public void notificationQueryReplyInXmlGivesCodeMessageAndCount() {
		NotifyQueryEntity reply = new QuerySaxParse("<root><code>1</code><msg>查询成功</msg><number>2</number></root>") {
		}.getPalrseData();
		assertEquals("1", reply.code);
		assertEquals("查询成功", reply.msg);
		// The XML text "2" becomes the int 2.
		assertEquals(2, reply.number);
	}
}
