package app.camera

import j4.k6_2
import app.internal.detect.j6_2

/** Combines the futures of all items into one list future and awaits it. */
class ItemFetchCoroutine(val items: List<S.Y_2>) {
    /**
     * Each item's future is built first, so the combined future is only created once every item
     * has produced one.
     */
    suspend fun run(): Any? {
        val surfaces = items.map { item ->
            X.g_2.d(item.c())
        }
        val result = X.j_2(
            ArrayList(surfaces),
            false,
            k6_2.a()
        )
        return j6_2.a(result)
    }
}
