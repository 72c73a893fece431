/*
 * Single-method callback that receives the JSON string a web page passes to the bridge's execute.
 */
package co.ab180.jalvato.internal.hybrid;

public interface JavascriptExecutor {
    void execute(String json);
}
