/*
 * Callbacks that InfoLikeVotePresenter calls to show an item's like figures and vote state, and to
 * report how vote and favourite requests turned out.
 */
package com.ralnevex.main.function.health.healthnews.view

import com.ralnevex.common.base.view.BaseView2
import com.ralnevex.main.function.health.healthnews.entity.InfoLikeEntity
import com.ralnevex.main.function.health.healthnews.entity.InfoVoteEntity

interface InfoLikeVoteView : BaseView2 {

    fun showLikeDegree(likeEntity: InfoLikeEntity)

    fun showVoteResult(voteEntity: InfoVoteEntity)

    fun showVoteSuccess(voteType: String)

    fun showVoteFailure()

    /**
     * isFavorite is the favourite status that was sent in the request, passed back unchanged.
     */
    fun showFavoriteSuccess(isFavorite: Int)

    fun showFavoriteFailure(isFavorite: Int)
}
