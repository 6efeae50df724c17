/*
 * Tells the host an ad screen closed, with the type code below.
 */
package com.tnkfactory.ad;

public interface TnkAdListener {
	/** type: 0 closed by the close button, 3 consent declined. */
	void onClose(int type);
}
