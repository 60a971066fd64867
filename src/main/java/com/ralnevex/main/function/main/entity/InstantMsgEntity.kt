/*
 * Carries an instant message's display text, separate speech text, and a type code.
 */
package com.ralnevex.main.function.main.entity

data class InstantMsgEntity (
    val content:String,
    val ttsContent:String,
    /**
     * 参考 INSTANCT_TYPE_ACTIVATION 等常量
     */
    val type:Int,
){
    /**
     * Valid values for type, numbered 1 to 4.
     */
    companion object{
        const val INSTANCT_TYPE_SHARE = 0x01
        const val INSTANCT_TYPE_ACTIVATION = 0x02
        const val INSTANCT_TYPE_LIKE = 0x03
        const val INSTANCT_TYPE_CUSTOMER = 0x04
    }
}
