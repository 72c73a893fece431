/*
 * Signals the sink in result once when any of this observer's table ids is in the invalidated set.
 * tableIds and tableNames are parallel arrays of equal length.
 */
package app.customtabs

import shared.Tuple
import signals.SignalSink

class InvalidationObserver(
  @JvmField val result: Tuple,
  @JvmField val tableIds: IntArray,
  @JvmField val tableNames: Array<String>
) {
  @JvmField val tables: Set<String>

  init {
    // Holds only the first name and is used for the single-table case.
    tables = if (tableNames.isEmpty()) emptySet() else setOf(tableNames[0])
    check(tableIds.size == tableNames.size)
  }

  fun notifyIfInvalidated(invalidatedTablesIds: Set<Int>) {
      val invalidatedTables: Set<String> = when (tableIds.size) {
          0 -> emptySet()
          1 -> if (invalidatedTablesIds.contains(tableIds[0])) tables else emptySet()
          else -> buildSet {
              for (i in tableIds.indices) {
                  if (invalidatedTablesIds.contains(tableIds[i])) {
                      add(tableNames[i])
                  }
              }
          }
      }
      if (invalidatedTables.isNotEmpty()) {
          (result.payload as SignalSink).offer(Unit)
      }
  }
}
