package com.google.android.gms.plus;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: the Google+ API, which needs a Google account, and the signed-in account's name
 * and person. The person's id is the account name; the display name is that name up to any '@'.
 */

import android.accounts.Account;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api API = new Api(true);
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();
	public static final Accounts AccountApi = new Accounts();
	public static final People PeopleApi = new People();

	private Plus() {
	}

	public static final class PlusOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class Accounts {
		/** The stand-in always signs in with the device's first Google account: nothing to clear. */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		public String getAccountName(GoogleApiClient client) {
			Account account = client.getAccount();
			return account == null ? null : account.name;
		}
	}

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			Account account = client.getAccount();
			if (account == null) {
				return null;
			}
			int at = account.name.indexOf('@');
			return new Person(account.name, at < 0 ? account.name : account.name.substring(0, at));
		}
	}
}
