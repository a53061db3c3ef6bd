package com.xw.dsp.interfaces;

/**
 * 自定义接口
 * 
 */
public class MyInterfaceMethod {

	/**
	 * Carries a type and a value as plain strings, so callers must agree on which type strings
	 * exist and how each value is read.
	 */
	public interface myOnClickListener {
		public void OnClick(String type, String value);
	}

	/**
	 * 网络请求标志接口
	 */
	public interface requestCallBack {
		/**
		 * 请求成功
		 * 
		 * @param taskId
		 * @param result
		 */
		public void requestCallSucess(int taskId, String result);

		/**
		 * 请求失败
		 * 
		 * @param taskId
		 * @param result
		 */
		public void requestCallFailed(int taskId, String result);
	}

}
