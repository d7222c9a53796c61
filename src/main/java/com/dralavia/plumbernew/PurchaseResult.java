/*
 * Three outcomes a purchase attempt can report; no logic is attached here.
 */
package com.dralavia.plumbernew;

public enum PurchaseResult {
	SUCCEED,
	ALREADY_TAKEN,
	NOT_ENOUGH_COINS
}
