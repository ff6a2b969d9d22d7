package net.talraro.listtestpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.talraro.listtestpro.app.AppConfig;
import net.talraro.listtestpro.app.AppContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.LiteratureService;

/**
 * Base of the app's tests: the stand-in service from stubs/ runs in-process on a free port and
 * the app's host setting points at it; every test starts with no saved settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceHarness {
	protected static final HttpServer server;

	static {
		try {
			server = LiteratureService.start(0);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("listtestpro.host", "127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Forgets the settings object that AppConfig keeps for the process, as a restart does; the
	 * next read goes to this test's settings file, which starts empty.
	 */
	@Before
	public void restartSettings() throws Exception {
		Field kept = AppConfig.class.getDeclaredField("appConfig");
		kept.setAccessible(true);
		kept.set(null, null);
	}

	protected static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting the app's background requests answer, until done holds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
