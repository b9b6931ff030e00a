package com.renlavex.magicschools.ar.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/** The OpenGL ES 2.0 surface the AR renderer draws on. */
public class GlView extends GLSurfaceView {

	public GlView(Context context) {
		super(context);
	}

	/** An RGBA8888 surface when translucent, else RGB565, with the given depth and stencil bits. */
	public void init(boolean translucent, int depth, int stencil) {
		// The holder format must be translucent for the 8-bit alpha config below to show through
		// the camera view.
		if (translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// The GL ES version is fixed here, before a renderer is attached, because it cannot change
		// once the surface exists.
		setEGLContextClientVersion(2);
		if (translucent)
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		else
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
	}
}
