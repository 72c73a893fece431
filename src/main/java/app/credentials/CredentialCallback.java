/*
 * Callback contract that delivers either an error or a credential, both untyped.
 */
package app.credentials;

public interface CredentialCallback {
    void onError(Object error);

    void onResult(Object credential);
}
