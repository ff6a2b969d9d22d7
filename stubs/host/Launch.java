/*
 * Stand-in for the Android device: starts the stand-in literature service on a free port, points
 * the app at it (listtestpro.host), then runs the manifest's launcher activity under Robolectric
 * the way Android would, starting each activity that the app starts in turn and printing what
 * each screen shows. Optional taps and typing come from -Dlaunch.actions, a ';'-separated list of
 *   type:<view id>=<text>   click:<view id>   item:<list view id>=<position>
 *   swipe:<view id>=left|right   back
 * (a view is looked up in the screen, then in the popup that is showing), for example
 * -Dlaunch.actions="type:search_term=cancer;click:search_button;item:search_listview=0".
 * Run it with: mvn -q test -Dtest=Launch
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.talraro.listtestpro.HelpSlideActivity;
import service.LiteratureService;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<Integer> requestCodes = new ArrayDeque<>();

	@Test
	public void run() throws Exception {
		HttpServer server = LiteratureService.start(0);
		System.setProperty("listtestpro.host", "127.0.0.1:" + server.getAddress().getPort());
		stack.push(Robolectric.buildActivity(HelpSlideActivity.class).setup());
		requestCodes.push(-1);
		show();
		settle();
		String actions = System.getProperty("launch.actions", "");
		for (String action : actions.split(";")) {
			if (action.isBlank()) continue;
			System.out.println("> " + action.trim());
			act(action.trim());
			settle();
		}
		server.stop(0);
	}

	/** Runs the main looper until the app is idle, following every activity start and finish. */
	private void settle() throws InterruptedException {
		for (int quiet = 0; quiet < 20; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Activity top = stack.peek().get();
			ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			// Only intents that name a class are opened. Android would also resolve an implicit
			// intent, such as a chooser or an installer view, to a matching app, but here it is
			// only printed.
			if (next != null && next.intent.getComponent() != null) {
				// When the top activity finished and started another, it is destroyed here without
				// passing its result to its caller, whereas Android still delivers that result.
				if (top.isFinishing()) {
					stack.pop().pause().stop().destroy();
					requestCodes.pop();
				}
				stack.push(Robolectric.buildActivity(classOf(next.intent), next.intent).setup());
				requestCodes.push(next.requestCode);
				show();
				quiet = 0;
			} else if (next != null) {
				System.out.println("  (asks Android to open " + next.intent + ")");
			} else if (top.isFinishing() && stack.size() > 1) {
				ActivityController<? extends Activity> done = stack.pop();
				int requestCode = requestCodes.pop();
				Activity parent = stack.peek().get();
				if (requestCode >= 0) {
					shadowOf(parent).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
				}
				done.pause().stop().destroy();
				show();
				quiet = 0;
			} else if (top.isFinishing()) {
				System.out.println("(app closed)");
				return;
			} else {
				quiet++;
			}
		}
		show();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void act(String action) {
		Activity top = stack.peek().get();
		String[] kv = action.substring(action.indexOf(':') + 1).split("=", 2);
		if (action.equals("back")) {
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (action.startsWith("swipe:")) {
			swipe(find(top, kv[0]), kv[1].equals("left"));
		} else if (action.startsWith("type:")) {
			((EditText) find(top, kv[0])).setText(kv[1]);
		} else if (action.startsWith("click:")) {
			find(top, kv[0]).performClick();
		} else if (action.startsWith("item:")) {
			ListView list = (ListView) find(top, kv[0]);
			int position = Integer.parseInt(kv[1]);
			// The row is built fresh from the adapter and its position is passed as the item id,
			// whereas Android passes the row already on screen and the adapter's getItemId for
			// that position.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
	}

	/** A fast horizontal swipe across 80% of the view's width, as a finger makes it. */
	public static void swipe(View view, boolean left) {
		float from = view.getWidth() * (left ? 0.9f : 0.1f), to = view.getWidth() * (left ? 0.1f : 0.9f);
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
	}

	private static View find(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = activity.findViewById(id);
		return view == null && popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : view;
	}

	private void show() {
		Activity top = stack.peek().get();
		System.out.println("== " + top.getClass().getSimpleName());
		print(top.getWindow().getDecorView(), "  ");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			System.out.println("  [popup]");
			print(popup.getContentView(), "    ");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  [dialog]");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "[image]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
