/*
 * Adds no fields, so the answer fills the inherited User fields directly.
 */
package com.dg11185.weposter.support;

import com.dg11185.weposter.main.User;

/** The signed-in user's fields, as the server answers them. */
public class LoginResponse extends User {

	private static final long serialVersionUID = 1L;
}
