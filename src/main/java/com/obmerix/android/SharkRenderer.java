package com.obmerix.android;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

class SharkRenderer implements GLSurfaceView.Renderer, GLSurfaceView.EGLContextFactory
{
	private SharkWrapper wrapper = null;
	private boolean m_bSurfaceCreated = false;
	

	
	/**
	 * Runs on the GL thread once a context exists. OpenGL setup must precede game init, which may
	 * create GL resources.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		nativeOpenGLInit(true);
		
		/* Init Native Side. Initialize game engine. */
		
		m_bSurfaceCreated = true;
	
		nativeGameInit();
	}

	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		/* Native side function to resize our viewport and environment */
		nativeResize(w, h);
		
		// Sizes are cached only once a wrapper has been attached through SetWrapper.
		if (wrapper != null)
		{
			SharkInterface.SetWidth( w );
			SharkInterface.SetHeight( h );
		}
	}

	/* Native side function call for rendering a frame */
	public void onDrawFrame(GL10 gl)
	{
		nativeRender();	
	}

	private static native void nativeOpenGLInit(boolean bHighQuality);
	/* Initialize game settings */
	private static native void nativeGameInit();
	/* Render a frame via native side */
	private static native void nativeRender();
	/* Resize the surface via native side */
	private static native void nativeResize(int w, int h);
	
	/**
	 * Makes the render context on the GL thread (OpenGL ES 2).
	 */
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		int[] attribs = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		eglGetEGL(egl, display, config, context, attribs);
		return context;
	}

	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}

	/**
	 * Keeps the GL thread's EGL, display and config, and a context shared with its render context,
	 * so that BackgroundTools.setContext can make that context current on the engine's loading thread.
	 */
	private void eglGetEGL(EGL10 egl, EGLDisplay display, EGLConfig config, EGLContext renderContext, int[] attribs)
	{
		BackgroundTools.g_egl = egl;
		BackgroundTools.g_display = display;
		BackgroundTools.g_config = config;
		BackgroundTools.g_eglcontext = egl.eglCreateContext(display, config, renderContext, attribs);
	}

	
	public void SetWrapper(SharkWrapper wrap)
	{
		wrapper = wrap;
	}
}
