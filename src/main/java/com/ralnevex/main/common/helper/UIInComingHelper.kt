/*
 * Routes UI messages from the voice service to MainPagePresenter calls, choosing the branch by the
 * integer what code of the event's message. handleEvent is the only entry point. It drops a null
 * message and refreshes the main activity for every other one. It then reads message.obj as the
 * type each code expects and calls the matching presenter method, or shows a toast. The largest
 * path walks the item list of a CommunicationData, shows a card for each item it recognizes and
 * records whether any card was shown; that flag decides whether the presenter speaks the reply or
 * its TTS text is forwarded through ServiceMessageHelper. The object keeps no state between calls,
 * and Gson instances are created where they are used.
 */
package com.ralnevex.main.common.helper

import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.TiaoyangInfo
import com.ralnevex.main.function.main.presenter.MainPagePresenter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.voice.uievent.UIInComingEvent
import com.ralnevex.voicelib.data.AppData
import com.ralnevex.voicelib.data.CommunicationData
import com.ralnevex.voicelib.data.DownAppData
import com.ralnevex.voicelib.data.OptionData
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.voicelib.data.appCommand.ServerCommand
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo
import com.ralnevex.voicelib.data.appCommand.impl.OpenMapCommand
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData
import com.ralnevex.voicelib.data.preformatdata.BusJsonData
import com.ralnevex.voicelib.data.preformatdata.CallDelayJsonData
import com.ralnevex.voicelib.data.preformatdata.CallJsonData
import com.ralnevex.voicelib.data.preformatdata.ContactJsonData
import com.ralnevex.voicelib.data.preformatdata.CookingJsonData
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData
import com.ralnevex.voicelib.data.preformatdata.JokeJsonData
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData
import com.ralnevex.voicelib.data.preformatdata.OtherBaikeJsonData
import com.ralnevex.voicelib.data.preformatdata.PoemJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import com.ralnevex.voicelib.data.preformatdata.PreFormatData
import com.ralnevex.voicelib.data.preformatdata.QuestionAnswerJsonData
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData
import com.ralnevex.voicelib.data.preformatdata.StockJsonData
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import com.ralnevex.voicelib.data.preformatdata.TranslateJsonData
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import com.orhanobut.logger.Logger

object UIInComingHelper {

