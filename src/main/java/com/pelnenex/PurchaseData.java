package com.pelnenex;

/**
 * Told by PurchaseFlow when what the user owns may have changed.
 */
public interface PurchaseData {
	void updateUserInterface();
}
