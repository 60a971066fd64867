/*
 * Runs the constitution questionnaire. Questions come from PhysiqueQuestionDb and are narrowed to
 * the user's sex in loadData. Answers sit in a SparseArray keyed by question index, and
 * currentIndex marks the first unanswered question. saveAnswer and refreshProgress move the view
 * forward. persistProgress stores the answers and index as JSON, and restoreProgress with fixData
 * rebuilds question state from such a record. submit turns the answers into per-group scores,
 * sends them through UserApi.saveHabitus and clears the saved progress on success.
 */
package com.ralnevex.main.function.health.huofar.presenter

import android.text.TextUtils
import android.util.SparseArray
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.common.helper.HabitusCache
import com.ralnevex.main.function.health.huofar.MyPhysiqueManager
import com.ralnevex.main.function.health.huofar.entity.HabitusSaveEntity
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueTestProgressEntity
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity
import com.ralnevex.main.function.health.huofar.util.PhysiqueQuestionDb
import com.ralnevex.main.function.health.huofar.view.PhysiqueTestView
import com.ralnevex.main.function.main.helper.FeedsManager
import com.ralnevex.main.function.main.service.SyncTaskService
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson

/**
 * description：
 * 体质问卷Presenter
 */
class PhysiqueTestPresenter(view: PhysiqueTestView) : BasePresenter<Any?, PhysiqueTestView?>(view) {
    /**
     * Read once when the presenter is built; loadData removes other-sex questions from this same
     * list, so every index used later refers to the filtered list.
     */
    private val questions = PhysiqueQuestionDb.queryQuestions(mAppCtx)
    private var currentIndex = 0
    private var answers = SparseArray<Set<Int>?>()
    private var isSubmitting = false
    override fun loadData() {
        val sex = filterQuestionsBySex(questions)
        view?.showQuestions(questions, sex)
        view?.updateAnswer(currentIndex + 1, questions.size)

        // 尝试获取体质问卷进度记录
        val progressJson = SPUtils.getString("huofar_physique_test_progress_cache", "")
        // The saved record is only passed to the view here; the presenter's own state changes only
        // when restoreProgress is called.
        if (!TextUtils.isEmpty(progressJson)) {
            val progress = Gson().fromJson<HuofarPhysiqueTestProgressEntity>(progressJson, HuofarPhysiqueTestProgressEntity::class.java)
            if (progress != null) {
                view?.showProgress(progress)
            }
        }
    }

    /**
     * 筛选对应性别的体质问题，并且返回性别编号
     * 1-男 2-女
     */
    private fun filterQuestionsBySex(questions: MutableList<PhysiqueTestQuestionEntity>): Int {
        // Stays 1 unless the user exists and their sex is "F" in any case, so a null user, "M" or
        // any other value gives 1. Questions with sex 0 are kept for both sexes: for "f" the
        // result is 2, and a question marked 1 is removed.
        var sex = 1
        val user = UserManager.getInstance().user
        if (user != null && !"M".equals(user.sex, ignoreCase = true)) {
            if ("F".equals(user.sex, ignoreCase = true)) {
                sex = 2
            }
        }
        val iterator = questions.iterator()
        while (iterator.hasNext()) {
            val questionSex = iterator.next().sex
            if (questionSex != 0 && questionSex != sex) {
                iterator.remove()
            }
        }
        return sex
    }

    fun saveAnswer(entity: PhysiqueTestQuestionEntity, selectResult: Set<Int>, index: Int) {
        entity.canExpand = true
        answers.put(index, selectResult)
        // Progress moves only when the current question is answered; a changed earlier answer
        // overwrites its entry but leaves currentIndex alone.
        if (currentIndex == index) {
            currentIndex++
            refreshProgress()
        }
    }

    private fun refreshProgress() {
        view?.showStage(if (currentIndex > 0) currentIndex else 0)
        view?.showStepAt(currentIndex)
        // At the last question an existing selection counts as its answer and currentIndex moves
        // to questions.size, so with 60 questions index 59 becomes 60.
        if (questions.size - 1 == currentIndex) {
            val selectItem = questions[currentIndex].selection
            if (selectItem != null && !selectItem.isEmpty()) {
                answers.put(currentIndex, selectItem)
                currentIndex++
            }
        }
        view?.updateAnswer(currentIndex + 1, questions.size)
    }

    fun saveProgressAndRefresh() {
        persistProgress()
        view?.closePage()
    }
    private fun persistProgress() {
        // Stores answers and currentIndex under the key loadData reads, then reports a truncated
        // percentage: 15 of 60 gives 25, and 7 of 60 gives 11.
        val progress = HuofarPhysiqueTestProgressEntity(answers, "-", currentIndex)
        SPUtils.putString("huofar_physique_test_progress_cache", Gson().toJson(progress))
        // 记录进度
        SyncTaskService.startContinuePhysiqueTest(mAppCtx, ((currentIndex.toDouble() / questions.size.toDouble()) * 100).toInt())
    }

