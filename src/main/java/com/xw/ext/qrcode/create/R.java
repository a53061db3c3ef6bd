package com.xw.ext.qrcode.create;

public final class R {
	public static final class id {

		public static final int iv_image = 2131296619;
		public static final int activity_image_view = 2131296291;
	}
	
	public static final class layout{
		public static final int zxing__qrcode_show_activity = 2131427692;
	}
	
}
