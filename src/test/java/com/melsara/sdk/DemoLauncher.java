/*
 * Runs the demo activity under Robolectric as a test and starts the service it asked for. It then
 * waits until serviceTel is filled and prints the screen's texts and the contact.
 */
package com.melsara.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** Starts the Wancms demo program under Robolectric: mvn -q test -Dtest=DemoLauncher */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncher {
	@Test
	public void launch() throws Exception {
		Host.start();
		WancmsSDKActivity demo = Robolectric.buildActivity(WancmsSDKActivity.class).setup().get();
		// Robolectric records the service start without running it, so the start command has to be
		// run here before the contact can arrive.
		Host.runStartedServices();
		Host.waitFor("service contact", () -> WancmsSDKAppService.serviceTel != null);
		System.out.println("WancmsSDKActivity shows:\n" + Host.screen(demo)
				+ "service contact: tel " + WancmsSDKAppService.serviceTel + ", qq " + WancmsSDKAppService.serviceQq);
	}
}
