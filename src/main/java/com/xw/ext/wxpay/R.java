package com.xw.ext.wxpay;

public final class R {
	public static final class string{

		public static final int wx_app_id = 2131624098;
	}
	
}
