package com.obmerix.android;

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
			
			// 1x1 pbuffer; 12417/12416 are texture target/format, 12380 is "no texture"
			int[] attrList = new int[] { EGL10.EGL_WIDTH, 1, 
										 EGL10.EGL_HEIGHT, 1,
										 12417, 12380,
										 12416, 12380,
										 EGL10.EGL_NONE };
			myeglsurface = g_egl.eglCreatePbufferSurface(g_display, g_config, attrList);
			g_egl.eglMakeCurrent(g_display, myeglsurface, myeglsurface, g_eglcontext);

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
