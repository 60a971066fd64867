package com.ralnevex.main.function.health.healthnews.entity

/**
 * The user's vote on an article (type: the vote type sent, empty when not voted) and whether
 * the article is collected (favoriteStatus 0: not collected).
 */
class InfoVoteEntity {

    var type: String? = null
    var favoriteStatus: Int = 0
}
