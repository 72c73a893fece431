/*
 * Holds one SessionData reference that is fixed at construction.
 */
package app.credentials;

import app.common.SessionData;

public final class CredentialSession {
    public final SessionData session;

    public CredentialSession(SessionData session) {
        this.session = session;
    }
}
