/*
 * One-argument Kotlin function that passes on its weak reference rather than the referent, leaving
 * any dereferencing to the callee. Kind 0 sends a Map to AttributionInteractor; any other kind
 * sends a Uri to DeeplinkInteractor.
 */
package app.jalvato;

import android.net.Uri;

import co.ab180.jalvato.flutter.module.AttributionInteractor;
import co.ab180.jalvato.flutter.module.DeeplinkInteractor;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class WeakRefInvoker1 implements Function1 {
	
	public final WeakReference reference;
	public final int kind;
	
	public WeakRefInvoker1(WeakReference weakReference, int kind) {
		reference = weakReference;
		this.kind = kind;
	}
	
	@Override
	public final Object invoke(Object argument) {
		switch (kind) {
			case 0: return AttributionInteractor.a(reference, (Map) argument);
			default: return DeeplinkInteractor.b(reference, (Uri) argument);
		}
		
	}
}
