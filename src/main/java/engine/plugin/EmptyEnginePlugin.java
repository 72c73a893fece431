/*
 * A Flutter plugin whose attach and detach callbacks both do nothing.
 */
package engine.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

public class EmptyEnginePlugin implements FlutterPlugin {

    /**
     * Both callbacks are final, so subclasses cannot add lifecycle behavior.
     */
    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

}
