/*
 * Runs KmWebService and KsoapHelper against StubServer, which is started once when the class loads
 * and reset before every test. The first test covers the three outcomes a query caller must tell
 * apart: a list of entities, an empty list when no row matches, and null when the service call
 * fails. The second sends one request through both getDataEntity overloads, the keys/values one
 * and the Map one, and requires the same code, count and rows; it also requires
 * getAllDataFromServer and getAllData to agree.
 */
package cn.evtalia.travelkm.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.evtalia.stub.StubServer;
import cn.evtalia.travelkm.db.entity.CarTransgress;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.protocol.soap.KmWebService;
import cn.evtalia.travelkm.protocol.soap.KsoapHelper;
import cn.evtalia.travelkm.protocol.soap.entity.WsdlEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 综合查询的两个通道与登录规则，对替身服务器运行
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteQueryTest {

	static {
		StubServer.start();
	}

	@Before
	public void setUp() {
		StubServer.reset();
	}

	@Test
	public void queryRowsBecomeEntitiesEmptyWhenNoneNullWhenTheServiceFails() {
		List<DriverInf> drivers = KmWebService.queryJsyxx("110101199001010011", "李四", "4888", null);
		assertEquals(1, drivers.size());
		assertEquals("530100004888", drivers.get(0).getDocument_no());
		// Both values come back as strings, including the count "6".
		assertEquals("6", drivers.get(0).getLjjf());
		List<CarTransgress> foul = KmWebService.queryWfxx("02", "云A00001", "21-1");
		// On violation rows the score is an int and the date is "yyyy-MM-dd HH:mm:ss" text.
		assertEquals(6, foul.get(0).getTransgress_score());
		assertEquals("2014-05-12 08:30:00", foul.get(0).getTransgress_date());

		// The plate is the same, but the third value matches no vehicle, so the result is an empty
		// list rather than null.
		assertEquals(0, KmWebService.queryClxx("02", "云A00001", "9999", null).size());
		// The next service call fails, so this query returns null instead of a list.
		StubServer.failNext(1);
		assertNull(KmWebService.queryClxx("02", "云A00001", "21-1", null));
	}

	@Test
	public void soapPathAnswersAsTheJsonGateway() {
		String[] keys = { "sfzmhm", "xm", "kskm" };
		String[] values = { "110101199001010044", "孙七", "0" };
		// LinkedHashMap keeps the arrays' key order for the Map overload.
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		WsdlEntity json = KsoapHelper.getDataEntity("queryKskm", keys, values);
		WsdlEntity soap = KsoapHelper.getDataEntity("queryKskm", params);
		assertEquals("1", soap.code);
		assertEquals(3, soap.number);
		assertEquals(json.rows, soap.rows);

		String[] carKeys = { "hpzl", "hphm", "fdjh" };
		String[] car = { "02", "云A00001", "21-1" };
		assertEquals(KsoapHelper.getAllDataFromServer("queryClxx", carKeys, car), KsoapHelper.getAllData("queryClxx", carKeys, car));
	}
}
