/*
 * Static wrappers that apply single settings to platform option and request objects, so callers
 * pass in an object and get it configured or sent. Each method makes one call, either with a fixed
 * argument or with its inputs forwarded unchanged.
 */
package app.back;

import android.app.ActivityOptions;
import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;

public abstract class OptionsCompat {

  public static ActivityOptions setPendingIntentBackgroundActivityStartMode(ActivityOptions options) {
    return options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
  }

  public static BroadcastOptions setShareIdentityEnabled(BroadcastOptions options) {
    return options.setShareIdentityEnabled(true);
  }

  public static ClearCredentialStateRequest newClearCredentialStateRequest(Bundle bundle) {
    return new ClearCredentialStateRequest(bundle);
  }

  /**
   * Passing null as the receiver permission means receivers need no permission to get this
   * broadcast.
   */
  public static void sendBroadcastWithOptions(Context context, Intent intent, Bundle options) {
    context.sendBroadcast(intent, null, options);
  }

  public static void addCredentialOption(GetCredentialRequest.Builder builder, CredentialOption option) {
    builder.addCredentialOption(option);
  }
}
