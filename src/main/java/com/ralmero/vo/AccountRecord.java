package com.ralmero.vo;

/**
 * One wallet record; the amount is split into balance, Alipay and red packet parts. type 0 publish,
 * 1 done, 2 refund, 3 cancel, 4 recharge, 5 withdraw, 6 add money, 7 invite packet, 8 register
 * packet.
 */
public class AccountRecord {

	private int type;
	private int pay_balance;
	private int pay_ali;
	private int pay_hongbao;
	private String createdate;

	public int getType() {
		return type;
	}
	public int getPay_balance() {
		return pay_balance;
	}
	public int getPay_ali() {
		return pay_ali;
	}
	public int getPay_hongbao() {
		return pay_hongbao;
	}
	public String getCreatedate() {
		return createdate;
	}
}
