/*
 * Loads a news item's like figures and whether it has been voted on, sends votes and favourite
 * changes, and passes each answer to an InfoLikeVoteView. The two load queries use the presenter
 * itself as callback, while votes and favourites go through answering wrappers. onData chooses the
 * view method by the result's type, and for Boolean results also by apiName. onError uses apiName
 * to choose between hiding the loading indicator and showing a toast. Set infoId through
 * loadLikeDegree or checkIsVoted before calling loadData.
 */
package com.ralnevex.main.function.health.healthnews.presenter

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.PollingPresenter
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.main.MainApplication
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.health.healthnews.view.InfoLikeVoteView
import com.ralnevex.main.function.health.healthnews.entity.InfoLikeEntity
import com.ralnevex.main.function.health.healthnews.entity.InfoVoteEntity
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.orhanobut.logger.Logger

class InfoLikeVotePresenter(baseView: InfoLikeVoteView) : PollingPresenter(baseView) {
    
    /**
     * Shared by all requests; each call overwrites it, and onData and onError branch on whatever
     * value it holds when a response arrives. The vote's and the favourite's answers, which both
     * carry a Boolean, first set it back to the name of their own request.
     */
    private var apiName: String? = null
    /**
     * Set only by loadLikeDegree and checkIsVoted; before either runs, loadData queries with 0.
     */
    private var infoId: Long = 0
    /**
     * Kept so a successful vote can tell the view which vote type went through.
     */
    private var voteType: String? = null
    /**
     * Passed back unchanged to the view on both favourite success and favourite failure.
     */
    private var favoriteStatus: Int = 0

    /**
     * Both queries answer to this presenter directly, so they see apiName as checkIsVoted leaves
     * it, unless a later call changes it first.
     */
    override fun loadData() {
        view?.showLoading()
        loadLikeDegree(infoId)
        checkIsVoted(infoId)
    }

    override fun onData(response: BaseEntity<*>) {
        if (response.isSuccess) {
            // A successful response with a null result is dropped, and the loading indicator stays
            // visible.
            val result = response.result ?: return
            if (result is InfoLikeEntity) {
                (view as InfoLikeVoteView?)?.showLikeDegree(result)
            } else if (result is Boolean) {
                if (view != null) {
                    if (result) {
                        // Any name other than the vote request takes the favourite branch; if
                        // voteType is null, nothing is shown.
                        if (apiName == "api_commit_info_vote") {
                            (view as InfoLikeVoteView?)?.showVoteSuccess(voteType ?: return)
                        } else {
                            (view as InfoLikeVoteView?)?.showFavoriteSuccess(favoriteStatus)
                        }
                    } else {
                        if (apiName == "api_commit_info_vote") {
                            (view as InfoLikeVoteView?)?.showVoteFailure()
                        } else {
                            (view as InfoLikeVoteView?)?.showFavoriteFailure(favoriteStatus)
                        }
                    }
                }
            } else if (result is InfoVoteEntity) {
                (view as InfoLikeVoteView?)?.showVoteResult(result)
            }
        } else {
            // Code 200 marks a server-side refusal, so onError shows the server's description
            // instead of the generic network message.
            onError(200, response.description)
        }
    }

    override fun onError(code: Int, msg: String?) {
        if (view != null) {
            // Failed load queries only hide loading; failed votes or favourites show a toast
            // instead.
            if (apiName == "api_info_like_degree" || apiName == "api_query_is_vote") {
                view?.hideLoading()
            } else {
                if (code == 200) {
                    ToastUtil.showCustomToast(msg)
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
            }
        }
    }

    fun loadLikeDegree(infoId: Long?) {
        // A null id throws here, before any request goes out.
        this.infoId = infoId!!
        apiName = "api_info_like_degree"
        UserApi.queryInfoLikeDegree(infoId, this)
    }

    fun syncFavoriteStatus(infoId: Long?, favoriteStatus: Int) {
        apiName = "api_sync_info_favoriteStatus"
        this.favoriteStatus = favoriteStatus
        // The name is captured now, so the answer still reports it even if apiName has changed in
        // the meantime.
        UserApi.syncInfoFavorite(infoId, favoriteStatus, answering(apiName))
    }

    fun checkIsVoted(infoId: Long?) {
        this.infoId = infoId!!
        apiName = "api_query_is_vote"
        UserApi.queryInfoVote(infoId, this)
    }

    fun commitVote(infoId: Long?, voteType: String) {
        this.voteType = voteType
        apiName = "api_commit_info_vote"
        UserApi.voteInfo(infoId, voteType, answering(apiName))
    }

    /**
     * Hands an answer on to this presenter under the api name of the request that it answers.
     */
    private fun answering(name: String?) = object : ResponseCallback<BaseEntity<*>>() {
        override fun onSuccess(response: BaseEntity<*>?) {
            apiName = name
            this@InfoLikeVotePresenter.onSuccess(response)
        }

        override fun onFail(code: Int, msg: String?) {
            apiName = name
            // A null message is turned into an empty string before it is forwarded.
            this@InfoLikeVotePresenter.onFail(code, msg.orEmpty())
        }
    }

    fun refreshInfo(infoId: Long?) {
        // No callback is passed, so the answer never reaches onData and apiName stays the same.
        UserApi.addInfoView(infoId)
    }

    fun reportShare(infoId: Long?) {
        // Reports only for members when the network is available; in every other case it just
        // logs.
        if (UserStatusHelper.isMember() && NetWorkUtils.isAvailable(MainApplication.HELPER.application)) {
            // A null id throws here, and the report is sent without any callback.
            UserApi.shareArticle(infoId!!, null)
        } else {
            Logger.d("分享上报：网络不可用")
        }
    }

    companion object {
    }
}