    /**
     * The caller passes the presenter on every call, so no reference to it is kept between events.
     * Branches that use an as cast require message.obj to have exactly the expected type, or a
     * ClassCastException is thrown; branches that use an is check ignore payloads of any other
     * type.
     */
    fun handleEvent(event: UIInComingEvent, presenter: MainPagePresenter) {
        val message = event.message
        // A null message is logged and returned early, before refreshMainActivity runs, so only
        // non-null messages refresh the activity.
        if (message == null) {
            Logger.t("UIInComingHelper").e("service action message is NUll!!!")
            return
        }
        Logger.t("UIInComingHelper").d("service action: " + message.what)
        // Runs for every non-null message, before the branch-specific call. This includes the
        // codes that need no handling and codes that end in the else log.
        presenter.refreshMainActivity()
        when (message.what) {
            // These codes are known but need no work here; listing them keeps them out of the else
            // branch's error log.
            51, 52, 6001, 6006, 6008, 6025, 6026, 8052, 10001, 10005, 10010, 10015, 10016, 10017, 10018 -> {
            }
            6007 -> {
                // The cast requires a RouteMapInfo payload.
                val mapInfo = message.obj as RouteMapInfo
                // The route is shown only when the first destination latitude and longitude are
                // both strictly greater than zero and at least one destination name exists. Any
                // other case, including empty arrays, shows the no-location toast. Only index 0 of
                // each array is ever read.
                if (mapInfo.mRouteToLatitude != null && mapInfo.mRouteToLatitude.isNotEmpty() && mapInfo.mRouteToLongitude != null
                    && mapInfo.mRouteToLongitude.isNotEmpty() && mapInfo.mRouteToLatitude[0] > 0 && mapInfo.mRouteToLongitude[0] > 0
                    && mapInfo.mToName != null && mapInfo.mToName.isNotEmpty()
                ) {
                    val toLatitude = mapInfo.mRouteToLatitude[0]
                    val toLongitude= mapInfo.mRouteToLongitude[0]
                    // The origin stays at 0.0, 0.0 unless both origin arrays exist, are non-empty
                    // and start with a positive value. For example, latitude [31.2] with an empty
                    // longitude array leaves both at 0.0, so the origin is never only half filled.
                    var fromLatitude = 0.0
                    var fromLongitude = 0.0
                    if (mapInfo.mRouteFromLatitude != null && mapInfo.mRouteFromLatitude!!.isNotEmpty()
                        && mapInfo.mRouteFromLongitude != null && mapInfo.mRouteFromLongitude!!.isNotEmpty()
                        && mapInfo.mRouteFromLatitude!![0] > 0 && mapInfo.mRouteFromLongitude!![0] > 0
                    ) {
                        fromLatitude = mapInfo.mRouteFromLatitude!![0]
                        fromLongitude = mapInfo.mRouteFromLongitude!![0]
                    }
                    // When no origin name is supplied, null is passed on as it is, unlike
                    // routeType, which falls back to an empty string.
                    var formName:String? = null
                    if (mapInfo.mFromName != null && mapInfo.mFromName!!.isNotEmpty()) {
                        formName = mapInfo.mFromName!![0]
                    }

                    // Maps the first mode value to a presenter code: 13 gives 1001, 12 gives 1002,
                    // 10 gives 1003 and 11 gives 1004. Any other value, or a missing or empty
                    // array, keeps 1000. For example, [12, 11] yields 1002 because later elements
                    // are ignored.
                    var routeMode = 1000
                    if (mapInfo.mRouteMode != null && mapInfo.mRouteMode!!.isNotEmpty()) {
                        if (mapInfo.mRouteMode!![0] == 11L) {
                            routeMode = 1004
                        } else if (mapInfo.mRouteMode!![0] == 10L) {
                            routeMode = 1003
                        } else if (mapInfo.mRouteMode!![0] == 12L) {
                            routeMode = 1002
                        } else if (mapInfo.mRouteMode!![0] == 13L) {
                            routeMode = 1001
                        }
                    }
                    // The two showRouteMap calls differ only in the last argument: the first route
                    // type when one exists, otherwise an empty string.
                    val routeType: String
                    if (mapInfo.mRouteType != null && mapInfo.mRouteType!!.isNotEmpty()) {
                        routeType = mapInfo.mRouteType!![0]
                        presenter.showRouteMap(
                            fromLatitude,
                            fromLongitude,
                            formName,
                            toLatitude,
                            toLongitude,
                            mapInfo.mToName!![0],
                            routeMode,
                            routeType
                        )
                    } else {
                        presenter.showRouteMap(
                            fromLatitude,
                            fromLongitude,
                            formName,
                            toLatitude,
                            toLongitude,
                            mapInfo.mToName!![0],
                            routeMode,
                            ""
                        )
                    }
                } else {
                    ToastUtil.showCustomToast(R.string.no_location_information)
                }
            }
            // Both codes carry DownAppData and use the same download handling.
            6010, 10009 -> presenter.handleDownApp(
                message.obj as DownAppData
            )
            6024 -> presenter.openUrl(message.obj as OpenWebCommand.UrlEntity)
            6027 -> {
                // A payload that is not a RobotEntity, or a null behavior, ends here with no
                // action. Behaviors not listed in the when below are also ignored.
                val dataObj = message.obj
                if (dataObj is RobotEntity) {
                    val robotEntity = dataObj
                    val behavior = robotEntity.behavior
                    if (behavior != null) {
                        when (behavior) {
                            "nurse" -> {
                                // With a keyword, its first element is parsed as a JSON object
                                // into TiaoyangInfo, and its name, id and categoryName are passed
                                // on. With a null or empty keyword list, the health plan card is
                                // shown instead.
                                val keyword = robotEntity.keyword
                                if (keyword != null && keyword.isNotEmpty()) {
                                    val arg = keyword[0]

                                    val tiaoyangInfo = Gson().fromJson(arg, TiaoyangInfo::class.java)
                                    presenter.showNurseInfo(
                                        tiaoyangInfo.name,
                                        tiaoyangInfo.id,
                                        tiaoyangInfo.categoryName
                                    )
                                } else {
                                    presenter.showHealthPlanCard()
                                }
                            }
                            "somatoplasm" -> if (presenter.isHealthCardReady()) {
                                // Like heartbeat and most of the shared branch below, this card is
                                // shown only when isHealthCardReady returns true. countstep and
                                // nurse make no such check.
                                presenter.showCardOfType(27)
                            }
                            "fatscale" -> {
                            }
                            "countstep" -> presenter.showCardOfType(19)
                            "heartbeat" -> if (presenter.isHealthCardReady()) {
                                presenter.showCardOfType(1)
                            }
                            "healthcard" -> {
                                presenter.openUserInformation()
                            }
                            "personalitysetting" -> {
                                // personalitysetting only hides the loading bar, healthcoin only
                                // shows it, and fatscale does nothing at all.
                                presenter.hideLoadingBar()
                            }
                            "myhealthcard" -> presenter.showCardLoading()
                            "healthfood", "healthinfo", "solarterm", "healthcourse", "diseasetest", "expertnovideo", "expertvideo", "expertdetail" -> {
                                // The shared branch dispatches again on behavior. expertvideo and
                                // expertnovideo use one handler, and every sub-case except
                                // healthfood requires isHealthCardReady first.
                                if (behavior == "healthinfo") {
                                    if (presenter.isHealthCardReady()) {
                                        presenter.hideEmptyView()
                                    }
                                } else if (behavior == "healthfood") {
                                    presenter.showHealthServiceCard()
                                } else if (behavior == "healthcourse") {
                                    if (presenter.isHealthCardReady()) {
                                        val keyword = robotEntity.keyword
                                        if (keyword != null && keyword.isNotEmpty()) {
                                            val expertName = keyword[0]
                                            // Only the first keyword is used here, while the
                                            // expert video branch joins all keywords.
                                            presenter.showCourseByKeyword(expertName)
                                        } else {
                                            presenter.showHealthCourse()
                                        }
                                    }
                                } else if (behavior == "solarterm") {
                                    if (presenter.isHealthCardReady()) {
                                        presenter.showCardOfType(31)
                                    }
                                } else if (behavior == "diseasetest") {
                                    if (presenter.isHealthCardReady()) {
                                        presenter.showEmptyView()
                                    }
                                } else if (behavior == "expertdetail") {
                                    if (presenter.isHealthCardReady()) {
                                        // A doctorId of -1 or lower is sent as null, so -1 gives
                                        // null while 0 gives 0; tagId is passed unchanged.
                                        presenter.showMessageProgress(
                                            if (robotEntity.doctorId > -1)
                                                robotEntity.doctorId
                                            else
                                                null,
                                            robotEntity.tagId
                                        )
                                    }
                                } else if (behavior == "expertvideo" || behavior == "expertnovideo") {
                                    if (presenter.isHealthCardReady()) {
                                        val keyword = robotEntity.keyword
                                        if (keyword != null && keyword.isNotEmpty()) {
                                            // Joins all keywords with the 、 separator and no
                                            // trailing separator: [A, B, C] becomes A、B、C, and a
                                            // single keyword is used alone.
                                            val stringBuilder = StringBuilder()
                                            if (keyword.size == 1) {
                                                stringBuilder.append(keyword[0])
                                            } else {
                                                for (i in keyword.indices) {
                                                    val name = keyword[i]
                                                    if (i == keyword.size - 1) {
                                                        stringBuilder.append(name)
                                                    } else {
                                                        stringBuilder.append("$name、")
                                                    }
                                                }
                                            }
                                            presenter.showNameCard(stringBuilder.toString())
                                        } else {
                                            // A null or empty keyword list shows the retry view
                                            // instead of a name card.
                                            presenter.showRetryView()
                                        }
                                    }
                                }
                            }
                            "phonedoctor" -> presenter.openPhoneDoctor()
                            "healthcoin" -> {
                                presenter.showLoadingBar()
                            }
                        }
                    }
                }
            }
            6028 -> {
                val entity = message.obj
                // Payloads of other types are ignored. An entity flagged isError only shows the
                // error toast and never reaches addCalendarEvent.
                if (entity is AddCalendarEntity) {
                    if (entity.isError) {
                        ToastUtil.showCustomToast(R.string.add_calendar_error)
                    } else {
                        presenter.addCalendarEvent(entity)
                    }
                }
            }
            6029 -> {
                // Only a payload equal to the string open opens the calendar app. The == operator
                // calls equals, so a null or non-String obj does nothing.
                if ("open" == message.obj) {
                    presenter.openCalendarApp()
                }
            }
            10002 -> {
                // Runs for every 10002 message, before any payload item is examined.
                presenter.retryAwardInit()
                val communicationData = message.obj as CommunicationData
                // Set to true only by items that reach the end of the loop body, so a branch that
                // ends in continue leaves it unchanged. Once true, it is never reset. After the
                // loop, it decides whether the whole reply is spoken or only its ttsText is
                // forwarded.
                var dataHasBeenProcessed = false
                // A null item list skips the loop and leaves the flag false.
                if (communicationData.lstData != null) {
                    for (obj in communicationData.lstData!!) {
                        if (obj is PreFormatData) {
                            val jsonObj = obj.jsonData
                            // An item whose jsonData is null is skipped and does not count as
                            // processed.
                            if (null == jsonObj) {
                                continue
                            }
                            if (jsonObj is WeatherJsonData) {
                                presenter.showWeather(Gson().toJson(jsonObj.mWeatherData))
                            } else if (jsonObj is HealthJsonData) {
                                // When the health card is not ready, the item is skipped, so
                                // ttsText is kept and the flag is not set by this item.
                                if (!presenter.isHealthCardReady()) {
                                    continue
                                }
                                // Clearing ttsText here means the later forward to
                                // ServiceMessageHelper sends nothing, even if other items in the
                                // same list are also shown.
                                communicationData.ttsText = null //如果健康知识找到了内容, 去掉说话内容.
                                presenter.showSearchRecommend(jsonObj.mSearchRecommendData)
                            } else if (jsonObj is PoemJsonData) {
                                presenter.showPoem(
                                    jsonObj.mPoemData[0].title,
                                    jsonObj.mPoemData[0].author,
                                    jsonObj.mPoemData[0].content
                                )
                            } else if (jsonObj is OtherBaikeJsonData) {
                                presenter.showBaike(Gson().toJson(jsonObj))
                            } else if (jsonObj is JokeJsonData) {
                                // A missing serviceData or a null id is sent as an empty string
                                // id.
                                if (jsonObj.serviceData != null && jsonObj.serviceData.id != null) {
                                    presenter.showContentWithId(jsonObj.joke, jsonObj.serviceData.id)
                                } else {
                                    presenter.showContentWithId(jsonObj.joke, "")
                                }
                            } else if (jsonObj is TranslateJsonData) {
                                presenter.showSentenceTranslation(
                                    jsonObj.content,
                                    jsonObj.result
                                )
                            } else if (jsonObj is PoiJsonData) {
                                // Most card branches replace a null displayText with an empty
                                // string. The call list, contact and map-location branches pass
                                // displayText unchanged, null included.
                                presenter.showPoiList(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!, jsonObj.mLstPoi
                                )
                            } else if (jsonObj is PoiReferenceJsonData) {
                                presenter.showPoiReferences(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    jsonObj.mPoiReferenceDatas
                                )
                            } else if (jsonObj is BusJsonData) {
                                presenter.showBusList(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    jsonObj.busDatas
                                )
                            } else if (jsonObj is BusInfoJsonData) {
                                presenter.showBusInfo(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    jsonObj.mBusDescriptionData.bus_name,
                                    jsonObj.mData
                                )
                            } else if (jsonObj is RouteJsonData) {
                                presenter.showRouteList(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    jsonObj.mLstRouteData
                                )
                            } else if (jsonObj is HotelJsonData) {
                                presenter.showHotels(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    jsonObj.hotels
                                )
                            } else if (jsonObj is QuestionAnswerJsonData) {
                                presenter.showQuestionAnswer(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    if (jsonObj.answer == null)
                                        ""
                                    else
                                        jsonObj.answer!!
                                )
                            } else if (jsonObj is CookingJsonData) {
                                presenter.showCooking(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    if (jsonObj.cooking == null) "" else jsonObj.cooking!!,
                                    if (jsonObj.name == null) "" else jsonObj.name!!
                                )
                            } else if (jsonObj is StockJsonData) {
                                presenter.showStock(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    Gson().toJson(jsonObj.mStockData)
                                )
                            } else if (jsonObj is TVJsonData) {
                                presenter.showTvPrograms(
                                    if (communicationData.displayText == null)
                                        ""
                                    else
                                        communicationData.displayText!!,
                                    jsonObj.mTVProgramData
                                )
                            } else if (jsonObj is NewsJsonData) {
                                // A null or empty news list shows nothing. The item still counts
                                // as processed, because this branch does not continue.
                                if (jsonObj.mNewsData != null) {
                                    if (jsonObj.mNewsData.size > 0) {
                                        presenter.showNews(
                                            if (communicationData.displayText == null)
                                                ""
                                            else
                                                communicationData.displayText!!,
                                            jsonObj.mNewsData[0]
                                        )
                                    }
                                }
                            } else if (jsonObj is CallDelayJsonData) {
                                // Dials only when a contact number exists. In both cases the loop
                                // moves to the next item without marking the data as processed.
                                if (jsonObj.mCallDelayData.contact_number != null)
                                    presenter.dialPhone(jsonObj.mCallDelayData.contact_number!!)
                                continue
                            } else if (jsonObj is CallJsonData) {
                                // mCallData is cast to ArrayList, so it must be that concrete
                                // type. descriptionData is read from the wrapping PreFormatData
                                // item, not from its jsonData.
                                presenter.showCallList(
                                    communicationData.displayText,
                                    obj.descriptionData, jsonObj.mCallData
                                            as ArrayList<CallJsonData.CallData>
                                )
                            }else if (jsonObj is ContactJsonData) {
                                // Only the first contact in mContactData is shown.
                                val contactData = jsonObj.mContactData[0]
                                presenter.showContact(contactData, communicationData.displayText )
                            } else {
                                // jsonData types not matched above are skipped without counting as
                                // processed.
                                continue
                            }
                        } else if (obj is OptionData) {
                            val id = obj.optionId
                            val optionText = if (communicationData.displayText != null)
                                communicationData.displayText!!
                            else
                                ""
                            val options = obj.options
                            // Option id 393217 goes to showOption without the description data.
                            // Every other id uses showOptions with obj.descriptionData.
                            if (id != 393217) {
                                presenter.showOptions(id, optionText, options, obj.descriptionData)
                            } else {
                                presenter.showOption(id, optionText, options)
                            }
                        } else if (obj is ReplaceData) {
                            // Replace data is always passed on and always counts as processed.
                            presenter.showReplace(obj.data)
                        } else if (obj is AppData) {
                            val serverCommand = obj.serverCommand
                            if (serverCommand is OpenMapCommand) {
                                val mapInfo = serverCommand.mMapInfo

                                // A map point is shown only when the first latitude and longitude
                                // are strictly positive and a title and a snippet exist. Otherwise
                                // a toast appears and the item is not counted. Server commands
                                // that are not OpenMapCommand are skipped the same way, but
                                // without a toast.
                                if (mapInfo != null && mapInfo.mPoiLatitude != null && mapInfo.mPoiLatitude!!.isNotEmpty()
                                    && mapInfo.mPoiLongitude != null && mapInfo.mPoiLongitude!!.isNotEmpty()
                                    && mapInfo.mPoiLatitude!![0] > 0 && mapInfo.mPoiLongitude!![0] > 0
                                    && mapInfo.mPoiTitle != null && mapInfo.mPoiTitle!!.isNotEmpty()
                                    && mapInfo.mPoiSnippet != null && mapInfo.mPoiSnippet!!.isNotEmpty()
                                ) {
                                    presenter.showPoiLocation(
                                        mapInfo.mPoiLatitude!![0], mapInfo.mPoiLongitude!![0],
                                        mapInfo.mPoiTitle!![0], mapInfo.mPoiSnippet!![0],
                                        communicationData.displayText
                                    )
                                } else {
                                    ToastUtil.showCustomToast(R.string.no_location_information)
                                    continue
                                }
                            } else {
                                continue
                            }
                        } else if (obj is QuestionRecommendData) {
                            // Recommended questions are shown, but because of the continue they
                            // never set the processed flag by themselves.
                            presenter.showRecommendQuestion(obj.data)
                            continue
                        } else {
                            continue
                        }
                        // Reached only when the item's branch ended without continue. One shown
                        // item in the list is enough to keep the flag true.
                        dataHasBeenProcessed = true
                    }
                }
                // Silent messages skip both speaking and forwarding. When from is 1, the message
                // bubble is dismissed. If a card was shown, ClickUtil is called and given a 2000
                // interval; otherwise the presenter speaks the whole CommunicationData.
                if (!communicationData.isSilentInfoMsg) {
                    if (communicationData.from == 1) {
                        presenter.dismissMessageBubble()
                        if (dataHasBeenProcessed) {
                            ClickUtil.isClick()
                            ClickUtil.setNextClickIntervalTime(2000)
                        } else {
                            presenter.speakCommunicationData(communicationData)
                        }
                    }
                    // Whatever the value of from, a shown card causes a non-empty ttsText to be
                    // sent as message 11053 with null as the second argument. For example, a
                    // weather item with ttsText hello sends hello. If a health item earlier in the
                    // list already cleared ttsText, nothing is sent.
                    if (dataHasBeenProcessed) {
                        val ttsText = communicationData.ttsText
                        if (!ttsText.isNullOrEmpty()) {
                            ServiceMessageHelper.instance.sendMessageWithObject(
                                11053,
                                null,
                                ttsText
                            )
                        }
                    }
                }
            }
            11022 -> {
                message.obj as ServerCommand
            }
            else -> Logger.t("UIInComingHelper").e("异常 # 未处理 message类型:$message")
        }
    }
}
