/*
 * Robolectric tests drive the widget through placement, service runs, taps and alarms, then read
 * back the drawn views. Each test places two widgets through the shadow AppWidgetManager, which
 * triggers MyWidgetProvider.onUpdate and records the service start it issues. runService then
 * creates UpdateWidgetService with that intent and starts it, and assertCountdown compares the
 * four text views with Utilities.getDifference.
 */
package widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.quantumappsolutions.christmascountdown.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import utilities.Utilities;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	private final ShadowAppWidgetManager widgets = shadowOf(manager);

	private int[] placeWidgets() {
		// Creating widgets invokes the provider's onUpdate, which records a started service and a
		// scheduled alarm.
		return widgets.createWidgets(MyWidgetProvider.class, R.layout.collection_widget, 2);
	}

	private static void runService(Intent intent) {
		Robolectric.buildService(UpdateWidgetService.class, intent).create().startCommand(0, 1);
	}

	private static void assertCountdown(View view) {
		String[] units = {"days", "hours", "minutes", "seconds"};
		int[] ids = {R.id.DaysText, R.id.HoursText, R.id.MinutesText, R.id.SecondsText};
		long shown = 0;
		for (int i = 0; i < 4; i++) {
			String[] line = ((TextView) view.findViewById(ids[i])).getText().toString().split(" ");
			assertEquals(units[i], line[1]);
			// Builds total seconds: days times 24 plus hours, then times 60 plus minutes, then
			// times 60 plus seconds, so 1 day and 2 h give 26 hours before the minutes step.
			shown = shown * (i == 1 ? 24 : 60) + Long.parseLong(line[0]);
		}
		// Two seconds of slack cover the clock moving between drawing and this check.
		assertTrue(Math.abs(Utilities.getDifference() / 1000 - shown) <= 2);
	}

	@Test
	public void placingWidgetsDrawsEachEvenBesideAnIdWithNoWidget() {
		int[] ids = placeWidgets();
		Intent started = shadowOf(app).getNextStartedService();
		assertArrayEquals(ids, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		// Id 999 has no widget, and the other two must still be drawn.
		runService(started.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {999, ids[0], ids[1]}));
		assertCountdown(widgets.getViewFor(ids[0]));
		assertCountdown(widgets.getViewFor(ids[1]));
	}

	@Test
	public void startingWithoutIdsDrawsNothing() {
		// A null intent and an intent without ids must both return without throwing.
		Robolectric.setupService(UpdateWidgetService.class).onStartCommand(null, 0, 1);
		runService(new Intent());
	}

	@Test
	public void tappingDaysRedrawsTheBatch() {
		int[] ids = placeWidgets();
		runService(shadowOf(app).getNextStartedService());
		widgets.getViewFor(ids[1]).findViewById(R.id.DaysText).performClick();
		// Runs the work queued by the click before checking the next started service.
		ShadowLooper.idleMainLooper();
		assertArrayEquals(ids, shadowOf(app).getNextStartedService().getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}

	@Test
	public void alarmTicksRedrawingAllWidgetsAndSettingTheNext() {
		List<RemoteViews> drawn = new ArrayList<>();
		ComponentName provider = new ComponentName(app, MyWidgetProvider.class);
		// Swaps the manager's service for a proxy that records every RemoteViews pushed to this
		// provider and returns null for all other calls.
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider") && provider.equals(args[0])) {
						drawn.add((RemoteViews) args[1]);
					}
					return null;
				}));
		long before = System.currentTimeMillis();
		placeWidgets();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The first alarm lies at least one second ahead.
		assertTrue(alarm.getTriggerAtMs() >= before + 1000);
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		long fired = System.currentTimeMillis();
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		// One alarm must produce one provider-wide update.
		assertEquals(1, drawn.size());
		assertCountdown(drawn.get(0).apply(app, null));
		// Firing must schedule the next tick at least a second after the firing.
		assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() >= fired + 1000);
	}
}
