/*
 * Stand-in for the phone: Robolectric runs the app, and this class does the phone's part and no
 * more. It launches the launcher activity, starts each activity and service that the app starts,
 * and after each command prints the screen as text. Commands, one a line on standard input:
 * type ID TEXT, tap ID, pick N (list row N), menu N (context menu entry N), back, wait S.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class Phone {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	private final StringBuilder outside = new StringBuilder(); // services started, addresses opened outside the app

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The phone's session under Robolectric: reads commands until standard input ends. */
	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			Phone phone = new Phone();
			System.out.println(phone.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null;) {
				System.out.println(phone.run(line));
			}
		}
	}

	public Phone() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
	}

	/** Carries out one command and returns the screen after it. */
	public String run(String line) throws InterruptedException {
		String[] words = line.trim().split(" ", 3);
		Activity activity = activity();
		try {
			switch (words[0]) {
			case "type":
				((TextView) view(activity, words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "tap":
				view(activity, words[1]).performClick();
				break;
			case "pick":
				ListView list = (ListView) find(activity.findViewById(android.R.id.content), ListView.class);
				int row = Integer.parseInt(words[1]);
				list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
				break;
			case "menu":
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(words[1]) - 1);
				break;
			case "back":
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				} else {
					activity.onBackPressed();
				}
				break;
			case "wait":
				for (long end = System.currentTimeMillis() + 1000 * Long.parseLong(words[1]); System.currentTimeMillis() < end;) {
					Thread.sleep(100);
					settle();
				}
				break;
			default:
				return "commands: type ID TEXT, tap ID, pick N, menu N, back, wait S";
			}
		} catch (RuntimeException e) {
			outside.append("error: ").append(e).append('\n');
		}
		settle();
		return screen();
	}

	// Runs what the main looper holds, then starts what the app asked to start, as a phone would
	private void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		// Each started service is built and created anew here. Android creates a running service
		// only once, and later startService calls only reach its onStartCommand.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(this.<Service>type(intent), intent).create().startCommand(0, 1);
			outside.append("service started: ").append(intent.getComponent().getShortClassName()).append('\n');
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			// An intent with no component is only logged as a browser address here. Android
			// resolves it through the package manager, which may open any matching app.
			if (intent.getComponent() == null) {
				outside.append("browser: ").append(intent.getDataString()).append('\n');
			} else {
				activities.peek().pause().stop();
				start(intent);
			}
		}
		// The last activity is never removed here, even when finishing. On Android, finishing it
		// would close the task, but this stub keeps showing it.
		if (activities.size() > 1 && activity().isFinishing()) {
			activities.pop().pause().stop().destroy();
			activities.peek().restart().resume();
			settle();
		}
	}

	/** The activity on top. */
	public Activity activity() {
		return activities.peek().get();
	}

	private void start(Intent intent) {
		activities.push(Robolectric.buildActivity(this.<Activity>type(intent), intent).setup());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private <T> Class<T> type(Intent intent) {
		try {
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", app.getPackageName()));
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The screen as text: the activity, its views, an open dialog, and what happened outside the app. */
	public String screen() {
		Activity activity = activity();
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		print(activity.findViewById(android.R.id.content), out);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog: ").append(shadowOf(dialog).getTitle()).append('\n');
			if (dialog.getListView() == null) {
				out.append("message: ").append(shadowOf(dialog).getMessage()).append('\n');
			} else {
				print(dialog.getListView(), out);
			}
		}
		out.append(outside);
		outside.setLength(0);
		return out.toString();
	}

	private static void print(View view, StringBuilder out) {
		String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
				: view.getResources().getResourceEntryName(view.getId());
		if (view instanceof CheckBox) {
			out.append(name).append(((CheckBox) view).isChecked() ? " [x] " : " [ ] ").append(((CheckBox) view).getText()).append('\n');
		} else if (view instanceof TextView) {
			out.append(name).append(": ").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof VideoView) {
			out.append(name).append(" plays ").append(shadowOf((VideoView) view).getVideoURIString()).append('\n');
		} else if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = find(adapter.getView(i, null, (ListView) view), TextView.class);
				out.append(name).append(" row ").append(i).append(": ").append(((TextView) row).getText()).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
