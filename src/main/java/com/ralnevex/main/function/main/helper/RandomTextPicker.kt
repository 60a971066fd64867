/*
 * Draws configured sentences at random without repeats: the pool is refilled from ConfigHelper
 * only once empty, and each pick removes its entry.
 */
package com.ralnevex.main.function.main.helper

import com.ralnevex.main.common.helper.ConfigHelper
import com.ralnevex.utils.ListUtils
import java.util.LinkedList
import java.util.Random

object RandomTextPicker {

    private val pendingTexts = LinkedList<String>()

    fun clearPendingTexts() {
        pendingTexts.clear()
    }

    fun pickRandomText(vararg exclude: String?): String? {
        if (pendingTexts.isEmpty()) {
            val list = ConfigHelper.getSentenceList()
            if (!ListUtils.isEmpty(list)) {
                pendingTexts.addAll(list!!)
            }
        }

        // remove drops only the first equal entry; an excluded text stays out until the next
        // refill, and if every entry is excluded the result is null.
        for (item in exclude) {
            if (item != null) {
                pendingTexts.remove(item)
            }
        }

        return if (pendingTexts.isNotEmpty()) {
            val index = Random().nextInt(pendingTexts.size)
            pendingTexts.removeAt(index)
        } else {
            null
        }
    }
}
