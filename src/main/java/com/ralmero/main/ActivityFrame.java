/*
 * Contract for a screen that can reload its content when asked.
 */
package com.ralmero.main;

/**
 * 接口方法    定义一个刷新的方法
 */
public interface ActivityFrame {
	 
	public void refresh();
}
