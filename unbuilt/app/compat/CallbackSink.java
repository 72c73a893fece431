/*
 * Receives surface-tied events with a result callback, a finish signal, and per-surface session
 * removal.
 */
package app.compat;

import app.surface.SurfaceHandle;

import app.callback.ResultCallback;

public interface CallbackSink {
	
	void dispatchEvent(int event, SurfaceHandle surface, ResultCallback resultCallback);
	
	void onFinished();
	
	void removeSession(SurfaceHandle surface);
}
