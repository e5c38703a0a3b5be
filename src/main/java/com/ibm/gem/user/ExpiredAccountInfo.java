package com.ibm.gem.user;

import java.io.Serializable;

/**
 * The credentials of a user whose password has expired, kept in the session between the login and
 * the set-password page.
 */
public class ExpiredAccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay null until set. The session holds them between the login and the
	 * set-password page.
	 */
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
