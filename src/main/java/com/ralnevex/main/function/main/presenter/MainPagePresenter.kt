/*
 * Drives the home screen for an AssistantView. It registers on EventBus in init and unregisters in
 * detachView, turning feed, message, phone, focus and retry events into view calls, and it builds
 * detail cards through CardBundleFactory. A feed cycle runs on the main handler: FeedsLoadTask
 * fires a FeedsLoadEvent, onFeedsLoadEvent picks the next feed and posts FeedsShowEvent, then
 * reschedules itself 10 s later. Spoken answers pause this cycle by stamping lastFeedsResetTime
 * and clearing feedsEntity, and restart the 10 s wait when speech ends. Question replies are
 * matched through requestId, advertising is fetched behind an isLoading guard with a
 * shared-preferences cache, and app downloads go to a service, a confirmation view or ThreadPool
 * tasks.
 */
package com.ralnevex.main.function.main.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.StoragePaths
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.data.DaoFactory as DaoUtils
import com.ralnevex.entity.DLEntity
import com.ralnevex.entity.FeedsEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.common.helper.AiInsuranceCache
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.common.helper.MapNavigator
import com.ralnevex.main.common.helper.ServiceMessageHelper
import com.ralnevex.main.common.helper.UIInComingHelper
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.aicards.contact.ContactCardFragment
import com.ralnevex.main.function.aicards.course.entity.CourseItem
import com.ralnevex.main.function.aicards.downloadapp.util.SizeParser
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.contract.AssistantView
import com.ralnevex.main.function.main.entity.AdvertisingEntity
import com.ralnevex.main.function.main.entity.HealthServiceEntity
import com.ralnevex.main.function.main.entity.VoiceEntity
import com.ralnevex.main.function.main.event.FeedsLoadEvent
import com.ralnevex.main.function.main.event.FeedsShowEvent
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.PhoneStatus
import com.ralnevex.main.function.main.event.RetryLoadDataEvent
import com.ralnevex.main.function.main.event.ShowBubbleDelayedEvent
import com.ralnevex.main.function.main.event.UpdateSentenceListEvent
import com.ralnevex.main.function.main.event.updateHealthKnowledgeCard
import com.ralnevex.main.function.main.helper.CardBundleFactory
import com.ralnevex.main.function.main.helper.FeedsManager
import com.ralnevex.main.function.main.helper.NavigationHelper
import com.ralnevex.main.function.main.helper.RandomTextPicker
import com.ralnevex.main.function.main.helper.VipServiceStore
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.main.function.main.service.SyncTaskService
import com.ralnevex.router.event.AudioFocusLongLostEvent
import com.ralnevex.router.event.HomeKeyEvent
import com.ralnevex.speech2.SpeechCallback
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.AppUtils
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.SecurityUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.voice.audiofocus.ErrorCodes
import com.ralnevex.voice.uievent.UIInComingEvent
import com.ralnevex.voicelib.data.BaseData
import com.ralnevex.voicelib.data.CommunicationData
import com.ralnevex.voicelib.data.DownAppData
import com.ralnevex.voicelib.data.QuestionData
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData
import com.ralnevex.voicelib.data.preformatdata.BusJsonData
import com.ralnevex.voicelib.data.preformatdata.CallJsonData
import com.ralnevex.voicelib.data.preformatdata.ContactJsonData
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import com.ralnevex.voicelib.utils.CalendarUtil
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Random

/**
 * 首页的 Presenter, 用于逻辑的处理
 */
class MainPagePresenter(baseView: AssistantView) : BasePresenter<Void, AssistantView>(baseView) {

    companion object {
    }
    // 上一个问题的 messageId
    private var messageId : Long? = null
    // 可见标志用来控制在不可见的时候不要加载了
    private var isVisible = false
    // 等待回复的请求 id
    private var requestId : Long? = null
    /**
     * Time in ms of the last feed shown or spoken answer. A value of 0 makes the next
     * FeedsLoadEvent show a feed at once, because now - 0 is always at least 10000.
     */
    private var lastFeedsResetTime: Long = 0
    /**
     * Starts at 4 and only decreases. Each failed request made with isException takes one, and
     * retrying stops at 0. The first run of failures therefore sends the first request plus three
     * retries.
     */
    private var retryCount = 4
    /**
     * Set by loadAdvertising so that a second call does not start another request while one is
     * running. It is cleared only in the requestAdvertising callbacks.
     */
    private var isLoading = false
    /**
     * Set after any response arrives in requestAdvertising. retryLoadData keeps requesting ads
     * until this is true.
     */
    private var mAdsLoaded = false
    // 要显示的流
    private var feedsEntity: FeedsEntity? = null
    // 延迟触发信息流加载
    private val feedsShowRunnable: Runnable = FeedsLoadTask
    /**
     * EventBus throws when an object registers twice, hence the check.
     */
    init {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }
    /**
     * 设置是否可见，根据可见性来决定是否显示到前端页面
     */
    fun setVisibility(visibility: Boolean) {
        // While false, onFeedsLoadEvent shows nothing and schedules nothing, so the feed cycle
        // stops until another FeedsLoadEvent arrives.
        isVisible = visibility
    }

    override fun onData(arg: Void?) {

    }

    override fun onError(errorCode: Int, error: String?) {
    }

    override fun loadData() {

    }

    /**
     * Id of the question bubble currently shown. It is set by showMessageBubble and reset to null
     * by dismissMessageBubble.
     */
    fun getMessageId(): Long? {
        return messageId
    }

