/*
 * Field-less class, so an instance conveys nothing beyond its own type.
 */
package com.ralnevex.signin.login.event;

public class FinishThreeLoginActEvent {
}
