package com.pelnenex.utils;

/**
 * Checked exception that carries the IabResult behind a failure; its message is taken from that
 * result.
 */
public class IabException extends Exception {
	IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult r, Exception cause) {
		// r must be non-null, because its message is read before the field is set.
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IabResult (and status code) that led to this exception. */
	public IabResult getResult() {
		return mResult;
	}
}
