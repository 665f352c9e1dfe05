/*
 * Links each widget instance's logo to a broadcast for flashOnOFF. The widget holds no state and
 * does not toggle anything itself; the receiver does the work when the broadcast arrives.
 */
package com.belravo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget: a tap on its logo is sent to flashOnOFF, which toggles the torch.
 */
public class flashWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.flashwidget);
		// Request code 0 and an identical Intent make every update reuse one PendingIntent, so all
		// widget instances send the same broadcast.
		PendingIntent tap = PendingIntent.getBroadcast(context, 0,
				new Intent(context, flashOnOFF.class), PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.logo, tap);
		// Applies the same views to every id passed in, so all placed widgets are rebound in one
		// call.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
