package cn.evtalia.travelkm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

	@Test
	public void projectResourcesKeepTheIdsOfR() {
		assertEquals("出行助手", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