    /**
     * onMessageArrived only accepts a reply whose id equals this value.
     */
    fun setRequestId(requestId: Long?) {
        this.requestId = requestId
    }


    /**
     * 句子切换事件
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSentenceListEvent(event: UpdateSentenceListEvent) {
        // Drops the texts RandomTextPicker still had queued before the view plays voice for the
        // new sentence list.
        RandomTextPicker.clearPendingTexts()
        mvpView?.playVoice()
    }

    /**
     * 控制信息流的显示
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedsLoadEvent(event: FeedsLoadEvent) {
        // Serializes feed scheduling around the shared runnable so the timestamp check and the
        // handler posts happen as one step.
        synchronized(feedsShowRunnable) {
            // Action 2 flushes the cached feeds and zeroes the timestamp, so the visibility check
            // below is the only thing that can keep a fresh feed from showing at once.
            if (event.action == 2) {
                FeedsManager.clearCachedFeeds()
                lastFeedsResetTime = 0
            }
            if (!isVisible || mvpView == null) {
                Logger.d("onMainPopShow():主页面不可见 或 mvpview == null ${isVisible}")
                return
            }
            Logger.d("onMainPopShow():执行加载")
            val now = TimeUtils.getCurTimeMills()
            // The now < lastFeedsResetTime test covers a clock that moved backwards. Example: last
            // = 100000. At now = 105000 the gap is 5000 < 10000, so the else branch restarts the
            // 10 s wait. At now = 111000 the gap is 11000, so the next feed is shown.
            if (now < lastFeedsResetTime || now - lastFeedsResetTime >= 10000) {
                lastFeedsResetTime = now
                val entity = FeedsManager.nextFeed()
                EventBusUtils.postAsync(FeedsShowEvent(entity))
                // Schedules the next round. Each round fires another FeedsLoadEvent, which keeps
                // the feed rotating every 10 s while the page is visible.
                MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
            } else {
                // Too soon since the last feed or spoken answer: the pending run is dropped and
                // the 10 s wait starts again. Repeated events therefore only push the next feed
                // further back.
                MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
                MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
            }
        }
    }

    /**
     * 显示信息流
     * @param event Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedsShowEvent(event: FeedsShowEvent) {
        // Kept so doCurrentFeedsEntity can act when the user taps the shown feed. A null feed
        // clears it and shows an empty message.
        feedsEntity = event.feedsEntity
        if (event.feedsEntity == null) {
            mvpView?.showMessage(0, true, null)
        } else {
            // For groupType 10 and 4, describe is shown, falling back to title when describe is
            // null or empty. For 11 the title is shown with the last flag false. All other types
            // show the title with the flag true.
            when (event.feedsEntity.groupType) {
                10,
                4 -> {
                    val content = if (event.feedsEntity.describe.isNullOrEmpty()) event.feedsEntity.title else event.feedsEntity.describe
                    mvpView?.showMessage(0, true, content, true)
                }
                11 -> {
                    mvpView?.showMessage(0, true, event.feedsEntity.title, false)
                }
                else -> {
                    mvpView?.showMessage(0, true, event.feedsEntity.title, true)
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun  sendRecommendDetailText(event: SendRecommendDeatailText){
        // Passes the recommend detail text from the event to the view's showUrl.
        mvpView?.showUrl(event.text)
    }

    /**
     * 如果当前流不为空，则执行操作
     * @param activity Activity
     */
    fun doCurrentFeedsEntity(activity: Activity?) {
        // Copied into a local so the null check holds, since the property can change between
        // reads.
        val entity = feedsEntity
        if (activity == null || entity == null) {
            return
        }

        // Taps on groupType 11 feeds do nothing.
        if (entity.groupType == 11) {
            return
        }

        // Offline, only groupType 2 and 14 go on; every other type shows the network error toast
        // and stops here.
        if (!NetWorkUtils.isAvailable(activity)) {
            // 类型 2 和 14 无网络时也继续处理
            when (entity.groupType) {
                2, 14 -> {

                }
                else -> {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
            }
        }


        // Clears the tapped feed and zeroes the timestamp, so the FeedsLoadEvent posted next shows
        // another feed without waiting 10 s.
        lastFeedsResetTime = 0
        feedsEntity = null
        // groupTypes 23 to 31 do not queue a new feed after the tap.
        if(entity.groupType !in arrayListOf(23, 24, 25, 26, 27, 28, 29, 31, 30)){
                EventBusUtils.postAsync(FeedsLoadEvent(0))
        }


        // FeedsManager performs the tap action. The feed is then marked clicked in the DAO for
        // every groupType except 21.
        FeedsManager.onFeedClick(this, activity, entity)
        if (entity.groupType != 21) {
            DaoUtils.getFeedsDao().markClicked(entity)
        }
    }

    /**
     *  服务器返回数据
     * @param id Long
     * @param content String
     * @param isSuccess Boolean
     */
    fun onMessageArrived(id: Long, content: String, isSuccess: Boolean) {
        // Replies for an older or cleared request are ignored.
        if (requestId == null || id != requestId) {
            return
        }
        // showItem also runs for failures. requestId is kept on failure, so a later successful
        // reply with the same id is still accepted.
        mvpView?.showItem(id, content, isSuccess)
        if (!isSuccess) {
            return
        }
        // Cleared only after success, so a duplicate reply for the same id is ignored. An empty
        // content shows no bubble.
        requestId = null
        if (content.isNotEmpty()) {
            showMessageBubble(id, content)
        }
    }

    /**
     * 显示提问泡泡
     * @param id
     * @param message
     */
    fun showMessageBubble(id: Long, message: String) {
        // Records the question's id, shows the loading state and hides any error, then sends the
        // message text through ServiceMessageHelper with code 10023. dismissMessageBubble undoes
        // the id and loading state.
        DataReporter.reportFunc(100069)
        messageId = id
        mvpView?.setLoadingVisible(true)
        mvpView?.hideError()
        ServiceMessageHelper.sendMessageWithObject(10023, null, message)
    }

    /**
     * 刷新左下角消息图标
     */
    fun refreshMessageIcon() {
        // Shows the refreshing state on the message icon while the message DAO reports an unread
        // message. updateMessageIconStatus does the same on MessageListChangeEvent.
        val isExist = DaoUtils.getMessageDao().hasUnReadMessage()
        if (isExist) {
            mvpView?.setRefreshing(true)
        } else {
            mvpView?.setRefreshing(false)
        }
    }

    /**
     * 处理uievent事件
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUiInComingEvent(event: UIInComingEvent) {
        // Passes this presenter so UIInComingHelper can call back into its show methods.
        UIInComingHelper.handleEvent(event,this)
    }

    /**
     * 消息列表变化，通知显示小红豆
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMessageIconStatus(event: MessageListChangeEvent) {
        val isExist = DaoUtils.getMessageDao().hasUnReadMessage()
        if (isExist) {
            mvpView?.setRefreshing(true)
        } else {
            mvpView?.setRefreshing(false)
        }
    }


    /**
     * 接收来电消息
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun phoneComing(event: PhoneStatus) {
        // Only status 1 refreshes the list; other phone states are ignored.
        if (event.status == 1) {
            mvpView?.refreshList()
        }
    }

    /**
     * 接收焦点事件，语音界面刷新
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioFocus(event: AudioFocusLongLostEvent) {
        mvpView?.refreshList()
    }

    /**
     * 接收homekey事件，语音界面刷新
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homekeydown(event: HomeKeyEvent) {
        mvpView?.refreshList()
    }

    /**
     * 延迟展示问题气泡
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homekeydown(event: ShowBubbleDelayedEvent) {
        // A second handler named homekeydown; EventBus picks the handler by parameter type, so
        // this one only receives ShowBubbleDelayedEvent.
        mvpView?.showBubbleDelayed(false)
    }

    /**
     * 触发重新获取数据的事件
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun retryLoadData(event: RetryLoadDataEvent) {
        // Ads are requested first until any ad response has arrived. Then flag 1 starts the five
        // sync actions and the welfare check, flag 2 runs only the welfare check, and flag 0
        // refreshes AiInsuranceCache. Any other flag only does the ad check.
        if (mAdsLoaded == false) {
            loadAdvertising(false)
        }
        if (event.flag == 1) {
            // 加载专栏和每日一答
            SyncTaskService.startActions(MainApplication.HELPER.getApplication(),
                    "com.safety.act.function.main.service.action.query_Article",
                    "com.safety.act.function.main.service.action.query_DynamicAnswers",
                    "com.safety.act.function.main.service.action.check_instantmsg_reminder",
                    "com.safety.act.function.main.service.action.check_daily_reminder",
                    "com.safety.act.function.main.service.action.query_recommended_attention")
            reloadWelfareInfo()
        } else if (event.flag == 2) {
            reloadWelfareInfo()
        } else if (event.flag == 0) {
            AiInsuranceCache.refresh()
        }
    }

    /**
     * 更新健康卡
     * @param event  event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun healthKnowledgeCard(event: updateHealthKnowledgeCard) {

        // Calls requestAdvertising directly, skipping loadAdvertising's network check and
        // isLoading guard, with loading and retries off.
        requestAdvertising(false, false)
    }



    private fun reloadWelfareInfo() {
        // Restarts AwardService only after a failed attempt. retryAwardInit starts it without this
        // check.
        if (AwardService.isFailed()) {
            AwardService.start(MainApplication.HELPER.getApplication())
        }
    }


    // 停止显示问题气泡
    fun dismissMessageBubble() {
        messageId = null
        mvpView?.setLoadingVisible(false)
        mvpView?.hideError()
    }

    /**
     * displayText wins when set. Otherwise the last non-empty displayString among the QuestionData
     * items in lstData is used. Example: items "a", "", "b" give "b".
     */
    fun speakCommunicationData(commData: CommunicationData) {
        var showString: String? = null
        if (commData.displayText.isNullOrEmpty()) {
            val datas: MutableList<BaseData>? = commData.lstData
            datas?.forEach { data ->
                if (data is QuestionData) {
                    val str = data.displayString
                    if (!str.isNullOrEmpty()) {
                        showString = str
                    }
                }
            }
        } else {
            showString = commData.displayText
        }

        // Stays null when there is nothing to display. The TTS text is then still spoken, but the
        // feed timer is left untouched.
        var listener: SpeechCallback? = null
        if (!showString.isNullOrEmpty()) {
            // The first matching check wins: 2 when the calculation failed, 0 for an unrecoverable
            // error, otherwise 3.
            val type = when {
                ErrorCodes.isCalculationFailed(commData.status) -> 2
                ErrorCodes.isUnrecoverableError(commData.status) -> 0
                else -> 3
            }
            // Pauses the feed cycle while the answer is on screen. Each end of speech, whether
            // success, stop or error, restarts the 10 s wait before the next feed.
            lastFeedsResetTime = TimeUtils.getCurTimeMills()
            feedsEntity = null
            MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
            mvpView?.showMessage(type, false, showString)
            mvpView?.hideBubble()
            listener = object : SpeechCallback {
                override fun onStart() {
                }

                override fun onSuccess() {
                    MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
                    MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
                }

                override fun onStop() {
                    MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
                    MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
                }

                override fun onError() {
                    MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
                    MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
                }
            }

        }
        TtsUtil.startSpeak(MainApplication.HELPER.getApplication(), commData.ttsText, listener)
    }

    /**
     * Same pause and restart of the feed cycle as speakCommunicationData, but the content is
     * always shown and the listener is always attached.
     */
    fun showTtsMessage(type: Int, content: String, tts: String?) {
        lastFeedsResetTime = TimeUtils.getCurTimeMills()
        feedsEntity = null
        mvpView?.showMessage(type, false, content)
        mvpView?.hideBubble()
        MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
        TtsUtil.startSpeak(MainApplication.HELPER.getApplication(), tts, object : SpeechCallback {
            override fun onStart() {
            }

            override fun onSuccess() {
                MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
                MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
            }

            override fun onStop() {
                MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
                MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
            }

            override fun onError() {
                MainApplication.HELPER.getMainHandler().removeCallbacks(feedsShowRunnable)
                MainApplication.HELPER.getMainHandler().postDelayed(feedsShowRunnable, 10000)
            }
        })
    }

    /**
     * Unregisters from EventBus before the base class detaches the view, so no event handler runs
     * after detach.
     */
    override fun detachView() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.detachView()
    }

