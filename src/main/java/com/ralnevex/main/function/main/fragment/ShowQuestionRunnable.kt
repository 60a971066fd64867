/*
 * Deferred task that asks the hosting MainActivity to show a recommended question; the cast in run
 * throws ClassCastException if the activity is not a MainActivity.
 */
package com.ralnevex.main.function.main.fragment

import androidx.fragment.app.FragmentActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.voicelib.data.QuestionRecommendData

internal class ShowQuestionRunnable(private val activity: FragmentActivity, private val entity: QuestionRecommendData.QuestionRecommendEntity) : Runnable {
    override fun run() {
        (activity as MainActivity).showQuestionRecommend(entity)
    }
}
