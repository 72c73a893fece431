/*
 * Passes the holder's a field to the listener's a method.
 */
package app.camera

class SurfaceAttachCoroutine(
    val listener: x.H_2,
    val surfaceHolder: S.X_2
) {
    fun run() {
        val surface = surfaceHolder.a
        listener.a(surface)
    }
}
