/*
 * Tag 581 as an int field, as Message.getAccountType reads it.
 */
package sse.ngts.common.plugin.step.field;

import sse.ngts.common.plugin.step.IntField;

public class AccountType extends IntField {
	public static final int FIELD = 581;

	public AccountType(int data) {
		super(FIELD, data);
	}
}
