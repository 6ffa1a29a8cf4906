package app.ads2;

import d5.k_2;

/**
 * Relays to the owner's close listener as it is at call time, and does nothing while none is set.
 */
public final class CloseRelay extends k_2 {

	public final AdmobCreator.AdmobInterstitial owner;

	public CloseRelay(AdmobCreator.AdmobInterstitial owner) {
		this.owner = owner;
	}

	@Override
	public void b() {
		if (owner.closeListener != null) {
			owner.closeListener.onClosed();
		}
	}
}
