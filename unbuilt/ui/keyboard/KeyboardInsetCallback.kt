/*
 * Turns IME inset animation callbacks into keyboard events on the bridge. onPrepare marks the
 * transition and records density and the last known height. onStart emits will-show or will-hide
 * with the end height, and onProgress emits keyboardMove on each frame. onEnd stores the final
 * state and emits did-show or did-hide. Heights sent to the bridge are in dp, pixels divided by
 * density, while the two Int fields hold pixels.
 */
package ui.keyboard

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Listens for IME inset animations on [hostView] and forwards them to [bridge]
 * as `keyboard*` events coordinated with the keyboard slide.
 *
 * progress = current IME height / the larger of the heights recorded in
 * onPrepare and onStart, clamped to 0..1.
 */
class KeyboardInsetCallback(
    private val hostView: View,
    private val bridge: KeyboardBridge
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

    /**
     * Read at construction and refreshed in every onPrepare, so later dp conversions use the
     * current density.
     */
    private var density: Float = hostView.resources.displayMetrics.density
    /**
     * Pixel IME height seen in onStart; it is 0 when the animation hides the keyboard.
     */
    private var maxImeHeight = 0
    private var keyboardHeight = 0

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        bridge.isTransitioning = true
        density = hostView.resources.displayMetrics.density
        // Keeps the last height the bridge reported, back in pixels from dp, so onProgress still
        // has a nonzero divisor when the target IME height is 0, as it is on hide.
        keyboardHeight = (bridge.keyboardHeight * density).toInt()
    }

    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat
    ): WindowInsetsAnimationCompat.BoundsCompat {

        val currentInsets = ViewCompat.getRootWindowInsets(hostView)

        val imeBottom = currentInsets
            ?.getInsets(WindowInsetsCompat.Type.ime())
            ?.bottom ?: 0

        // A positive bottom inset here is treated as showing; zero or a missing inset means
        // hiding.
        maxImeHeight = imeBottom

        val isKeyboardShowing = imeBottom > 0
        val endHeightDp = imeBottom.toDouble() / density
        val event = if (isKeyboardShowing) "keyboardWillShow" else "keyboardWillHide"
        val progress = if (isKeyboardShowing) 0.0 else 1.0

        bridge.emit(
            event,
            endHeightDp,
            progress,
            animation.durationMillis.toDouble()
        )

        return bounds
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {

        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val heightDp = imeHeight.toDouble() / density
        bridge.keyboardHeight = heightDp

        // With a show to 300px from hidden, maxHeight is 300, so a frame at 150px gives progress
        // 0.5. With a hide from 150dp at density 2.0, maxImeHeight is 0 and keyboardHeight is 300,
        // so a frame at 75px gives 0.25.
        val maxHeight = maxOf(maxImeHeight, keyboardHeight).toDouble()

        // When both heights are 0, progress stays 0 instead of dividing by zero.
        val progress = if (maxHeight > 0) {
            val ratio = imeHeight / maxHeight
            ratio.coerceIn(0.0, 1.0)
        } else {
            0.0
        }

        // Of the running animations, only one with the IME bit in its mask supplies the duration;
        // with none the duration is 0.
        val imeAnimation = runningAnimations.firstOrNull {
            it.typeMask and WindowInsetsCompat.Type.ime() != 0
        }

        val durationMs = imeAnimation?.durationMillis?.toDouble() ?: 0.0

        bridge.emit(
            "keyboardMove",
            heightDp,
            progress,
            durationMs
        )

        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {

        val currentInsets = ViewCompat.getRootWindowInsets(hostView)

        val imeBottom = currentInsets
            ?.getInsets(WindowInsetsCompat.Type.ime())
            ?.bottom ?: 0

        val heightDp = imeBottom.coerceAtLeast(0).toDouble() / density
        val isVisible = imeBottom > 0

        // The final state is stored before the emit, so listeners that read the bridge during the
        // event see the settled values.
        bridge.keyboardHeight = heightDp
        bridge.isKeyboardVisible = isVisible
        bridge.isTransitioning = false

        bridge.emit(
            event = if (isVisible) "keyboardDidShow" else "keyboardDidHide",
            appliedHeight = heightDp,
            progress = if (isVisible) 1.0 else 0.0,
            durationMs = animation.durationMillis.toDouble()
        )
    }
}
