/*
 * Builds JavaScript source that defines a global object under the given name, whose three methods
 * mirror the native bridge, with the token and schema version written in as literals.
 */
package co.ab180.jalvato.internal.hybrid;

public final class JavascriptBridgeScript {

    public static final JavascriptBridgeScript INSTANCE = new JavascriptBridgeScript();

    private JavascriptBridgeScript() {
    }

    /**
     * For name "bridge" the result assigns bridge = {} and then defines bridge.getWebToken,
     * bridge.getJSONSchemaVersion and bridge.execute, in that order.
     */
    public final String buildScript(String name, String webToken, String function) {
        StringBuilder builder = new StringBuilder("\n        ");
        builder.append(name);
        builder.append(" = {};\n        ");
        builder.append(name);
        builder.append(".getWebToken = function () {\n            return \"");
        builder.append(webToken);
        builder.append("\";\n        };\n        ");
        builder.append(name);
        // Must match getJSONSchemaVersion() in JalvatoJavascriptBridge, which also returns 6.
        builder.append(".getJSONSchemaVersion = function () {\n            return 6;\n        };\n        ");
        builder.append(name);
        builder.append(".execute = function (payload) {\n            ");
        // The function text is inserted verbatim as the body of execute, so it can refer to the
        // payload parameter.
        builder.append(function);
        builder.append(";\n        };\n    ");
        return builder.toString();
    }
}
