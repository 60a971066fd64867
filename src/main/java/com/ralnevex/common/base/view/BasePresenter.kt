package com.ralnevex.common.base.view

/**
 * A screen contract that a PollingPresenter drives: the main screen's MainPresenter extends it,
 * and its implementation is a web page screen ([BaseView2]).
 */
interface BasePresenter : BaseView2
