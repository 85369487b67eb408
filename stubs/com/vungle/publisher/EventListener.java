// Stand-in for the Vungle Publisher SDK's EventListener: told when a reward ad ends.
package com.vungle.publisher;

public interface EventListener {
	void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
}