    /**
     * A non-member gets false with no prompt. A member whose user is not active gets the health
     * card prompt, which finishes the view, and false.
     */
    fun isHealthCardReady(): Boolean {
        if (!UserStatusHelper.isMember()) {
            return false
        }
        if (!UserStatusHelper.isUserActive()) {
            showHealthCardPrompt()
            return false
        }
        return true
    }

    fun showCardOfType(type: Int) {
        mvpView?.showDetails(CardBundleFactory.createTypeBundle(type))
    }

    fun showEmptyView() {
        mvpView?.showProgress()
    }

    fun hideEmptyView() {
        mvpView?.hideProgress()
    }

    fun showRetryView() {
        mvpView?.showError()
    }

    fun showNameCard(name: String) {
        mvpView?.showText(name)
    }

    fun showMessageProgress(messageId: Long?, progress: Long) {
        mvpView?.updateTime(messageId, progress)
    }

    fun showSearchRecommend(data: HealthJsonData.SearchRecommendData) {
        mvpView?.showDetails(CardBundleFactory.createSearchRecommendBundle(data))
    }

    fun showPoem(poem_title: String, poem_author: String, poem_content: String) {
        mvpView?.showDetails(CardBundleFactory.createPoemBundle(poem_title, poem_author, poem_content))
    }

