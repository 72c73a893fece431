/*
 * Native object exposed to a WebView: execute hands the page's JSON to the JavascriptExecutor
 * found under the tag, and the token is a plain field that native code sets and the page reads.
 */
package co.ab180.jalvato.internal.hybrid;

import android.webkit.JavascriptInterface;

import co.ab180.jalvato.core.common.di.DebrisComponent;
import co.ab180.jalvato.core.common.di.QualifierKt;

import kotlin.Lazy;

public final class JalvatoJavascriptBridge implements JalvatoJavascriptInterface {

    private final Lazy executor$delegate;

    /**
     * Null until setWebToken is called; getWebToken returns the last value set.
     */
    private String webToken;

    public JalvatoJavascriptBridge(String tag) {
        this.executor$delegate = DebrisComponent.inject(JavascriptExecutor.class, QualifierKt.named(tag));
    }

    private final JavascriptExecutor getExecutor() {
        return (JavascriptExecutor) this.executor$delegate.getValue();
    }

    @Override
    @JavascriptInterface
    public void execute(String json) {
        getExecutor().execute(json);
    }

    @Override
    @JavascriptInterface
    public int getJSONSchemaVersion() {
        return 6;
    }

    @Override
    @JavascriptInterface
    public String getWebToken() {
        return this.webToken;
    }

    @Override
    public void setWebToken(String token) {
        // Has no @JavascriptInterface, so pages can read the token but cannot replace it.
        this.webToken = token;
    }
}
