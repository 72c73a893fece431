/*
 * Declares the methods a web page can call from JavaScript, plus a native-only setter for the
 * token that pages read.
 */
package co.ab180.jalvato.internal.hybrid;

import android.webkit.JavascriptInterface;

public interface JalvatoJavascriptInterface {
    @JavascriptInterface
    void execute(String json);

    @JavascriptInterface
    int getJSONSchemaVersion();

    @JavascriptInterface
    String getWebToken();

    void setWebToken(String token);
}
