/*
 * Declares the native entry points that receive Facebook outcomes; they are bound to the library
 * that SharkWrapper.onCreate loads, so calling them before that load fails.
 */
package com.obmerix.android;

/**
 * The engine's Facebook callbacks: OOIFacebook reports every session, request and dialog result
 * here, and the native side receives it.
 */
public class OOIFacebookDelegate {
	/**
	 * JNI binds each method by its package, class and method name, so renaming any of them breaks
	 * the link to the library.
	 */
	public static native void onSessionStateChanged(boolean open, int state, int error);
	public static native void onPublishingPermissionsChanged(boolean granted);
	public static native void onGotPersonalInfo(String id, String name);
	public static native void onCheckLikeComplete(boolean liked);
	public static native void onFacebookWallPostComplete(boolean success);
	public static native void onFacebookRequestComplete(boolean success);
	public static native void onFacebookShareComplete(boolean success);
	public static native void onFriendListStart();
	public static native void onFriendListAdd(String friend);
	public static native void onFriendListEnd();
	public static native void onPictureInfoReady(String picture);
	public static native void onUserInfoReady(String user);
}
