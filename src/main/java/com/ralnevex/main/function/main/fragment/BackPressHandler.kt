/*
 * Lets a component consume a back press by returning true.
 */
package com.ralnevex.main.function.main.fragment

interface BackPressHandler {
    fun onBackPressed() : Boolean
}
