package sse.ngts.eztrader.plugin.core.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's entry of cfg/profile.xml: remark, accounts and PBUs. The lists are live: the settings
 * page edits them in place.
 */
public class UserProfile {
	private String name;
	private String remark;
	/**
	 * Both lists start empty and are never reassigned, so getAccounts and getPbus never return
	 * null.
	 */
	private List<String> accounts = new ArrayList<String>();
	private List<String> pbus = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<String> getAccounts() {
		return accounts;
	}

	/**
	 * There is no duplicate check, so adding the same account twice stores it twice.
	 */
	public void addAccount(String account) {
		accounts.add(account);
	}

	public List<String> getPbus() {
		return pbus;
	}

	public void addPbu(String pbu) {
		pbus.add(pbu);
	}
}
