/*
 * Redraws the countdown on each widget whose id arrives in the start intent, then stops itself.
 * For each id it builds the layout from the time remaining, wires a tap on the days text to send
 * an update broadcast for all the ids back to MyWidgetProvider, and pushes the views. A null
 * intent or missing id array means no widget is touched, and the service still stops.
 */
package widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.quantumappsolutions.christmascountdown.R;

import utilities.Utilities;

public class UpdateWidgetService extends Service {


    private static final String LOG = "de.vogella.android.widget.example";


    @Override
    public void onStart(Intent intent, int startId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // A restarted service can receive a null intent, which yields null here instead of a
        // crash.
        int[] allWidgetIds = intent == null ? null : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        Typeface.createFromAsset(this.getAssets(),
                "fonts/greenavocado.ttf");
        for (int widgetId : allWidgetIds == null ? new int[0] : allWidgetIds) {
            // Each widget is wrapped separately, so an exception while building one widget is
            // printed and the loop moves on to the rest.
            try{
                RemoteViews remoteViews = new RemoteViews(getApplicationContext()
                        .getPackageName(), R.layout.collection_widget);
                long difference = Utilities.getDifference();

                String timeGroup = Utilities.getTimeFromMillis(difference);
                String[] data = timeGroup.split(":");
                if (data.length > 0) {
                    remoteViews.setTextViewText(R.id.DaysText, data[0] + " days");
                    remoteViews.setTextViewText(R.id.HoursText, data[1] + " hours");
                    remoteViews.setTextViewText(R.id.MinutesText, data[2] + " minutes");
                    remoteViews.setTextViewText(R.id.SecondsText, data[3] + " seconds");
                }
                Intent configIntent = new Intent(getApplicationContext(), MyWidgetProvider.class);
                configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // The full id array goes into the click intent, so tapping any widget asks the
                // provider to refresh all of them.
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

                // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one
                // PendingIntent, and its extras are overwritten with the latest ids.
                PendingIntent configPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.DaysText, configPendingIntent);
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }catch (Throwable ex){
                ex.printStackTrace();
            }
        }
        // stopSelf with this startId stops the service only if no newer start request has come in
        // since.
        stopSelf(startId);
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start requests.
        return null;
    }
}
