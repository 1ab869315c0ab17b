/*
 * Wraps the support-library fingerprint API behind static calls that use the application context.
 * If no fingerprint is enrolled, authenticate reports that at once. Otherwise it announces the
 * start and forwards each system result to the caller's Callback. The latest CancellationSignal is
 * kept so cancelAuthentication can stop the running attempt.
 */
package com.videogo.common;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.videogo.main.AppManager;

public class FingerprintHelper {

	/**
	 * Replaced on every started attempt, so cancelAuthentication stops only the latest one; until
	 * the first attempt it is null and cancelling does nothing.
	 */
	private static CancellationSignal cancellationSignal;
	
	public static boolean isFingerprintHardwareDetected() {
		FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(AppManager.getInstance().getApplication());
		return fingerprintManager.isHardwareDetected();
	}
	
	public static void authenticate(final Callback callback) {
		FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(AppManager.getInstance().getApplication());
		// Without enrolled fingerprints no scan starts and no new signal is created, so any
		// earlier signal stays in place.
		if(!fingerprintManager.hasEnrolledFingerprints()) {
			if(callback != null) {
				callback.onNoEnrolledFingerprints();
			}
		} else {
			cancellationSignal = new CancellationSignal();
			if(callback != null) {
				callback.onAuthenticationStart();
			}
			// Runs with no crypto object and flags of 0. Each result is forwarded as is, and a
			// null callback simply drops them.
			fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {

				@Override
				public final void onAuthenticationError(int errMsgId, CharSequence errString) {
					if(callback != null) {
						callback.onAuthenticationError(errMsgId, errString);
					}
				}

				@Override
				public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
					if(callback != null) {
						callback.onAuthenticationHelp(helpMsgId, helpString);
					}
				}

				@Override
				public final void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
					if(callback != null) {
						callback.onAuthenticationSucceeded(result);
					}
				}

				@Override
				public final void onAuthenticationFailed() {
					if(callback != null) {
						callback.onAuthenticationFailed();
					}
				}
			}, null);
		}
	}
	
	public static void cancelAuthentication() {
		if(cancellationSignal != null) {
			cancellationSignal.cancel();
		}
	}
	
	public interface Callback {
		
		void onNoEnrolledFingerprints();
		
		void onAuthenticationStart();
		
		void onAuthenticationError(int errMsgId, CharSequence errString);
		
		void onAuthenticationHelp(int helpMsgId, CharSequence helpString);
		
		void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
		
		void onAuthenticationFailed();
		
	}
}
