// Stand-in for the Flurry Analytics SDK's FlurryAgent: keeps and prints each call as a line of
// `log`, e.g. "logEvent Tap {level=3} timed" or "endTimedEvent Tap".
package com.flurry.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {
	public static final List<String> log = new CopyOnWriteArrayList<>();

	private FlurryAgent() {
	}

	/**
	 * Unlike the Flurry SDK, which reports calls to its servers, each call here is only printed
	 * and added to log.
	 */
	private static void keep(String line) {
		System.out.println("Flurry: " + line);
		log.add(line);
	}

	public static void onStartSession(Context context, String apiKey) {
		keep("onStartSession " + apiKey);
	}

	public static void setVersionName(String versionName) {
		keep("setVersionName " + versionName);
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null, false);
	}

	public static void logEvent(String eventId, boolean timed) {
		logEvent(eventId, null, timed);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		logEvent(eventId, parameters, false);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		keep("logEvent " + eventId + (parameters == null ? "" : " " + new TreeMap<>(parameters)) + (timed ? " timed" : ""));
	}

	public static void endTimedEvent(String eventId) {
		keep("endTimedEvent " + eventId);
	}
}
