package com.ralmero.eneity;

import com.ralmero.vo.Notice;
import java.util.List;

/**
 * One mission of the message lists with its notices, as SQLiteTools.getLists builds it.
 */
public class Message {

	private MissionDao missionDao;
	private List<Notice> list;

	public MissionDao getMissionDao() {
		return missionDao;
	}
	public void setMissionDao(MissionDao missionDao) {
		this.missionDao = missionDao;
	}
	public List<Notice> getList() {
		return list;
	}
	public void setList(List<Notice> list) {
		this.list = list;
	}
}
