/*
 * Single-method listener handed a job number string through invoke.
 */
package com.ralnevex.sdk.callback

interface CheckJobNumberCallback {
    fun invoke(jobNumber:String)
}
