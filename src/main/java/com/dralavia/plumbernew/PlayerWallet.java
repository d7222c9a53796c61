package com.dralavia.plumbernew;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's coin balance, kept in the preferences file of the given name. Several wallets may
 * pay at once, so add and canAfford read the stored balance again; getBalance gives the balance
 * of the last read.
 */
public class PlayerWallet {
	private static final String BALANCE_PREF = "plumber.pipework.water.COINS";
	private SharedPreferences prefs;
	private int balance;

	public PlayerWallet(String name, Context context) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		refresh();
	}

	public void refresh() {
		balance = prefs.getInt(BALANCE_PREF, 0);
	}

	public void add(int coins) {
		refresh();
		balance += coins;
		prefs.edit().putInt(BALANCE_PREF, balance).apply();
	}

	public boolean canAfford(int coins) {
		refresh();
		return balance >= coins;
	}

	/**
	 * Returns false and takes nothing when the balance is short.
	 */
	public boolean spend(int coins) {
		if (!canAfford(coins)) {
			return false;
		}
		add(-coins);
		return true;
	}

	public int getBalance() {
		return balance;
	}
}
