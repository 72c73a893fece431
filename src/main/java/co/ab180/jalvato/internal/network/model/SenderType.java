/*
 * Identifies who sent a tracked event; each constant carries the lowercase label that getLabel
 * returns.
 */
package co.ab180.jalvato.internal.network.model;

public enum SenderType {
    USER("user"),
    SDK("sdk"),
    WEB_SDK("websdk");

    private final String label;

    SenderType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
