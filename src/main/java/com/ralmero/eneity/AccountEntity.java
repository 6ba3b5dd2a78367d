/*
 * Read-only holder of the parsed record list; it has no ok or errorMsg field.
 */
package com.ralmero.eneity;

import com.ralmero.vo.AccountRecord;
import java.util.List;

/**
 * Answer of account!records.
 */
public class AccountEntity {

	private List<AccountRecord> recordList;

	public List<AccountRecord> getRecordList() {
		return recordList;
	}
}
