/*
 * Loads kburl.properties from the classpath once, during class initialization, into the shared
 * public wsurl; an IOException is printed and leaves wsurl empty or partly filled.
 */
package com.ralmero.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取url配置文件
 */
public class Kburlconf {
	public static Properties wsurl = null;
	static {
		InputStream in = null;
		try {
			wsurl = new Properties();
			in = Kburlconf.class.getClassLoader().getResourceAsStream("kburl.properties");
			wsurl.load(in);
		} catch (IOException e) { 
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
