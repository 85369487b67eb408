package com.obmerix.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SharkRenderer implements GLSurfaceView.Renderer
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
		SharkWrapper gl2View = wrapper;
		if (gl2View != null)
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
	
	private void eglGetEGL()
	{
	}

	
	public void SetWrapper(SharkWrapper wrap)
	{
		wrapper = wrap;
	}
}
