/*
 * Signals a failed credential lookup with a type string. The type is either a fixed default, a
 * caller-supplied value that must not be empty, or one built from a request's id.
 */
package app.credentials2

import requests.RequestInfo

public class CredentialGetException : CredentialException {
  public constructor(errorMessage: CharSequence?) :
      super("android.credentials.GetCredentialException.TYPE_UNKNOWN", errorMessage)

  public constructor(type: String, errorMessage: CharSequence?) : super(type, errorMessage) {
    // Only this constructor and the RequestInfo one check the type; the single-argument
    // constructor passes its constant straight to super.
    if (type.length <= 0) {
      throw IllegalArgumentException("type must not be empty")
    }
  }

  public constructor(options: RequestInfo, errorMessage: String?) :
      this(publicKeyType(options), errorMessage)

  public companion object {
    public const val ERROR_UNKNOWN: Int = 0

    @JvmField
    public val ERROR_NONE: Int = 0

    // For example, an options id of 42 yields the prefix followed by "/42".
    private fun publicKeyType(options: RequestInfo): String =
        "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/${options.id}"
  }
}
