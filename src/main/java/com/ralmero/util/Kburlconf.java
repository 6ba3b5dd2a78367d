package com.ralmero.util;

import java.io.IOException;
import java.util.Properties;

/**
 * 读取url配置文件
 */
public class Kburlconf {
	public static Properties wsurl = null;
	static {
		try {
			wsurl = new Properties();
			wsurl.load(Kburlconf.class.getClassLoader().getResourceAsStream("kburl.properties"));
		} catch (IOException e) { 
			e.printStackTrace();
		}	
	}
}
