/*
 * Declares a chainable contract for a number-animating text view: set duration and target number,
 * register an end callback, then start.
 */
package com.ralnevex.widget.risenumber

interface RiseNumberBase {

    fun start()

    fun setDuration(duration: Long): RiseNumberTextView

    fun withNumber(number: Float): RiseNumberTextView

    fun withNumber(number: Int): RiseNumberTextView

    fun withNumber(number: Float, flag: Boolean): RiseNumberTextView

    fun setOnEnd(callback: RiseNumberTextView.EndListener)
}
