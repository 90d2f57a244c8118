/*
 * Unlike the Flurry library, whose onEvent records the event for its analytics service, this stub
 * only writes the event id to the Android log.
 */
package com.flurry.android;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics service (no served artifact has onEvent): it only logs the event.
 */
public class FlurryAgent {
	public static void onEvent(String eventId) {
		Log.i("FlurryAgent", eventId);
	}
}
