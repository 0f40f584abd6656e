/*
 * Fills each home-screen widget instance with the widget layout and wires its controls to
 * RecognizerService. The start/pause, new, save and share buttons each send their own action. The
 * title and the text box share an open action. After the loop, RecognizerService.startFillInitial
 * is called once.
 */
package co.jalbebex.jalbebex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.english_southafrica.speech_notes.speechtotext.R;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

            Intent active = new Intent(context, RecognizerService.class);

            active.setAction("co.jalbebex.jalbebex.action.ACTION_START_PAUSE");
            // Request code and flags are 0 for all five, but the Intents differ in action, which
            // PendingIntent matching compares, so each button gets its own PendingIntent.
            PendingIntent actionPendingIntent = PendingIntent.getService(context, 0, active, 0);
            views.setOnClickPendingIntent(R.id.start_pause_btn, actionPendingIntent);

            active.setAction("co.jalbebex.jalbebex.action.ACTION_NEW");
            actionPendingIntent = PendingIntent.getService(context,0, active,0);
            views.setOnClickPendingIntent(R.id.new_btn, actionPendingIntent);

            active.setAction("co.jalbebex.jalbebex.action.ACTION_SAVE");
            actionPendingIntent = PendingIntent.getService(context,0, active,0);
            views.setOnClickPendingIntent(R.id.save_btn, actionPendingIntent);

            active.setAction("co.jalbebex.jalbebex.action.ACTION_SHARE");
            actionPendingIntent = PendingIntent.getService(context,0, active,0);
            views.setOnClickPendingIntent(R.id.share_btn, actionPendingIntent);

            active.setAction("co.jalbebex.jalbebex.action.ACTION_OPEN");
            actionPendingIntent = PendingIntent.getService(context,0, active,0);
            // The title and the text box share one PendingIntent, so tapping either sends the same
            // open action.
            views.setOnClickPendingIntent(R.id.title, actionPendingIntent);
            views.setOnClickPendingIntent(R.id.text_box, actionPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);


        }
        // Runs once per update, after every instance has been updated, and also when appWidgetIds
        // is empty.
        RecognizerService.startFillInitial(context);
    }
}
