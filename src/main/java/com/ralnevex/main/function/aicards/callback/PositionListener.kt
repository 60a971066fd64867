/*
 * Callback that receives a list position and can be called directly as listener(position).
 */
package com.ralnevex.main.function.aicards.callback

interface PositionListener {
    operator fun invoke(position: Int)
}
