// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception.HttpException): an error
// status or an I/O failure, described by its message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}
}
