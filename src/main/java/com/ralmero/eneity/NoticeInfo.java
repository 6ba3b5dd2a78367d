package com.ralmero.eneity;

import com.ralmero.vo.Notice;
import java.util.List;

/**
 * Answer of notice!mine: the new notices, oldest first.
 */
public class NoticeInfo {

	private int ok;
	private List<Notice> list;

	public int getOk() {
		return ok;
	}
	public List<Notice> getList() {
		return list;
	}
}
