/*
 * Implements c_2 with every method body empty, so each call, including the no-argument bA, returns
 * at once and its tag and arguments are ignored. An instance can be passed wherever a c_2 is
 * expected to discard all such calls.
 */
package com.ralnevex.main.function.videoPlayer.logger;

import com.ralnevex.gsyvideoplayer.a.c_2;

public class NoOpVideoLogger implements c_2 {
	/**
	 * The varargs array is never read, so null or empty arguments cause no error here.
	 */
	@Override public void a(String tag, Object... args) {
	}

	@Override public void b(String tag, Object... args) {
	}

	@Override public void bA()
	{
	}

	@Override public void c(String tag, Object... args) {
	}

	@Override public void d(String tag, Object... args) {
	}

	@Override public void e(String tag, Object... args) {
	}

	@Override public void f(String tag, Object... args) {
	}

	@Override public void g(String tag, Object... args) {
	}

	@Override public void h(String tag, Object... args) {
	}

	@Override public void i(String tag, Object... args) {
	}

	@Override public void j(String tag, Object... args) {
	}

	@Override public void k(String tag, Object... args) {
	}

	@Override public void l(String tag, Object... args) {
	}

	@Override public void m(String tag, Object... args) {
	}

	@Override public void n(String tag, Object... args) {
	}

	@Override public void o(String tag, Object... args) {
	}

	@Override public void p(String tag, Object... args) {
	}

	@Override public void q(String tag, Object... args) {
	}

	@Override public void r(String tag, Object... args) {
	}
}
