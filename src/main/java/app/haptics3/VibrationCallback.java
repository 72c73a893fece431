/*
 * Callback with a single argument-free, result-free play method.
 */
package app.haptics3;

public interface VibrationCallback {
	void play();
}
