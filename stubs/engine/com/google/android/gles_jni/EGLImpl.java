/*
 * Stand-in for the device's EGL driver, on the test class path only. Android's
 * javax.microedition.khronos.egl classes load from android-all outside Robolectric's sandbox, and
 * their static initialisers make this class and EGLContextImpl, whose device versions need a native
 * library that this host lacks; test classes come first on the class path, so these take their
 * place. Contexts and pbuffer surfaces are made and made current, and each of those calls is kept
 * in calls; every other EGL10 call does nothing and answers plainly.
 */
package com.google.android.gles_jni;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    /** Every context, pbuffer and make-current call the driver received, as "name(arg, arg)", oldest first. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private long handles;
    private EGLContext currentContext = EGL_NO_CONTEXT;
    private EGLSurface currentDraw = EGL_NO_SURFACE;
    private EGLSurface currentRead = EGL_NO_SURFACE;

    private void receive(String name, Object... args) {
        String call = Arrays.deepToString(args);
        calls.add(name + "(" + call.substring(1, call.length() - 1) + ")");
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        receive("eglCreateContext", display, config, shareContext, attribList);
        // Any display and config give a new context, while the device driver answers
        // EGL_NO_CONTEXT for ones it does not know.
        return new EGLContextImpl(++handles);
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        receive("eglCreatePbufferSurface", display, config, attribList);
        return new EGLSurfaceImpl(++handles);
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        receive("eglMakeCurrent", display, draw, read, context);
        currentDraw = draw;
        currentRead = read;
        currentContext = context;
        // Always succeeds, even for EGL_NO_DISPLAY, while the device driver fails on bad
        // arguments.
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        return currentContext;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return readdraw == EGL_READ ? currentRead : currentDraw;
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) { return false; }
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) { return false; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) { return EGL_NO_SURFACE; }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) { return false; }
    public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    /**
     * No display is ever given, while the device driver returns its default display.
     */
    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return EGL_NO_DISPLAY; }
    /**
     * Errors are never reported, unlike on the device driver.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    /**
     * Always fails and leaves majorMinor unwritten, while the device driver fills in the EGL
     * version.
     */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) { return false; }
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
    public String eglQueryString(EGLDisplay display, int name) { return null; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return false; }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
