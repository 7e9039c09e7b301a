package cn.evtalia.travelkm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePipelineTest {

	@Test
	public void projectResourcesKeepTheIdsOfR() {
		assertEquals("出行助手", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
