/*
 * Stand-in for the device's surface views: Robolectric's SurfaceView holder has no Surface
 * (getSurface() gives null), where a device's holder always has one, which is not valid until the
 * window creates it. This shadow gives each holder such a Surface (registered in
 * robolectric.properties); nothing is drawn on it.
 */
package com.dorrarel.mathsmash.phone;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private final Surface surface = new Surface();

		@Override
		public Surface getSurface() {
			return surface;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
