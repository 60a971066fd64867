/*
 * Builds the row list for HealthBaikeView from the doctor and expert answer lists given at
 * construction. loadData shows the loading state and then does the work on a pool thread. There,
 * both lists are copied, each doctor is followed by its matching answers, a footer placeholder is
 * appended, and the result is posted to the UI thread. On that thread ShowDataTask hands the list
 * to the view and then calls showEmpty. onError and onData do nothing.
 */
package com.ralnevex.main.function.aicards.healthBaike.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.function.aicards.healthBaike.view.HealthBaikeView
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HealthBaikePresenter(private val doctorList: ArrayList<HealthJsonData.DoctorItemData>, private val expertAnswerList: ArrayList<HealthJsonData.ExpertAnswerItemData>, view : HealthBaikeView) : BasePresenter<Any, HealthBaikeView>(view) {

    override fun loadData() {
        view?.showLoading()
        loadAndMergeData()
    }

    private fun loadAndMergeData() {
        ThreadPool.init().execute {
            // copy both lists through a JSON round trip
            val doctorData = Gson().toJson(doctorList)
            val expertListData = Gson().toJson(expertAnswerList)
            // The TypeToken subclasses keep the generic element type that erasure would drop, so
            // Gson builds items of the right classes.
            val doctorDataList = Gson().fromJson<List<HealthJsonData.DoctorItemData>>(doctorData, DoctorListTypeToken().type)
            val expertAnswerDataList = Gson().fromJson<List<HealthJsonData.ExpertAnswerItemData>>(expertListData, ExpertAnswerListTypeToken().type)
            val list = ArrayList<Any>()
            // Output follows doctor order, with each doctor's answers in their list order. For
            // example, doctors A and B with answers a1(A), b1(B), a2(A) give A, a1, a2, B, b1,
            // then the footer. An answer whose doctorId matches no doctor is left out.
            for (doctorItemData in doctorDataList) {
                list.add(doctorItemData)
                for (item in expertAnswerDataList) {
                    if (doctorItemData.doctorId == item.doctorId) {
                        list.add(item)
                    }
                }
            }
            // placeholder item shown as the list footer
            list.add(Any())
            // view is read again on the worker thread; if it is null by then, nothing is posted.
            view?.let {
                CommonUtil.runOnUIThread(ShowDataTask(it, list))
            }
        }
    }

    private class ShowDataTask(private val view : HealthBaikeView, private val list : List<Any>) : Runnable {
        override fun run() {
            view.showData(list)
            // showEmpty is called right after showData on every completed load.
            view.showEmpty()
        }

    }

    class DoctorListTypeToken : TypeToken<List<HealthJsonData.DoctorItemData>>()
    class ExpertAnswerListTypeToken : TypeToken<List<HealthJsonData.ExpertAnswerItemData>>()

    override fun onError(code: Int, msg: String?) {
    }

    override fun onData(data: Any?) {
    }
}
