/*
 * Part of the stand-in for the app's servers: starts it when a test run starts, so that the
 * address is in travelkm.server before any test class (or Robolectric sandbox) loads ProtocolDef.
 */
package cn.evtalia.stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * 测试运行开始时启动替身服务器（在 surefire 中登记为 listener）
 */
public class StubServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		StubServer.start();
	}
}
