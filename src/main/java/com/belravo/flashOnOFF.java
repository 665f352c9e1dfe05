/*
 * Broadcast receiver that toggles the camera torch and updates the flashWidget icon, sharing the
 * camera handle and on/off flag held in static fields of HomeScreen. Each broadcast first redraws
 * the widget icon from the state before the toggle, then either releases the open camera or opens
 * one and switches its flash to torch mode.
 */
package com.belravo;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.RemoteViews;
import android.widget.Toast;

public class flashOnOFF extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.flashwidget);

		if (HomeScreen.isOn) {
			updateViews.setImageViewResource(R.id.logo, R.drawable.poweroff);
		} else {
			updateViews.setImageViewResource(R.id.logo, R.drawable.poweron);
		}
		ComponentName thisWidget = new ComponentName(context, flashWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, updateViews);

		// Turning off stops the preview, then releases and nulls the shared camera so a later open
		// can succeed.
		if (HomeScreen.isOn) {
			if (HomeScreen.camera != null) {

				HomeScreen.camera.stopPreview();
				HomeScreen.camera.release();
				HomeScreen.camera = null;
				HomeScreen.isOn = false;
			}
		} else {
			// Camera.open() returns null when the device has no back-facing camera, and throws when
			// the camera is held; the field then keeps its value.
			try {
				HomeScreen.camera = Camera.open();
			} catch (RuntimeException e) {
			}
			if (HomeScreen.camera == null) {
				Toast.makeText(context, "No camera", Toast.LENGTH_SHORT).show();
			} else {
				// setParameters can throw where torch mode is unsupported; the catch then releases
				// the camera and leaves isOn false.
				Camera.Parameters param = HomeScreen.camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				try {
					HomeScreen.camera.setParameters(param);
					HomeScreen.camera.startPreview();
					HomeScreen.isOn = true;
				} catch (Exception e) {
					HomeScreen.camera.release();
					HomeScreen.camera = null;
					Toast.makeText(context, "No Flash", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
