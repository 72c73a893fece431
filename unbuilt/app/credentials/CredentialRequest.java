/*
 * Holds the credential options for a request and rejects an empty list at construction.
 */
package app.credentials;

import java.util.Collection;
import java.util.List;

public final class CredentialRequest {
    public final List credentialOptions;

    public CredentialRequest(List credentialOptions) {
        // The list is stored by reference before validation, so later changes made by the caller
        // show through.
        this.credentialOptions = credentialOptions;
        // A null list fails here with NullPointerException; an empty list throws
        // IllegalArgumentException.
        if (credentialOptions.isEmpty()) {
            throw new IllegalArgumentException("credentialOptions should not be empty");
        }
        // A single option returns here, while a list of three, for example, is walked twice by the
        // loops below without effect.
        if (credentialOptions.size() <= 1) {
            return;
        }
        // Walks the options; no per-option checks are made.
        Iterable iterable = (Iterable)this.credentialOptions;
        if (!(iterable instanceof Collection) || !((Collection)iterable).isEmpty()) {
            for (RequestOption option : (Iterable<RequestOption>) iterable) {
            }
        }
        for (RequestOption option : (List<RequestOption>) this.credentialOptions) {
        }
    }
}
