/*
 * Keeps the home-screen countdown widget ticking about once a second by redrawing it on each alarm
 * broadcast and then arming the next alarm. onReceive holds a partial wake lock, builds the layout
 * text from the time remaining in Utilities, pushes it to every instance of MyWidgetProvider and
 * calls scheduleAlarm, so each delivery sets up the next one.
 */
package widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.widget.RemoteViews;

import com.quantumappsolutions.christmascountdown.R;

import utilities.Utilities;

public class AlarmManagerBroadcastReceiver
		extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A partial wake lock keeps the CPU running while the views are built and the next alarm
		// is set, even with the screen off.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"YOUR TAG");
		//Acquire the lock
		wl.acquire();

		RemoteViews remoteViews = new RemoteViews(
				context.getPackageName(), R.layout.collection_widget);
		long difference = Utilities.getDifference();
		String timeGroup = Utilities.getTimeFromMillis(difference);
		// Fields 0 to 3 of the colon-separated result are read as days, hours, minutes and
		// seconds.
		String[] data = timeGroup.split(":");
		if (data.length > 0){
			remoteViews.setTextViewText(R.id.DaysText, data[0] + " days");
			remoteViews.setTextViewText(R.id.HoursText, data[1] + " hours");
			remoteViews.setTextViewText(R.id.MinutesText, data[2] + " minutes");
			remoteViews.setTextViewText(R.id.SecondsText, data[3] + " seconds");
			Log.w("Update", data[3]);
		}

		ComponentName thisWidget = new ComponentName(
				context, MyWidgetProvider.class);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName redraws every placed instance of this provider with the same
		// views.
		manager.updateAppWidget(thisWidget, remoteViews);

		// Schedule the next update
		scheduleAlarm(context);

		//Release the lock
		wl.release();
	}

	void scheduleAlarm(Context context){
		AlarmManager am =(AlarmManager)
				context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra("ALARM_RESTART_SERVICE_DIED", true);
		// Request code 0 and no flags give the same PendingIntent on each call, so a new alarm
		// replaces the earlier one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// From Android M on, a one-shot exact alarm fires 1000 ms ahead and works in idle mode;
		// the next onReceive arms the following one. Earlier versions get a repeating 1000 ms
		// alarm instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP
					,System.currentTimeMillis() + 1000
					, pi);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP
					, System.currentTimeMillis()
					, 1000,
					pi);
		}
	}
}
