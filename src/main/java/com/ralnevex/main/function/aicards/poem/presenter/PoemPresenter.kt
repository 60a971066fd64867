/*
 * Splits poem text into sentences at Chinese or ASCII punctuation and, if all sentences have the
 * same length, rejoins them with line breaks; otherwise the text is returned unchanged. Each
 * formatPoem call sets isUniform and breakCount, which callers read afterwards to choose a layout.
 */
package com.ralnevex.main.function.aicards.poem.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.function.aicards.base.AiCardBase

class PoemPresenter(view: AiCardBase) : BasePresenter<Any?, AiCardBase>(view) {
    /** 是否整齐,每元素字符长度一致 */
    var isUniform = true
        private set

    /** 换行数目（不整齐时为分句数），决定父控件位置 */
    var breakCount = 0
        private set

    /** 诗句格式化：按分隔符分句，句长一致时插入换行，否则原样返回 */
    fun formatPoem(contentStr: String?): String {
        // Blank or whitespace-only input returns an empty string and keeps isUniform and
        // breakCount from the previous call.
        if ((contentStr ?: "").let { it.trim { it <= ' ' } } == "") return ""
        isUniform = true
        breakCount = 0
        val list = ArrayList<String>()
        var headIndex = 0
        var oneLength: Int
        var tempString = ""
        val length = contentStr!!.length //诗句字符长度
        val spacer = arrayOf("，", "。", "！", "？", "；", ",", "!", "?", ";")
        // Only the character before i is tested, so the last character never closes a sentence and
        // always ends up in the trailing segment.
        var i = 1
        oneLength = 0
        while (i < length) {
            val singleSpace = contentStr.substring(i - 1, i)
            //分句符，将诗句点号前后分为上句、下句
            if (singleSpace in spacer) {
                val oneSentence = contentStr.substring(headIndex, i)
                //存入上句、下句
                list.add(oneSentence)
                //第一句字符长度
                oneLength = if (list.size - 1 == 0) (list[0].length) else (oneLength)
                //句长与第一句不同则不整齐
                if (oneLength != contentStr.substring(headIndex, i).length) {
                    isUniform = false
                    break
                }
                headIndex = i
            }
            i++
        }
        //末尾剩余部分作为最后一句
        if (headIndex < contentStr.length) {
            // If no separator was found, oneLength is still 0, so any text marks the poem
            // non-uniform.
            list.add(contentStr.substring(headIndex, contentStr.length))
            if (oneLength != contentStr.substring(headIndex, contentStr.length).length) {
                isUniform = false
            }
        }
        /** 整齐时拼接并插入换行：短句每两句换行，长句每句换行 */
        if (isUniform) {
            for (i in 1 until list.size + 1) {
                tempString = "$tempString${list[i - 1]}"
                // Sentences under 9 characters are paired, so four 6-character sentences give two
                // lines and breakCount 1. Longer sentences each get their own line.
                if (oneLength < 9) {
                    if (i % 2 == 0 && i != list.size) {
                        tempString = "$tempString\n"
                        breakCount++
                    }
                } else if (i != list.size) {
                    tempString = "$tempString\n"
                    breakCount++
                }
            }
        } else {
            // The regex also splits on ASCII '.', and the trailing empty piece is kept, so
            // "ab，cd。" counts 3.
            breakCount = contentStr.split("[，。！？；,.!?;]".toRegex()).size
            return contentStr
        }
        return tempString
    }

    /** 必须实现的方法 */
    override fun loadData() {}
    override fun onData(result: Any?) {}
    override fun onError(type: Int, errorMsg: String?) {}

}
