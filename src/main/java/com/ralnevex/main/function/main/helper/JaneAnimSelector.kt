/*
 * Keeps a fixed pool of JaneAnimEntity entries for each interaction phase (greeting, click,
 * transition, listening, cancel, success, failures, no talk) and hands one out per call. Pools
 * with a single entry are read at index 0. The random... functions pick a uniformly chosen index
 * with a fresh Random each call, so consecutive calls can return the same entry.
 */
package com.ralnevex.main.function.main.helper

import com.ralnevex.main.function.main.entity.JaneAnimEntity
import java.util.Random

object JaneAnimSelector {
    private val greetingAnims = listOf(
        JaneAnimEntity("jane_hi_2"),
    )

    private val clickAnims = listOf(
        JaneAnimEntity("jane_click"),
    )

    private val transitionAnims = listOf(
        JaneAnimEntity("jane_transition"),
    )

    private val listeningAnims = listOf(
        JaneAnimEntity("jane_listen_1"),
        JaneAnimEntity("jane_listen_3"),
    )

    private val cancelAnims = listOf(
        JaneAnimEntity("jane_unsent"),
    )

    private val successAnims = listOf(
        JaneAnimEntity("jane_hi_1"),
        JaneAnimEntity("jane_unsent"),
        JaneAnimEntity("jane_hi_2"),
    )

    private val semanticFailureAnims = listOf(
        JaneAnimEntity("jane_unsent"),
    )

    private val sendFailureAnims = listOf(
        JaneAnimEntity("jane_unsent"),
        JaneAnimEntity("jane_i_am_small"),
    )

    private val noTalkAnims = listOf(
        JaneAnimEntity("jane_hi_1"),
        JaneAnimEntity("jane_hi_2"),
    )

    /**
     * nextInt(size) returns 0 to size-1, so with the single greeting entry this always returns
     * that entry.
     */
    fun randomGreetingAnim(): JaneAnimEntity =
        greetingAnims[Random().nextInt(greetingAnims.size)]

    fun clickAnim(): JaneAnimEntity =
        clickAnims[0]

    fun transitionAnim(): JaneAnimEntity =
        transitionAnims[0]

    fun randomListeningAnim(): JaneAnimEntity =
        listeningAnims[Random().nextInt(listeningAnims.size)]

    fun cancelAnim(): JaneAnimEntity =
        cancelAnims[0]

    /**
     * Example: three success entries give nextInt(3) in 0..2; jane_unsent sits in several pools,
     * so success, cancel and failure may play the same entry.
     */
    fun randomSuccessAnim(): JaneAnimEntity =
        successAnims[Random().nextInt(successAnims.size)]

    fun semanticFailureAnim(): JaneAnimEntity =
        semanticFailureAnims[0]

    fun randomSendFailureAnim(): JaneAnimEntity =
        sendFailureAnims[Random().nextInt(sendFailureAnims.size)]

    fun noTalkAnim(): JaneAnimEntity =
        noTalkAnims[Random().nextInt(noTalkAnims.size)]
}
