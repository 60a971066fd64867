/*
 * Wraps a behavior result status, where SUCCESS (1) marks a successful result.
 */
package com.ralnevex.main.function.main.entity

data class BehaviorResultEntity(val status: Int) {

    companion object {
        const val SUCCESS = 1
    }
}
