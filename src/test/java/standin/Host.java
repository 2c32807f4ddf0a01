package standin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evletix.mzsdk.MZSDK;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.WancmsSDKManager;
import com.melsara.sdk.ui.LoginActivity;
import com.melsara.sdk.util.MResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric: starts the stand-in server, points the SDK at it, and
 * builds the activities and services that the code starts.
 */
public final class Host {
	private static int port;

	/** A new process: the stand-in server runs, and the SDK's singletons start empty. */
	public static void start() throws Exception {
		// The server and proxy are set up only on the first call; port stays nonzero afterwards,
		// so later calls only reset state.
		if (port == 0) {
			// start(0) returns the port in use, which the proxy settings and the MZSDK auth host
			// are then pointed at.
			port = StandInServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			System.setProperty(MZSDK.AUTH_HOST_PROPERTY, "http://127.0.0.1:" + port);
		}
		// The singleton fields are nulled by reflection so each test rebuilds them against the new
		// Robolectric application. A renamed field makes getDeclaredField throw here.
		String[][] singletons = { { "com.melsara.sdk.WancmsSDKManager", "instance" },
				{ "com.melsara.sdk.util.FloatWindowManager", "instance" },
				{ "com.evletix.mzsdk.aiqu.AIQUSDK", "instance" }, { "com.evletix.mzsdk.MZSDK", "instance" },
				{ "com.melsara.sdk.util.PreferenceStore", "prefs" } };
		for (String[] singleton : singletons) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The default coin name and rate the tests expect, e.g. 1 yuan shows as 10 金币.
		WancmsSDKManager.gameCoin = "金币";
		WancmsSDKManager.coinRate = 10;
		WancmsSDKAppService.loggedIn = false;
		WancmsSDKAppService.userInfo = null;
		WancmsSDKAppService.userName = null;
		StandInServer.jinzhuPaid = false;
		StandInServer.accounts.clear();
	}

	public static int port() {
		return port;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 20 seconds with an AssertionError naming what was awaited.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			// Idling the main looper runs callbacks that background threads posted, and the 20 ms
			// sleep lets those threads progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs work that was posted just as the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the code started last, which must be of the given type. */
	public static <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Fails if nothing was started or a different activity is next. The started intent is
		// reused, so the built activity sees its extras.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the start command of each service start the code asked for, last first. */
	public static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Each intent gets a fresh service instance, which is created and then sent one start
			// command.
			Robolectric.buildService(WancmsSDKAppService.class, intent).create().startCommand(0, 1);
		}
	}

	public static View view(View parent, String id) {
		// Ids are resolved by resource name through MResource in the view's own context.
		return parent.findViewById(MResource.getIdByName(parent.getContext(), "id", id));
	}

	public static View view(Activity activity, String id) {
		return view(activity.getWindow().getDecorView(), id);
	}

	/** Fills in the login screen that the code started last and submits it. */
	public static LoginActivity submitLogin(String name, String password) {
		LoginActivity login = open(LoginActivity.class);
		((EditText) view(login, "et_account")).setText(name);
		((EditText) view(login, "et_password")).setText(password);
		view(login, "btn_submit").performClick();
		return login;
	}

	/** The texts that a screen shows, one line each: what a user would read on it. */
	public static String screen(View view) {
		StringBuilder text = new StringBuilder();
		// Hidden views and everything under them are left out.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView) {
			// Empty text falls back to the hint, so empty fields still show what they ask for.
			CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText()
					: ((TextView) view).getHint();
			text.append('[').append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(screen(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	public static String screen(Activity activity) {
		return screen(activity.getWindow().getDecorView());
	}
}
