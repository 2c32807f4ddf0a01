/*
 * Builds the xzxy host activity under Robolectric, which initialises MZSDK through the wrapper,
 * and prints its texts. It then calls zmsdk_login and prints the LoginActivity that call started.
 * It makes no assertions.
 */
package com.zm.h5rt;

import com.melsara.sdk.ui.LoginActivity;
import com.moant.jsbridge.xzxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** Starts the H5 host stand-in under Robolectric and asks it to log in: mvn -q test -Dtest=HostLauncher */
@RunWith(RobolectricTestRunner.class)
public class HostLauncher {
	@Test
	public void launch() throws Exception {
		Host.start();
		xzxy host = Robolectric.buildActivity(xzxy.class).setup().get();
		System.out.println("xzxy shows:\n" + Host.screen(host));
		ZmSdkWrapper.zmsdk_login();
		System.out.println("zmsdk_login opens LoginActivity, which shows:\n" + Host.screen(Host.open(LoginActivity.class)));
	}
}
