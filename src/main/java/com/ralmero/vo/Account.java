package com.ralmero.vo;

import java.io.Serializable;

/**
 * Wallet amounts: coins is the balance, hongbao the red packets and coins_total all income. It
 * travels inside AccountInfo as an intent extra, so it is Serializable.
 */
public class Account implements Serializable {

	private static final long serialVersionUID = 1L;

	private double coins;
	private double hongbao;
	private double coins_total;

	public double getCoins() {
		return coins;
	}
	public double getHongbao() {
		return hongbao;
	}
	public double getCoins_total() {
		return coins_total;
	}
}
