package com.ralmero.util;

import java.util.Properties;

/**
 * 各Service地址管理
 */
public class Url {
	
	/**
	 * Takes the Properties reference at class initialization, which also triggers Kburlconf's
	 * static loading; changes inside that same object are seen later, but reassigning
	 * Kburlconf.wsurl would not reach this field.
	 */
	public static Properties kburl = Kburlconf.wsurl;
	public static String getLoginUrl(){
		return "https://"+kburl.getProperty("kburl")+"user!login"; 
	}
	public static String getVerLoginUrl() {
		// Same base as getLoginUrl(); only the action differs, user!login2 instead of user!login.
		return "https://"+kburl.getProperty("kburl")+"user!login2"; 
	}
	public static String getRegisterUrl(){
		return "https://"+kburl.getProperty("kburl")+"user!register"; 
	}
	public static String getUserInfor() {
		return "https://"+kburl.getProperty("kburl")+"user!info";
	}
	public static String upImage() {
		return "https://"+kburl.getProperty("kburl")+"user!imageUp";
		
	}
	public static String publish() {
		return "https://"+kburl.getProperty("kburl")+"mission!publish";
		
	}
	public static String downImage() {
		return "https://"+kburl.getProperty("kburl")+"user!imageDown";
	}

	public static String upLocate() {
		// The location and ker status methods use the userStat resource, while the account actions
		// such as login, register and update use user.
		return "https://"+kburl.getProperty("kburl")+"userStat!upLocate";
	}
	public static String registerKer() {
		return "https://"+kburl.getProperty("kburl")+"user!kerReg";
	}

	public static String synKerStatus() {
		return "https://"+kburl.getProperty("kburl")+"userStat!synKerStatus";
	}
	public static String gainKerStatus() {
		return "https://"+kburl.getProperty("kburl")+"userStat!gainKerStatus";
	}
	/**
	 * 找到最近的待接任务kers
	 * @return
	 */
	public static String gainWaitingKers() {
		return "https://"+kburl.getProperty("kburl")+"userStat!gainWaitingKers";
		
	}
	public static String updateUser() {
		return "https://"+kburl.getProperty("kburl")+"user!update";
		
	}
	public static String onlineKers() {
		return "https://"+kburl.getProperty("kburl")+"userStat!onlineKers";
		
	}

	public static String aliPay() {
		// This suffix has no resource!action form, so the address is the base followed directly by
		// "alipay".
		return "https://"+kburl.getProperty("kburl")+"alipay";
		
	}

	public static String recharge() {
		// recharge() and Recharge() build the identical account!recharge address.
		return "https://"+kburl.getProperty("kburl")+"account!recharge";
	}
	
	public static String getNotification() {
		return "https://"+kburl.getProperty("kburl")+"notice!mine";
	}
	public static String getFriLists() {
		return "https://"+kburl.getProperty("kburl")+"friends!list";
	}
	public static String getMsgPwd() {
		// Requests go to the duanxin resource's send action.
		return "https://"+kburl.getProperty("kburl")+"duanxin!send";
		
	}
	public static String delegate() {
		return "https://"+kburl.getProperty("kburl")+"mission!delegate";
	}
	public static String listMine() {
		return "https://"+kburl.getProperty("kburl")+"mission!listMine";
	}
	public static String listAround() {
		return "https://"+kburl.getProperty("kburl")+"mission!listAround";
		
	}
	public static String LetMeIn() {
		return "https://"+kburl.getProperty("kburl")+"mission!letmein";
	}
	public static String GetMissionDetail() {
		// GetMissionDetail() and detail() both return the mission!detail address.
		return "https://"+kburl.getProperty("kburl")+"mission!detail";
	}
	public static String Republish() {
		return "https://"+kburl.getProperty("kburl")+"mission!republish";
	}
	public static String Cancelpublish() {
		return "https://"+kburl.getProperty("kburl")+"mission!cancel";
	}
	public static String CompleteConfirm() {
		return "https://"+kburl.getProperty("kburl")+"mission!completeConfirm";
	}
	public static String Refuse() {
		return "https://"+kburl.getProperty("kburl")+"mission!refuse";
	} 
	public static String RefuseConfirm() {
		return "https://"+kburl.getProperty("kburl")+"mission!refuseConfirm";
	}
	public static String Complete() {
		return "https://"+kburl.getProperty("kburl")+"mission!complete";
	} 
	public static String getAccountInformation() {
		return "https://"+kburl.getProperty("kburl")+"account!info";
		
	}
	/**
	 * 判断金额是否一致
	 * @return
	 */
	public static String missionCheck() {
		// Uses the mission resource's checkCoins action rather than an account action.
		return "https://"+kburl.getProperty("kburl")+"mission!checkCoins";
	} 
	public static String ListAll() {
		// activity!listAll is a separate resource from hotact!list, which getHotActList() returns.
		return "https://"+kburl.getProperty("kburl")+ "activity!listAll";
	}
	public static String Addcoins() {
		return "https://"+kburl.getProperty("kburl")+"mission!addcoins";
	}
	public static String AccountWithdraw() {
		return "https://"+kburl.getProperty("kburl")+"account!withdraw";
	}
	public static String Recharge() {
		return "https://"+kburl.getProperty("kburl")+"account!recharge";
	}
	public static String listDoing4Ker() {
		return "https://"+kburl.getProperty("kburl")+ "mission!listDoing4Ker";
	}
	public static String ListDone4Ker() {
		return "https://"+kburl.getProperty("kburl")+"mission!listDone4Ker";
	}
	public static String detail() {
		return "https://"+kburl.getProperty("kburl")+ "mission!detail";
	}
	/**
	 * 添加图片路径
	 * @return
	 */
	public static String getAbsolutPath() {
		// Returns only the scheme and base with no action, for callers that append a relative path
		// themselves.
		return "https://"+kburl.getProperty("kburl");
	}
	public static String fetchMyUndoMission(){
		return "https://"+kburl.getProperty("kburl")+ "mission!fetchMyUndoMission";
	} 
	/**
	 * 流水记录
	 * @return
	 */
	public static String accountRecords(){
		return "https://"+kburl.getProperty("kburl")+"account!records";
	}
	
	/**
	 * 意见反馈
	 * @return
	 */
	public static String Feedback(){
		return "https://"+kburl.getProperty("kburl")+"app!feedback";
	}
	/**
	 * 用户接单量
	 */
	public static String total4user(){
		return "https://"+kburl.getProperty("kburl")+"mission!total4user";
	}
	/**
	 * 用户下单量
	 * @return
	 */
	public static String total4ker(){
		return "https://"+kburl.getProperty("kburl")+"mission!total4ker";
	}
	/**
	 *订单评论
	 * @return
	 */
	public static String Comment(){
		return "https://"+kburl.getProperty("kburl")+"mission!comment";
	}
	/**
	 *用户本周收益
	 * @return
	 */
	public static String getWeeklyIncome(){
		// Weekly income uses the accountStat resource, while the two weekly order methods below
		// use stat.
		return "https://"+kburl.getProperty("kburl")+"accountStat!weeklyIncome";
	}
	public static String getweeklyIncomeOrder(){
		return "https://"+kburl.getProperty("kburl")+"stat!weeklyIncomeOrder";
	}
	public static String getweeklyRecepOrder(){
		return "https://"+kburl.getProperty("kburl")+"stat!weeklyRecepOrder";
		
	}
	/**
	 * 热门活动列表
	 * @return
	 */
	public static String getHotActList(){
		return "https://"+kburl.getProperty("kburl")+"hotact!list";
	}
}
