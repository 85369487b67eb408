/*
 * Shared in-app purchase values: a salt byte array and a developer payload string.
 */
package com.obmerix.android.Game;

public class GameConstants {
	public static final byte[] INAPPPURCHASE_SALTKEY = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	public static final String INAPPPURCHASE_DEVELOPERPAYLOAD = "YOUR_DEVELOPER_PAYLOAD";
}
