// Stand-in for the Vungle Publisher SDK's VunglePub: after init an ad is playable; playAd plays it
// and tells the listeners when it ends (the next ad is then cached again).
package com.vungle.publisher;

import android.content.Context;

public final class VunglePub {
	private static final VunglePub instance = new VunglePub();

	private String appId;
	private EventListener[] listeners = {};

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
	}

	public void setEventListeners(EventListener... listeners) {
		this.listeners = listeners;
	}

	public boolean isAdPlayable() {
		return appId != null;
	}

	public void playAd() {
		if (!isAdPlayable()) {
			System.out.println("Vungle: no ad playable");
			return;
		}
		System.out.println("Vungle: ad played for " + appId);
		for (EventListener listener : listeners) {
			// The ad ends at once, watched and unclicked, while the SDK reports the end only after
			// its own ad screen closes.
			listener.onAdEnd(true, false);
		}
	}
}
