/*
 * Supplies the two-argument fold steps used when walking context elements, with the behaviour
 * picked by kind at construction. Each call casts its accumulator and element to the types that
 * kind expects and returns the next accumulator, so a mismatched pair fails with
 * ClassCastException. Cases join element strings, merge an element into a context, count elements,
 * or keep the first CounterElement seen.
 */
package app.jalvato

import co.ab180.jalvato.flutter.module.WebInterfaceInteractor
import app.job.CounterElement
import app.holder.Holder
import app.context.CombinedContext
import app.context.Context
import app.context.Element
import app.context.EmptyContext
import app.context.Key
import app.context.KeyedElement
import app.channel.CallContext
import kotlin.jvm.functions.Function2

class ContextFolder(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(acc: Any?, element: Any?): Any? = when (kind) {
        0 -> WebInterfaceInteractor.b(acc as Map<String, Any?>, element as CallContext)
        1 -> {
            val text = acc as String
            val el = element as Element
            // Example: folding a then b, starting from "", gives "a" and then "a, b".
            if (text.isEmpty()) el.toString() else "$text, $el"
        }
        2 -> {
            val context = acc as Context
            val el = element as Element
            // Dropping any element with the same key first makes the new element replace it.
            val minus = context.minusKey(el.key)
            if (minus == EmptyContext) {
                el
            } else {
                // The Key element is pulled out and placed first in the outermost CombinedContext;
                // with acc {A, I} and element B this yields CombinedContext(I, CombinedContext(B,
                // A)).
                val interceptor = minus[Key] as KeyedElement?
                if (interceptor == null) {
                    CombinedContext(el, minus)
                } else {
                    val rest = minus.minusKey(Key)
                    if (rest == EmptyContext) {
                        CombinedContext(interceptor, el)
                    } else {
                        CombinedContext(interceptor, CombinedContext(el, rest))
                    }
                }
            }
        }
        3 -> {
            val flag = acc as Boolean
            element as Element
            flag
        }
        4 -> (acc as Context).plus(element as Element)
        5 -> (acc as Context).plus(element as Element)
        6 -> {
            val count = acc as Int
            element as Element
            count + 1
        }
        7 -> {
            val e = element as Element
            if (e is CounterElement) {
                val value = acc as? Int ?: 1
                if (value == 0) e else value + 1
            } else {
                acc
            }
        }
        8 -> {
            acc as CounterElement?
            val e = element as Element
            acc ?: (e as? CounterElement)
        }
        else -> {
            val set = acc as Holder
            val elem = element as Element
            set
        }
    }
}
