/*
 * Wraps a private network availability flag behind a getter and setter; it reads false until
 * setNetworkAvaiable is called.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * description: 网络模块事件
 */
public class NetworkEven {
	/**
	 * 当前网络是否可用
	 */
	private boolean isNetworkAvaiable;

	public boolean isNetworkAvaiable() {
		return isNetworkAvaiable;
	}

	public void setNetworkAvaiable(boolean networkAvaiable) {
		isNetworkAvaiable = networkAvaiable;
	}
}
