package com.quavivex.hmc.listener;

/**
 * Description 登录注册页面切换监听器
 * 
 * @ClassName UserListener
 */
public interface UserListener {

	/**
	 * 页面切换监听器
	 * 
	 * @Title: userLogin
	 * @param @param flag
	 * @return void
	 */
	public void userLogin(boolean flag);

	/**
	 * 页面切换监听器
	 * 
	 * @Title: userRegister
	 * @param @param flag
	 * @return void
	 */
	public void userRegister(boolean flag);

	/**
	 * 页面切换监听器
	 * 
	 * @Title: userEdite
	 * @param @param flag
	 * @return void
	 */
	public void userEdite(boolean flag);

}
