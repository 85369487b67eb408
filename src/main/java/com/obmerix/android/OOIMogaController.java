/*
 * Wraps one static game controller instance: onCreate obtains and initialises it, and the
 * lifecycle methods forward to it only after that has happened. The queries report false or 0
 * until a controller exists and reports itself connected, so they are safe to call before
 * onCreate.
 */
package com.obmerix.android;

import android.app.Activity;

import com.bda.controller.Controller;

public class OOIMogaController {

    private static Controller mController = null;


    public static void onCreate(Activity activity){
        mController = Controller.getInstance(activity);
        mController.init();
    }

    public static void onDestroy() {
    	if(mController != null){
    		mController.exit();
    	}
    }

    public static void onPause() {
    	if(mController != null){
    		mController.onPause();
    	}
    }

    public static void onResume() {
    	if(mController != null){
    		mController.onResume();
    	}
    }
    
    public static boolean isConnected(){
        return (mController != null && mController.getState(Controller.STATE_CONNECTION) == Controller.ACTION_CONNECTED);
    }

    public static boolean isKeyDown(int keyCode) {
    	// isConnected is checked first, so mController is known to be non-null before getKeyCode
    	// is called.
    	return (isConnected() && mController.getKeyCode(keyCode) == Controller.ACTION_DOWN);
    }

    public static float getAxisValue( int axis ) {
    return (isConnected() && mController != null) ? mController.getAxisValue(axis) : 0.0f;
    }

    public static boolean isPowerLow( ) {
    	return (isConnected() && mController != null) ? (mController.getState(Controller.STATE_POWER_LOW) == Controller.ACTION_TRUE) : false;
    }
	
}
