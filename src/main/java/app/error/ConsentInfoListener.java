/*
 * Callback interface that receives a single result object through onResult.
 */
package app.error;

import com.google.android.gms.internal.consent_sdk.zzbb;

public interface ConsentInfoListener {
	void onResult(zzbb result);
}
