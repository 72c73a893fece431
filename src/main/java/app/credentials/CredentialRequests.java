/*
 * Static helpers that forward credential get and clear requests to the platform CredentialManager,
 * and that create ad and credential-option builders. Both forwarding methods pass null as the
 * cancellation signal, so work they start can't be cancelled through them. Results and errors
 * reach the given OutcomeReceiver on the given executor. Each builder helper returns a builder for
 * the caller to finish and build.
 */
package app.credentials;

import android.adservices.common.AdData;
import android.adservices.common.AdTechIdentifier;
import android.app.Activity;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;
import android.os.OutcomeReceiver;

import java.util.concurrent.ExecutorService;

public abstract class CredentialRequests {

    public static void getCredentialWithActivity(CredentialManager manager, Activity activity,
                                                 GetCredentialRequest request, ExecutorService executor, OutcomeReceiver callback) {
        manager.getCredential(activity, request, null, executor, callback);
    }

    public static void clearCredentialState(CredentialManager manager,
                                            ClearCredentialStateRequest request, ExecutorService executor, OutcomeReceiver callback) {
        manager.clearCredentialState(request, null, executor, callback);
    }

    /**
     * noOp, doNothing and ignore have empty bodies, so calling them has no effect.
     */
    public static void noOp() {
    }

    public static void doNothing() {
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    /**
     * Returns the builder it was given so calls can be chained; metadata set earlier on the
     * builder is replaced.
     */
    public static AdData.Builder withNonRealAdMetadata(AdData.Builder builder) {
        // Marks the ad as not real through its metadata, a JSON object.
        return builder.setMetadata("{\"isRealAd\": false}");
    }

    public static AdTechIdentifier facebookAdTechId() {
        return AdTechIdentifier.fromString("facebook.com");
    }

    /**
     * Requires the option to be served only by a system provider, and returns the same builder for
     * chaining.
     */
    public static CredentialOption.Builder requireSystemProvider(CredentialOption.Builder builder) {
        return builder.setIsSystemProviderRequired(true);
    }

    public static CredentialOption.Builder newGoogleIdOption(Bundle credentialRetrievalData,
                                                             Bundle candidateQueryData) {
        // The type string selects Google ID token credentials.
        return new CredentialOption.Builder("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
                credentialRetrievalData, candidateQueryData);
    }

    /**
     * The bundle becomes the request's data; the caller adds credential options to the returned
     * builder.
     */
    public static GetCredentialRequest.Builder newGetCredentialRequestBuilder(Bundle data) {
        return new GetCredentialRequest.Builder(data);
    }

    public static void ignore() {
    }
}
