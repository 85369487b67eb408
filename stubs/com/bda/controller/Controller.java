/*
 * Stand-in for the MOGA controller SDK's Controller (com.bda.controller), the link to a MOGA game
 * pad. Queries answer from the pad's state, which the host side sets through the static pad calls
 * (connectPad, disconnectPad, setPowerLow, setKey, setAxis); no pad is connected until it connects
 * one. A Controller reads the pad only between init() and exit().
 */
package com.bda.controller;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Controller {
    public static final int STATE_CONNECTION = 1;
    public static final int STATE_POWER_LOW = 2;
    public static final int ACTION_DISCONNECTED = 0;
    public static final int ACTION_CONNECTED = 1;
    public static final int ACTION_FALSE = 0;
    public static final int ACTION_TRUE = 1;
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;

    // The pad's state.
    private static boolean padConnected = false;
    private static boolean padPowerLow = false;
    private static final Set<Integer> padKeysDown = new HashSet<>();
    private static final Map<Integer, Float> padAxes = new HashMap<>();

    private boolean bound = false;

    public static Controller getInstance(Context context) {
        return new Controller();
    }

    public boolean init() {
        bound = true;
        return true;
    }

    public void exit() {
        bound = false;
    }

    /** The stand-in has no listener to hold back while paused; polled state is unaffected. */
    public void onPause() {
    }

    public void onResume() {
    }

    private boolean reads() {
        return bound && padConnected;
    }

    public int getState(int state) {
        if (state == STATE_CONNECTION) {
            return reads() ? ACTION_CONNECTED : ACTION_DISCONNECTED;
        }
        if (state == STATE_POWER_LOW) {
            return reads() && padPowerLow ? ACTION_TRUE : ACTION_FALSE;
        }
        return 0;
    }

    public int getKeyCode(int keyCode) {
        return reads() && padKeysDown.contains(keyCode) ? ACTION_DOWN : ACTION_UP;
    }

    public float getAxisValue(int axis) {
        return reads() ? padAxes.getOrDefault(axis, 0f) : 0f;
    }

    // Host side: the pad.
    public static void connectPad() {
        padConnected = true;
    }

    /** Disconnects the pad and returns it to rest: keys up, axes 0, power normal. */
    public static void disconnectPad() {
        padConnected = false;
        padPowerLow = false;
        padKeysDown.clear();
        padAxes.clear();
    }

    public static void setPowerLow(boolean low) {
        padPowerLow = low;
    }

    public static void setKey(int keyCode, boolean pressed) {
        if (pressed) {
            padKeysDown.add(keyCode);
        } else {
            padKeysDown.remove(keyCode);
        }
    }

    public static void setAxis(int axis, float value) {
        padAxes.put(axis, value);
    }
}
