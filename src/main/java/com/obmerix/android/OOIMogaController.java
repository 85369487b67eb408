package com.obmerix.android;

import android.app.Activity;

import com.bda.controller.Controller;

/**
 * Static wrapper for one controller; until onCreate runs every query returns false or 0 and
 * lifecycle calls do nothing.
 */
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
    
    // state 1 is the connection state, 1 meaning connected
    public static boolean isConnected(){
        return (mController != null && mController.getState(1) == 1);
    }

    // key action 0 means pressed
    public static boolean isKeyDown(int keyCode) {
    	return (isConnected() && mController.getKeyCode(keyCode) == 0);
    }

    public static float getAxisValue( int axis ) {
    // Axis reads 0.0f whenever no controller is connected.
    return (isConnected() && mController != null) ? mController.getAxisValue(axis) : 0.0f;
    }

    // state 2 is the low power state
    public static boolean isPowerLow( ) {
    	// Reports false when disconnected, whatever the power state.
    	return (isConnected() && mController != null) ? (mController.getState(2) == 1) : false;
    }
	
}
