package org.caltavio.mounter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.StandInBillingService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app on Robolectric as a device would, taps the views named in -Dtap
 * (id names, comma-separated, in order), then runs for -Dseconds, printing every toast and
 * notification the app raises. The storage folder is -Dstorage. Not run by plain mvn test:
 *
 *   mvn -q test -Dtest=Start -Dstorage=/tmp/phone -Dtap=slideArrow -Dseconds=120
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private int toasts = 0;
	private Notification notification = null;

	@Test
	public void start() throws Exception {
		File storage = new File(System.getProperty("storage", "target/phone"));
		storage.mkdirs();
		Host.storage(storage.getAbsoluteFile());
		Host.wifi(true);
		Host.billing(new StandInBillingService(Host.app()));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("started: " + main.getTitle() + ", storage " + storage.getAbsolutePath());
		Host.run(500);
		for (String name : System.getProperty("tap", "").split(",")) {
			if (name.isEmpty())
				continue;
			int id = main.getResources().getIdentifier(name, "id", main.getPackageName());
			View view = main.getCurrentActivity().findViewById(id);
			System.out.println("tap: " + name);
			view.performClick();
			report(1000);
		}
		report(1000L * Integer.parseInt(System.getProperty("seconds", "10")));
	}

	private void report(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			Host.run(100);
			List<Toast> shownToasts = shadowOf(Host.app()).getShownToasts();
			for (; toasts < shownToasts.size(); toasts++)
				System.out.println("toast: " + Host.text(shownToasts.get(toasts)).replace('\n', ' '));
			Notification shown = Host.mountService == null ? null
				: shadowOf(Host.mountService.get()).getLastForegroundNotification();
			if (shown != null && shown != notification) {
				notification = shown;
				System.out.println("notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ ": " + shown.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ (shown.number > 0 ? " (" + shown.number + ")" : ""));
			}
		}
	}
}
