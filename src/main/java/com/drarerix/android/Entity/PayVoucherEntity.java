/*
 * Holds one payment or wallet record as plain fields with getters and setters: string dates and
 * parties, a double amount, an order number and int codes. The field comments give the meaning of
 * each code. Nothing is computed or checked, and each value is stored exactly as set.
 */
package com.drarerix.android.Entity;

public class PayVoucherEntity {
	

	/**
	 * The field PayDate starts with a capital letter, but it is reached through getPayDate and
	 * setPayDate like the other fields.
	 */
	private String  PayDate,patient,payType,preTime,details;

	private boolean role; //  是否是接收患者

	/**0 用户充值 1 支付 2 转账 3 提现 4 线上使用*/
	private int order_sId,payState,state;

	/**支付金额*/
	private double money;

	// 订单编号
	private String order_sN;
	
	/**
	 * Defaults to 0 like the other int codes, so a record that is never set reads as code 0.
	 */
	private int video_use;//是否是视频的消费记录

	public String getPatient() {
		return patient;
	}

	public void setPatient(String patient) {
		this.patient = patient;
	}

	public String getPreTime() {
		return preTime;
	}

	public void setPreTime(String preTime) {
		this.preTime = preTime;
	}

	public boolean isRole() {
		return role;
	}
	/*user 用户充值，退款，退回 2转账 3提现 account 支付 （收到转账） COMPANY*/

	public void setRole(boolean role) {
		// Without a call here, role stays false.
		this.role = role;
	}

	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public int getOrder_sId() {
		return order_sId;
	}

	public void setOrder_sId(int order_sId) {
		this.order_sId = order_sId;
	}

	public String getPayDate() {
		return PayDate;
	}

	/**
	 * The parameter payDate differs from the field PayDate only in case, so the this qualifier is
	 * not needed; it does no harm.
	 */
	public void setPayDate(String payDate) {
		this.PayDate = payDate;
	}

	public double getMoney() {
		return money;
	}

	/**
	 * Stored as a double exactly as given; no rounding or currency scaling happens here.
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	public String getOrder_sN() {
		return order_sN;
	}

	public void setOrder_sN(String order_sN) {
		this.order_sN = order_sN;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getVideo_use() {
		return video_use;
	}

	public void setVideo_use(int video_use) {
		this.video_use = video_use;
	}
}