    fun restoreProgress(entity: HuofarPhysiqueTestProgressEntity) {
        // A record whose progress exceeds the current question count is ignored, since its indexes
        // could run past the list.
        if (questions.size < entity.progress) return
        answers = entity.answers
        currentIndex = entity.progress
        fixData()
        refreshProgress()
    }

    /**
     * 处理老数据修复
     */
    private fun fixData() {
        // Each question before currentIndex with no stored answer gets this set holding 1, and all
        // such questions share this one set instance.
        val empty: MutableSet<Int> = HashSet<Int>()
        empty.add(1)
        for (i in 0 until currentIndex) {
            val question = questions[i]
            question.selection = answers.get(i, empty)
            question.canExpand = true
        }
    }

    private fun clearCache() {
        SPUtils.remove("huofar_physique_test_progress_cache")
        FeedsManager.clearType21Feeds()
    }

    fun checkProgress() {
        // The number of stored answers decides the outcome, not currentIndex; with none, the page
        // closes.
        if (answers.size() > 0) {
            view?.showChoiceAt(answers.size())
        } else {
            view?.closePage()
        }
    }

    fun submit() {
        // No request starts while one is pending. With no network only a toast appears, and with
        // no view nothing happens.
        if (isSubmitting) return
        if (!NetWorkUtils.isAvailable(mAppCtx)) {
            ToastUtil.showNetworkErrorMsg()
        } else if (view != null) {
            isSubmitting = true
            view?.showInfo("正在提交...")
            UserApi.saveHabitus(buildHabitusResults(), null, object : ResponseCallback<BaseEntity<Any>>() {

                override fun onFail(code: Int, msg: String?) {
                    isSubmitting = false
                    if (detached) return
                    view?.showNetworkError()
                    if (200 == code) {
                        ToastUtil.showCustomToast(msg)
                    } else {
                        ToastUtil.showNetworkErrorMsg()
                    }
                }

                override fun onSuccess(entityBaseEntity: BaseEntity<Any>?) {
                    if (detached) return
                    if (entityBaseEntity == null) {
                        onFail(200, null)
                    } else if (entityBaseEntity.isSuccess) {
                        DataReporter.reportFunc(100074)
                        ToastUtil.showToast(mAppCtx.getString(R.string.physique_test_success))
                        // Success removes the saved progress and the type-21 feeds and clears
                        // HabitusCache, so the next loadData finds no record.
                        clearCache()
                        HabitusCache.getInstance().clearCache()
                        MyPhysiqueManager.getInstance().addStatisticsCallback()
                        view?.showNetworkError()
                        view?.hideLoading5()
                        isSubmitting = false
                    } else {
                        onFail(200, entityBaseEntity.description)
                    }
                }
            })
        }
    }

    /**
     * 构建HabitusSaveEntity数据列表
     */
    private fun buildHabitusResults(): List<HabitusSaveEntity> {
        val map: MutableMap<String, Int> = LinkedHashMap<String, Int>()
        // At most questions.size entries are visited, in the SparseArray's ascending key order;
        // keys past the list and empty selections are skipped.
        var size = answers.size()
        if (size > questions.size) {
            size = questions.size
        }
        var i = 0
        while (i < size) {
            val index = answers.keyAt(i)
            if (index >= questions.size) {
                i++
                continue
            }
            val selection: Set<Int>? = answers[index]
            val question: PhysiqueTestQuestionEntity = questions[index]
            if (selection == null || selection.isEmpty()) {
                i++
                continue
            }
            // The base score is the first element of the selection plus one, so a selection of 0
            // gives code 1.
            val code = selection.iterator().next() + 1
            val groups = question.group.split(",")
            for (group in groups) {
                // Reverse questions, and group A of a multi-group question, score 6 minus code:
                // for group "A,B" with code 4, A gets 2 and B gets 4.
                val score = if (question.reverse || (TextUtils.equals(group, "A") && question.group.contains(","))) {
                    6 - code
                } else {
                    code
                }
                map.put(group, (if (map[group] == null) 0 else (map[group] ?: 0)) + score)
            }
            i++
        }
        val results =  ArrayList<HabitusSaveEntity>()
        for (entry in map.entries) {
            results.add(HabitusSaveEntity(entry.key, entry.value))
        }
        return results
    }

    fun onStop() {}
    override fun onData(data: Any?) {}
    override fun onError(code: Int, msg: String?) {}
}
