/*
 * Makes the shared EGL context current on the calling thread by giving it a new 1x1 pbuffer
 * surface as both draw and read target. The four static fields must be set before setContext is
 * called, and any exception is only printed.
 */
package com.obmerix.android;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class BackgroundTools {
	public static EGLContext g_eglcontext = null;
	public static EGL10 g_egl = null;
	public static EGLDisplay g_display = null;
	public static EGLConfig  g_config  = null;

	public static void setContext() {
		try {
			EGLSurface myeglsurface;
			
			// 1x1 pbuffer, not bound to a texture
			int[] attrList = new int[] { EGL10.EGL_WIDTH, 1, 
										 EGL10.EGL_HEIGHT, 1,
										 EGL14.EGL_TEXTURE_TARGET, EGL14.EGL_NO_TEXTURE,
										 EGL14.EGL_TEXTURE_FORMAT, EGL14.EGL_NO_TEXTURE,
										 EGL10.EGL_NONE };
			myeglsurface = g_egl.eglCreatePbufferSurface(g_display, g_config, attrList);
			g_egl.eglMakeCurrent(g_display, myeglsurface, myeglsurface, g_eglcontext);

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
