/*
 * Stand-in for the device's EGL context, on the test class path only (see EGLImpl): Android's
 * javax.microedition.khronos.egl classes make one for EGL_NO_CONTEXT, and the device's version
 * needs a native GL library that this host lacks. It has no GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * The handle is dropped here, while the device's class keeps it for equals.
     */
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
