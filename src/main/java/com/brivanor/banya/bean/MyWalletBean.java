/*
 * Wraps two income totals, kept as Strings, in a non-static inner class tied to its MyWalletBean.
 */
package com.brivanor.banya.bean;

public class MyWalletBean extends BaseEntity{
	public MyWalletInfo data; 
	
	public class MyWalletInfo{
		public String income_sum;//	累计收入
		public String this_month_income;//本月收入
	}
}
