/*
 * Reacts to home-screen update requests by passing the affected widget ids to UpdateWidgetService,
 * then starts the alarm chain that keeps redrawing them.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The widget's start: hands the ids the home screen updates to UpdateWidgetService and sets the
 * first alarm of the once-a-second tick.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Intent intent = new Intent(context, UpdateWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(intent);
		// This runs on every onUpdate, so each home-screen update also schedules an alarm.
		new AlarmManagerBroadcastReceiver().scheduleAlarm(context);
	}
}
