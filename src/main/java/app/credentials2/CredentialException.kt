/*
 * Abstract base for credential errors; only the message reaches Exception, converted to String or
 * left null.
 */
package app.credentials2

public abstract class CredentialException(type: String, errorMessage: CharSequence?) : Exception(errorMessage?.toString()) {
}