    fun showSentenceTranslation(original: String, translation: String) {
        mvpView?.showDetails(CardBundleFactory.createTranslateBundle(original, translation))
    }

    fun showContentWithId(content: String, id: String) {
        mvpView?.showDetails(CardBundleFactory.createJokeBundle(content, id))
    }

    fun showWeather(data: String) {
        mvpView?.showDetails(CardBundleFactory.createWeatherBundle(data))
    }

    fun showBaike(data: String) {
        mvpView?.showDetails(CardBundleFactory.createBaikeBundle(data))
    }


    fun showHealthService() {
        mvpView?.showDetails(CardBundleFactory.createHealthServiceBundle())
    }

    /**
     * Offline, the cached "courselist" string is only checked for presence: when present the
     * course title card opens for courseName, otherwise the network error toast shows. Online, the
     * course list is fetched, merged and cached before the card opens.
     */
    fun showCourseByKeyword(courseName: String = "") {
        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            val courseString = SPUtils.getString("courselist", "")
            if (courseString.isNullOrEmpty()) {
                showNetworkError()
            } else {
                mvpView?.showDetails(CardBundleFactory.createCourseTitleBundle(courseName))
            }
            return
        }

        // Only a successful response whose result is a CourseItem with a non-empty
        // courseStaticDatas builds the card. Every other success response ends in
        // showNetworkError.
        UserApi.queryCourses(object : ResponseCallback<BaseEntity<*>>() {
            override fun onSuccess(bean: BaseEntity<*>?) {
                val data = bean?.result
                if (bean != null && bean.isSuccess && data is CourseItem) {
                    val courseStaticData = data.courseStaticDatas
                    if (courseStaticData != null && courseStaticData.size > 0) {
                        val activeCourses = data.courseActiveDatas
                        if (activeCourses != null && activeCourses.size > 0) {
                            // Copies count from the active data onto the static course with the
                            // same courseId, and opens it only when needBuy is 0. Example: a
                            // course with needBuy 1 gets its count but stays closed unless the
                            // user data below opens it.
                            for (i in 0 until courseStaticData.size) {
                                for (item in activeCourses) {
                                    if (item.courseId == courseStaticData[i].courseId) {
                                        courseStaticData[i].count = item.count
                                        if (courseStaticData[i].needBuy == 0) {
                                            courseStaticData[i].open = true
                                        }
                                    }
                                }
                            }
                        }
                        val userCourses = data.userCourseDatas
                        if (userCourses != null && userCourses.size > 0) {
                            // Any course the user has data for gets practiceCount and is opened,
                            // whatever its needBuy.
                            for (i in 0 until courseStaticData.size) {
                                for (item in userCourses) {
                                    if (item.courseId == courseStaticData[i].courseId) {
                                        courseStaticData[i].practiceCount = item.practiceCount
                                        courseStaticData[i].open = true
                                    }
                                }
                            }
                        }

                        // Empties the three lists on the response object. The merged list is still
                        // held by courseStaticData, which is what gets stored as JSON under
                        // "courselist".
                        data.courseActiveDatas = null
                        data.userCourseDatas = null
                        data.courseStaticDatas = null
                        SPUtils.putString("courselist", Gson().toJson(courseStaticData))
                        mvpView?.showDetails(CardBundleFactory.createCourseTitleBundle(courseName))
                        return
                    }
                }
                showNetworkError()
            }

            override fun onFail(errorCode: Int, throwable: String?) {
                // errorCode 200 shows the server's own message as a toast; every other code shows
                // the network error.
                if (errorCode == 200) {
                    ToastUtil.showCustomToast(throwable)
                } else {
                    showNetworkError()
                }
            }
        })
    }

    /**
     * The course list with no keyword.
     */
    fun showHealthCourse() {
        showCourseByKeyword()
    }

    fun showPoiList(desc: String, list: ArrayList<PoiJsonData.PoiItemData>) {
        mvpView?.showDetails(CardBundleFactory.createPoiBundle(desc, list))
    }

    fun showPoiReferences(desc: String, list: ArrayList<PoiReferenceJsonData.PoiReferenceData>) {
        mvpView?.showDetails(CardBundleFactory.createPoiReferenceBundle(desc, list))
    }

    fun showBusList(desc: String, list: ArrayList<BusJsonData.BusData>) {
        mvpView?.showDetails(CardBundleFactory.createBusListBundle(desc, list))
    }

    fun showBusInfo(desc: String, contentTitle: String, data: BusInfoJsonData.BusInfoData) {
        mvpView?.showDetails(CardBundleFactory.createBusInfoBundle(desc, contentTitle, data))
    }

    fun showRouteList(desc: String, list: ArrayList<RouteJsonData.RouteData>) {
        mvpView?.showDetails(CardBundleFactory.createRouteBundle(desc, list))
    }

    fun showRouteMap(fromLatitude: Double, fromLongitude: Double, fromName: String?, toLatitude: Double, toLongitude: Double,
                     toName: String, routeMode: Int, routeType: String) {
        // Route card inside the app only when MapNavigator could not start navigation.
        if (!MapNavigator.startNavigation(mvpView?.getHostActivity(), fromLatitude, fromLongitude, fromName, toLatitude,
                        toLongitude, toName, routeMode)) {
            mvpView?.showDetails(CardBundleFactory.createRouteNavBundle(fromLatitude, fromLongitude, fromName,
                    toLatitude, toLongitude, toName, routeMode, routeType))
        }
    }

    fun showPoiLocation(latitude: Double, longitude: Double, toName: String, poiSnippet: String, displayText: String) {
        mvpView?.showDetails(CardBundleFactory.createMapCardBundle(latitude, longitude, toName, poiSnippet, displayText))
    }

    fun openUrl(entity: OpenWebCommand.UrlEntity) {
        // Embedded URLs open in a web activity on the host activity, and nothing happens when
        // there is no host. Other URLs open in a browser through the application context.
        if (entity.isEmbeded) {
            val activity = mvpView?.getHostActivity() ?: return
            NavigationHelper.openWebActivity(activity, entity.dianpingIndex, entity.url)
        } else {
            NavigationHelper.openInBrowser(MainApplication.HELPER.getApplication(), entity.url)
        }
    }

    fun clearInput() {
        mvpView?.clearInput()
    }

    fun showNetworkError() {
        ToastUtil.showNetworkErrorMsg()
    }

    fun loadAdvertising(showLoading: Boolean, isException: Boolean = false) {
        // Offline, only the cache is shown and isLoading is not touched.
        if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
            // 无网络时只使用缓存
            loadCachedAdvertising()
            return
        }

        if (showLoading) {

            // The info view is reset even when the isLoading check below then skips the request.
            mvpView?.showInfo("")
        }
        if (isLoading) {
            return
        }
        isLoading = true

        requestAdvertising(showLoading, isException)
    }

    private fun requestAdvertising(showLoading: Boolean, isException: Boolean) {
        // With isException, each failure retries recursively while retryCount stays above 0. After
        // that, or without isException, isLoading is cleared and the cache is shown. The toast
        // appears only when the cache is empty and showLoading was set.
        UserApi.queryAdvertising(object : ResponseCallback<BaseEntity<AdvertisingEntity>>() {
            override fun onFail(errorCode: Int, throwable: String?) {
                mvpView?.showNetworkError()
                if (isException) {
                    retryCount--
                    if (retryCount > 0) {
                        requestAdvertising(showLoading, isException)
                        return
                    }
                }
                isLoading = false
                if (!loadCachedAdvertising() && showLoading) {
                    ToastUtil.showCustomToast(R.string.br_lib_widget_net_error)
                }
            }

            override fun onSuccess(bean: BaseEntity<AdvertisingEntity>?) {
                mvpView?.showNetworkError()
                // isLoading is cleared and mAdsLoaded set for any response. A success with a
                // result is cached under "sp_knowledgecard_cache" and shown. A success without a
                // result shows null and keeps the old cache. A non-success falls back to the
                // cache.
                isLoading = false
                mAdsLoaded = true
                if (bean != null && bean.isSuccess && bean.result != null) {
                    SPUtils.putString("sp_knowledgecard_cache", Gson().toJson(bean.result))
                    mvpView?.showAdvertising(bean.result)
                } else if (bean != null && bean.isSuccess && bean.result == null) {
                    mvpView?.showAdvertising(null)
                } else {
                    loadCachedAdvertising()
                }
            }
        })
    }

    /**
     * Returns true when cached JSON exists and was shown. The token type lets Gson rebuild an
     * AdvertisingEntity from the string saved in requestAdvertising.
     */
    private fun loadCachedAdvertising(): Boolean {
        val data = SPUtils.getString("sp_knowledgecard_cache", "")
        if (data.isNotEmpty()) {
            val result: AdvertisingEntity = Gson().fromJson(data,
                    AdvertisingTypeToken().type)
            mvpView?.showAdvertising(result)
            return true
        }
        return false
    }

    fun showHotels(desc: String, list: ArrayList<HotelJsonData.HoteItemData>) {
        mvpView?.showDetails(CardBundleFactory.createHotelBundle(desc, list))
    }

    fun showOptions(type: Int, desc: String, options: ArrayList<String>, data: BaseData.DescriptionData?) {
        mvpView?.showDetails(CardBundleFactory.createSelectionBundle(type, desc, options, data))
    }

    fun addCalendarEvent(data: AddCalendarEntity) {
        mvpView?.showDetails(CardBundleFactory.createCalendarBundle(data))
    }

    fun showQuestionAnswer(desc: String, data: String) {
        mvpView?.showDetails(CardBundleFactory.createDescDataBundle(desc, data))
    }

    fun showCooking(desc: String, cooking: String, name: String) {
        mvpView?.showDetails(CardBundleFactory.createCookingBundle(desc, cooking, name))
    }

    fun showStock(desc: String, list: String) {
        mvpView?.showDetails(CardBundleFactory.createDescListBundle(desc, list))
    }

    fun showTvPrograms(desc: String, list: ArrayList<TVJsonData.TVProgramData>) {
        mvpView?.showDetails(CardBundleFactory.createTvProgramBundle(desc, list))
    }

    fun showCallList(desc: String, data: BaseData.DescriptionData?, list: ArrayList<CallJsonData.CallData>) {
        mvpView?.showDetails(CardBundleFactory.createCallBundle(desc, data, list))
    }

    fun showReplace(data: ReplaceData.ReplaceJsonData) {
        mvpView?.showDetails(CardBundleFactory.createReplaceBundle(data))
    }

    fun showOption(index: Int, desc: String, options: ArrayList<String>) {
        mvpView?.showDetails(CardBundleFactory.createDownloadAppBundle(index, desc, options))
    }

    fun openCalendarApp() {
        mvpView?.hideLoading()
        // Opens the calendar at today's midnight, with a toast when no calendar app could be
        // opened.
        if (!CalendarUtil.openCalendarApp(mvpView?.getHostActivity(), TimeUtils.getTodayZero())) {
            ToastUtil.showCustomToast(R.string.open_calendar_error)
        }
    }

    fun showRecommendQuestion(entity: QuestionRecommendData.QuestionRecommendEntity) {
        mvpView?.hideLoading()
        mvpView?.showRecommendation(entity)
    }


    /**
     * The prompt simply finishes the view.
     */
    private fun showHealthCardPrompt() {
        mvpView?.finishView()
    }

    /**
     * Merges the health and life recommended services, in that order. When there is no VIP service
     * of type 2, the first entry typed "电话医生" is dropped.
     */
    fun buildVoiceSuggestions(): List<VoiceEntity> {
        val result = mutableListOf<VoiceEntity>()
        val insuranceRecommendServices = mutableListOf<HealthServiceEntity>()
        val healthRecommendService = ConfigCache.getHealthRecommendServices()
        if (null != healthRecommendService) {
            insuranceRecommendServices.addAll(healthRecommendService)
        }
        val lifeRecommendServices = ConfigCache.getLifeRecommendServices()
        if (null != lifeRecommendServices) {
            insuranceRecommendServices.addAll(lifeRecommendServices)
        }
        val phoneDoctorService = VipServiceStore.getVipServiceByType(2)

        if (null == phoneDoctorService) {
            val phoneDoctorEntity = insuranceRecommendServices.firstOrNull {
                it.type == "电话医生"
            }
            if (null != phoneDoctorEntity) {
                insuranceRecommendServices.remove(phoneDoctorEntity)
            }
        }

        var index: Long = 1
        // Draws services at random without replacement and adds one random comma-separated subType
        // from each, with ids counting from 1, until there are 4 or none remain. A service with a
        // null subType is used up without adding anything. Example: A "x,y", B null, C "z" give
        // two entries, one of x or y and z. An empty subType gives one entry with empty text.
        while (result.size < 4 && insuranceRecommendServices.size > 0) {
            val entity = insuranceRecommendServices.removeAt(Random().nextInt(insuranceRecommendServices.size))
            val subTypeElement = entity.subType
            if (null != subTypeElement) {
                val array = subTypeElement.split(",")
                if (array.isNotEmpty()) {
                    val subTypeIndex = Random().nextInt(array.size)
                    result.add(VoiceEntity(index, array[subTypeIndex], 0))
                    index++
                }
            }
        }
        // The four fixed suggestions are used only when no service gave a suggestion.
        if (result.isNotEmpty()) {
            return result
        }
        return listOf(
            VoiceEntity(1, "慢性胃炎的治疗", 0),
            VoiceEntity(2, "健康新闻", 0),
            VoiceEntity(3, "附近有什么好吃的", 0),
            VoiceEntity(4, "今天的天气", 0)
        )
    }

    /**
     * Looks for the first health service whose type equals the bubble_voic_healthbaike string and
     * opens the recommend list at its index with codes 201 and 1. The return leaves the whole
     * function from inside the inline forEachIndexed, so the hint toast shows only when nothing
     * matched.
     */
    fun showHealthKnowledgeEntry() {
        val healthRecommendService = ConfigCache.getHealthRecommendServices()
        if (null != healthRecommendService && healthRecommendService.size > 0) {
            healthRecommendService.forEachIndexed { index, item ->
                if (MainApplication.HELPER.getApplication().resources.getString(R.string.bubble_voic_healthbaike) == item.type) {
                    mvpView?.showDetails(CardBundleFactory.createRecommendPositionBundle(index, 201, 1))
                    return
                }
            }
        }
        com.ralnevex.widget.ToastUtil.showCustomToast(R.string.bubble_voic_healthbaike_hint)
    }

    /**
     * Active users open the health card activity and report event 100098 with source "2". Other
     * users open UserInformationActivity with 6. Nothing opens without a host activity.
     */
    fun openUserInformation() {
        mvpView?.hideLoading()
        val activity = mvpView?.getHostActivity() ?: return
        if (UserStatusHelper.isUserActive()) {
            activity.startActivity(MyHealthCardActivity.createIntent(activity))
            val map = mutableMapOf<String, Any>()
            map["source"] = "2"
            DataReporter.reportWithExtra(100098, map)
        } else {
            activity.startActivity(UserInformationActivity.createIntent(activity, 6))
        }
    }

    /**
     * A call the voice answer asked for: the dialer opens with the number filled in.
     */
    fun dialPhone(number: String) {
        val activity = mvpView?.getHostActivity() ?: return
        // ACTION_DIAL only fills in the dialer and does not place the call.
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /**
     * "My health card": the user's health card records, for members whose health card is ready.
     */
    fun showCardLoading() {
        if (isHealthCardReady()) {
            val activity = mvpView?.getHostActivity() ?: return
            activity.startActivity(MyHealthCardActivity.createIntent(activity))
        }
    }

    /**
     * Nothing happens when there is no VIP service of type 2. Status 2 requires an active user and
     * otherwise shows the health card prompt; any other status opens the phone doctor page
     * directly.
     */
    fun openPhoneDoctor() {
        mvpView?.hideLoading()
        val phoneDocotorService = VipServiceStore.getVipServiceByType(2)
        if (null != phoneDocotorService) {
            when(phoneDocotorService.status) {
                2 -> {
                    if (UserStatusHelper.isUserActive()) {
                        val activity = mvpView?.getHostActivity() ?: return
                        activity.startActivity(PhoneDoctorOpenActivity.createIntent(activity))
                    } else {
                        showHealthCardPrompt()
                    }
                }
                else -> {
                    val activity = mvpView?.getHostActivity() ?: return
                    activity.startActivity(PhoneDoctorOpenActivity.createIntent(activity))
                }
            }
        }
    }

    fun showNews(desc: String, data: NewsJsonData.NewsData) {
        mvpView?.showDetails(CardBundleFactory.createNewsBundle(desc, data))
    }

    fun showHealthServiceCard() {
        if (isHealthCardReady()) {
            // Reports event 100119 with source "0" before showing card type 32; showHealthPlanCard
            // shows type 30 without a report.
            DataReporter.reportWithExtra(100119, mapOf("source" to "0"))
            showCardOfType(32)
        }
    }

    fun showHealthPlanCard() {
        if (isHealthCardReady()) {
            showCardOfType(30)
        }
    }

    fun showNurseInfo(name: String, age: Long, categoryName: String) {
        if (isHealthCardReady()) {
            mvpView?.showDetails(CardBundleFactory.createHuofarInfoBundle(name, age, categoryName))
        }
    }

    fun showContact(contactData: ContactJsonData.ContactData, displayText: String) {
        mvpView?.let { view ->
            val bundle = ContactCardFragment.buildArgs(contactData, displayText)
            // Extra int "f" = 42 is added on top of the arguments ContactCardFragment.buildArgs
            // built; nothing is shown without a view.
            bundle.putInt("f", 42)
            view.showDetails(bundle)
        }
    }

    fun handleDownApp(downAppData: DownAppData) {
        // Reuses the stored record for the package when one exists, so its status and progress are
        // kept. Otherwise a new entity is built from the voice data.
        var entity = DaoUtils.getDownloadDao()
                .queryByPackageName(downAppData.packageName)
        if (entity == null) {
            entity = DLEntity()
            entity.packageName = downAppData.packageName
            entity.appIcon = downAppData.appIcon
            entity.appName = downAppData.appName
            entity.appUrl = downAppData.appUrl
            entity.appSize = downAppData.appSize
            entity.callback = downAppData.callback
            entity.installCallback = downAppData.installCallback
            entity.versionName = downAppData.versionName
            entity.versionCode = downAppData.versionCode

            // File name, byte size and zeroed progress are set only for a non-empty package name
            // other than "NULL", compared case-insensitively. Example: "null" becomes "NULL" and
            // is skipped.
            if (!TextUtils.isEmpty(downAppData.packageName) && !TextUtils.equals(entity.packageName.toUpperCase(), "NULL")) {
                entity.fileName = SecurityUtil.MD5ToHex(entity.packageName)
                entity.size = SizeParser.toBytes(downAppData.appSize).toLong()
                entity.status = 0
                entity.dlsize = 0
                entity.progress = 0
            }
        }
        if (!TextUtils.isEmpty(entity.packageName) && !TextUtils.equals(entity.packageName.toUpperCase(), "NULL")) {
            // On Wi-Fi, or once "sp_download_app_4g" is true, the service downloads directly. On
            // mobile data the view is asked to confirm, but only when shouldDownloadApp finds
            // nothing usable already.
            if (NetWorkUtils.isWifiConnected(MainApplication.HELPER.getApplication()) || SPUtils.getBoolean("sp_download_app_4g", false)) { // WIFI 或已允许流量下载时走 service 静默下载
                DownloadAppService.startWithJson(MainApplication.HELPER.getApplication(), Gson().toJson(entity))
            }
            else { // 走4G流量 弹框选择
                if(shouldDownloadApp(entity)){
                    mvpView?.showEntity(entity)
                }
            }
        }
    }

    /**
     * Returns false when a status 1 record has an APK file in the APK directory that AppUtils can
     * read package info from. It also returns false when a status 8 record's package is installed
     * with the same versionName. Any other case, including no record, returns true.
     */
    private fun shouldDownloadApp(entity: DLEntity): Boolean {
        val exist = DaoUtils.getDownloadDao().queryByPackageName(entity.packageName)
        if(exist!=null){
            when(exist.status){
                1->{
                    val apk = File(StoragePaths.getApkDir(), "${exist.fileName}.apk")
                    if(apk.exists()){
                        val pkg =  AppUtils.getUninstallAPKInfo(MainApplication.HELPER.getApplication(), apk.absolutePath)
                        if (pkg != null) {
                            return false
                        }
                    }
                }
                8->{
                    if(AppUtils.isInstallApp(MainApplication.HELPER.getApplication(),exist.packageName)
                            && exist.versionName == entity.versionName){
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * An existing record moves to status 4 only from 3, 5, 6 or 7; records with other statuses are
     * left alone. A new entity is set to 4. The entity is posted on EventBus before it is saved on
     * the thread pool.
     */
    fun markDownloadPending(entity: DLEntity) {
        val saving = DaoUtils.getDownloadDao()
            .queryByPackageName(entity.packageName)
        if (saving != null) {
            if (saving.status == 3
                    || saving.status == 5
                    || saving.status == 6
                    || saving.status == 7
            ) {
                saving.status = 4
                EventBusUtils.postAsync(saving)
                saveDownloadEntity(saving)
            }
        } else {
            entity.status = 4
            EventBusUtils.postAsync(entity)
            saveDownloadEntity(entity)
        }
    }

    private fun saveDownloadEntity(entity: DLEntity) {
        // SaveDownloadEntityTask reads the DAO again on the worker thread, so it also sets status
        // 4 on any record stored meanwhile.
        ThreadPool.init().execute(SaveDownloadEntityTask(entity))
    }

    fun downloadAllEntities(act: Activity, list: List<DLEntity>) {
        // Runs DownloadAllTask on the thread pool; it starts the service with the first list
        // entry, so the list must not be empty.
        ThreadPool.init().execute(DownloadAllTask(list,act))
    }

    fun clearDownloadedPackages() {
        ThreadPool.init().execute(CleanTempFilesTask)
    }
    fun refreshMainActivity(){
        // Reminders are dismissed only when the host activity is a MainActivity.
        val activity = mvpView?.getHostActivity()
        if(activity!=null){
            if (activity is MainActivity){
                activity.dismissReminders()
            }
        }
    }

    /**
     * 我的热线弹框
     */
    fun showHotline(phone:String){
        mvpView?.showTitle(phone)
    }
    fun retryAwardInit() {
        AwardService.start(MainApplication.HELPER.getApplication())
    }

    fun showLoadingBar() {
        mvpView?.showEmpty()
    }

    fun hideLoadingBar() {
        mvpView?.hideEmpty()
    }

    /**
     * 跳转到生活推荐中对应类型的位置
     */
    private fun showAskExample(title: String) {
        // Same lookup as showHealthKnowledgeEntry, but on the life services with code 301 and
        // matching title against type. The non-local return skips the ask_example toast, which is
        // formatted with title.
        val lifeRecommendService = ConfigCache.getLifeRecommendServices()
        if (null != lifeRecommendService && lifeRecommendService.size > 0) {
            lifeRecommendService.forEachIndexed { index, item ->
                if (title == item.type) {
                    mvpView?.showDetails(CardBundleFactory.createRecommendPositionBundle(index, 301, 1))
                    return
                }
            }
        }
        ToastUtil.showCustomToast(MainApplication.HELPER.getApplication().getString(R.string.ask_example, title))
    }

    fun dispatchCommand(type: Int, name: String) {
        // Types not listed here, for example 4, do nothing.
        when(type) {
            0,
            1,
            2,
            5,
            6,
            7,
            8,
            9,
            14,
            15,
            17,
            21 -> mvpView?.showHint(name)
            3 -> showHealthKnowledgeEntry()
            10,
            11,
            12,
            13,
            16,
            18,
            19,
            20 -> showAskExample(name)
        }
    }
}
