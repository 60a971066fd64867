/*
 * Packs the data for each kind of assistant card into an Android Bundle tagged with an integer
 * card type under "f", and turns such a Bundle back into the CardFragment instances that show it.
 * Builders and the branches of createCardFragments must agree on the f value, the key names and
 * the value type per key, since "key_obj" holds a Parcelable, a list or a string depending on the
 * type. hasMultipleCards uses the same Bundle to predict whether more than one fragment results.
 * prepareNextCard runs before display: it writes "key_is_show_back" into the Bundle based on the
 * container's current card, then passes the Bundle to the container.
 */
package com.ralnevex.main.function.main.helper

import android.os.Bundle
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.alarm.AlarmCardFragment
import com.ralnevex.main.function.aicards.baike.BaikeCardFragment
import com.ralnevex.main.function.aicards.bus.fragment.BusFragment
import com.ralnevex.main.function.aicards.busInfo.fragment.BusInfoFragment
import com.ralnevex.main.function.aicards.contact.ContactCardFragment
import com.ralnevex.main.function.aicards.cooking.CookingCardFragment
import com.ralnevex.main.function.aicards.course.entity.Course
import com.ralnevex.main.function.aicards.course.fragment.CourseDetailFragment
import com.ralnevex.main.function.aicards.course.fragment.CourseExerciseFragment
import com.ralnevex.main.function.aicards.downloadapp.fragment.DownloadAppFragment
import com.ralnevex.main.function.aicards.stock.fragment.StockCardFragment
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeFragment
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeFragment2
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeFragment3
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeInfoFragment
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckPreCardFragment
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckResultFragment
import com.ralnevex.main.function.aicards.healthknowledge.fragment.HealthKnowledgeInfoCardHolder
import com.ralnevex.main.function.aicards.healthknowledge.fragment.KnowledgeCardFragment
import com.ralnevex.main.function.aicards.healthservice.fragment.HealthServiceCardHolder
import com.ralnevex.main.function.aicards.hotel.fragment.HotelListFragment
import com.ralnevex.main.function.aicards.joke.fragment.JokeFragment
import com.ralnevex.main.function.aicards.navigation.fragment.MapCardFragment
import com.ralnevex.main.function.aicards.navigation.fragment.NavigationFragment
import com.ralnevex.main.function.aicards.news.fragment.NewsDetailFragment
import com.ralnevex.main.function.aicards.poem.view.PoemFragment
import com.ralnevex.main.function.aicards.poi.fragment.PoiListFragment
import com.ralnevex.main.function.aicards.poi.fragment.PoiReferenceFragment
import com.ralnevex.main.function.aicards.poi.fragment.RouteListFragment
import com.ralnevex.main.function.aicards.questionanswer.QuestionAnswerFragment
import com.ralnevex.main.function.aicards.querycall.QueryCallFragment
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendQuestionFragment
import com.ralnevex.main.function.aicards.recommend.fragment.TagCloudFragment
import com.ralnevex.main.function.aicards.recommendResult.fragment.RecommendResultFragment
import com.ralnevex.main.function.aicards.step.fragment.StepCardFragment
import com.ralnevex.main.function.aicards.translate.TranslateFragment
import com.ralnevex.main.function.aicards.tvprogramme.fragment.TvProgrammeFragment
import com.ralnevex.main.function.aicards.weatherfragment.WeatherFragment
import com.ralnevex.main.function.health.huofar.fragment.MaintenanceGroupFragment
import com.ralnevex.main.function.health.huofar.fragment.PhysiqueDetailsFragment
import com.ralnevex.main.function.health.huofar.fragment.PhysiqueTestFragment
import com.ralnevex.main.function.health.huofar.fragment.TiaoyangListFragment
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringFragment
import com.ralnevex.main.function.health.solarterms.fragment.SolartermFragment
import com.ralnevex.main.function.janeWidge.selection.fragment.NewsSelectionFragment
import com.ralnevex.main.function.janeWidge.selection.fragment.SuggestSelectionFragment
import com.ralnevex.main.function.main.fragment.CardContainerFragment
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.voicelib.data.BaseData.DescriptionData
import com.ralnevex.voicelib.data.ReplaceData.ReplaceJsonData
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData.BusInfoData
import com.ralnevex.voicelib.data.preformatdata.BusJsonData.BusData
import com.ralnevex.voicelib.data.preformatdata.CallJsonData.CallData
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.SearchRecommendData
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData.HoteItemData
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData.NewsData
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData.PoiItemData
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData.PoiReferenceData
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData.RouteData
import com.ralnevex.voicelib.data.preformatdata.TVJsonData.TVProgramData
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 卡片Bundle构造工厂
 *
 * 根据卡片类型构造 Bundle，也根据卡片类型创建对应的 CardFragment 列表。
 *
 */
object CardBundleFactory {

    /**
     * The factory itself, for the callers that reach it as `CardBundleFactory.instance`.
     */
    @JvmField
    val instance = this

    /**
     * 构造一个只包含卡片类型 f 的基础 Bundle。
     *
     * 适用于不需要携带额外数据、仅通过类型区分卡片的简单场景。
     *
     * @param type 卡片类型标识（对应 CardFragment 工厂中的 f 值）
     * @return 仅包含卡片类型的 Bundle
     */
    fun createTypeBundle(type: Int): Bundle {
        // Suits types whose branch in createCardFragments reads no other key; for any other type,
        // the keys its branch reads are absent, so they fall back there, for example to "" for
        // strings and 0 for numbers.
        val b = Bundle()
        b.putInt("f", type)
        return b
    }

    /**
     * 课程列表卡片
     */
    fun createCourseTitleBundle(courseName: String): Bundle {
        val b = Bundle()
        // Type 12 carries no course data: createCardFragments loads the course list from stored
        // JSON and uses this title only to choose which course card goes first.
        b.putInt("f", 12)
        b.putString("key_content_title", courseName)
        return b
    }

    /**
     * 体检结果卡片
     */
    fun createHealthDataBundle(
        heartRate: String, bloodOxygen: String, bloodViscosity: String
    ): Bundle {
        val b = Bundle()
        // The three readings are stored as the given strings; case 2 turns any missing one into ""
        // before building the result card.
        b.putInt("f", 2)
        b.putString("key_heart_rate", heartRate)
        b.putString("key_blood_oxygen", bloodOxygen)
        b.putString("key_blood_viscosity", bloodViscosity)
        return b
    }

    /**
     * 健康服务卡片
     */
    fun createHealthServiceBundle(): Bundle {
        // Gives the same bundle as createTypeBundle(10); case 10 reads no other key.
        val b = Bundle()
        b.putInt("f", 10)
        return b
    }

    /**
     * 搜索推荐卡片
     */
    fun createSearchRecommendBundle(data: SearchRecommendData): Bundle {
        val b = Bundle()
        b.putInt("f", 4)
        // Case 4 turns this single object into up to four fragments, one for each non-null
        // section.
        b.putParcelable("key_obj", data)
        return b
    }

    /**
     * 诗词卡片
     */
    fun createPoemBundle(poem_title: String, poem_author: String, poem_content: String): Bundle {
        val b = Bundle()
        b.putString("poem_title", poem_title)
        b.putString("poem_author", poem_author)
        b.putString("poem_content", poem_content)
        b.putInt("f", 3)
        return b
    }

    /**
     * 翻译卡片
     */
    fun createTranslateBundle(original: String, translation: String): Bundle {
        val b = Bundle()
        b.putString("translate_original", original)
        b.putString("translate_translation", translation)
        b.putInt("f", 5)
        return b
    }

    /**
     * 笑话卡片
     */
    fun createJokeBundle(content: String, id: String): Bundle {
        val b = Bundle()
        b.putString("joke_content", content)
        b.putString("joke_id", id)
        b.putInt("f", 6)
        return b
    }

    /**
     * 天气卡片
     */
    fun createWeatherBundle(data: String): Bundle {
        val b = Bundle()
        // The weather payload is kept as one string; case 7 passes it on, or "" when the key is
        // absent.
        b.putString("weather_data", data)
        b.putInt("f", 7)
        return b
    }

    /**
     * 百科卡片
     */
    fun createBaikeBundle(data: String): Bundle {
        val b = Bundle()
        // Same layout as the weather bundle, under its own key; case 8 reads it with "" as the
        // fallback.
        b.putString("baike_data", data)
        b.putInt("f", 8)
        return b
    }

    /**
     * 推荐卡片
     */
    fun createRecommendPositionBundle(position: Int, type: Int, from: Int): Bundle {
        val b = Bundle()
        // Case 11 reads these three ints back with getInt, so any that is missing becomes 0.
        b.putInt("position", position)
        b.putInt("type", type)
        b.putInt("from", from)
        b.putInt("f", 11)
        return b
    }

    /**
     * POI卡片
     */
    fun createPoiBundle(desc: String, data: ArrayList<PoiItemData>): Bundle {
        val b = Bundle()
        // Case 13 creates one PoiListFragment per list element, all sharing desc; an empty list
        // yields no card at all.
        b.putInt("f", 13)
        b.putParcelableArrayList("key_obj", data)
        b.putString("key_desc", desc)
        return b
    }

    /**
     * 参考POI卡片
     */
    fun createPoiReferenceBundle(desc: String, list: ArrayList<PoiReferenceData>): Bundle {
        val b = Bundle()
        // Unlike type 13, case 14 passes the whole list to a single PoiReferenceFragment, and only
        // when the list is non-empty.
        b.putInt("f", 14)
        b.putString("key_desc", desc)
        b.putParcelableArrayList("key_obj", list)
        return b
    }

    /**
     * 公交卡片
     */
    fun createBusListBundle(desc: String, data: ArrayList<BusData>): Bundle {
        val b = Bundle()
        // Case 15 hands the whole list to one BusFragment with no emptiness check, unlike types 13
        // and 22.
        b.putInt("f", 15)
        b.putParcelableArrayList("key_obj", data)
        b.putString("key_desc", desc)
        return b
    }

    /**
     * 公交详情卡片
     */
    fun createBusInfoBundle(desc: String, contentTitle: String, data: BusInfoData): Bundle {
        val b = Bundle()
        // Case 16 combines this BusInfoData with the title and desc into one BusInfoFragment.
        b.putInt("f", 16)
        b.putParcelable("key_obj", data)
        b.putString("key_content_title", contentTitle)
        b.putString("key_desc", desc)
        return b
    }

    /**
     * The caller chooses f; case 17 of createCardFragments reads this Course back from "key_obj"
     * and needs its unZipFileFolderPath, showing a toast and adding no card when that path is
     * null.
     */
    fun createCourseCardBundle(f: Int, course: Course): Bundle {
        val b = Bundle()
        b.putInt("f", f)
        b.putParcelable("key_obj", course)
        return b
    }

    /**
     * 路线卡片
     */
    fun createRouteBundle(desc: String, list: ArrayList<RouteData>): Bundle {
        val b = Bundle()
        // Case 18 builds one RouteListFragment even for an empty list; while a RouteListFragment
        // is the current card, prepareNextCard gives a following navigation card (type 37) a back
        // button.
        b.putInt("f", 18)
        b.putString("key_desc", desc)
        b.putParcelableArrayList("key_obj", list)
        return b
    }

    /**
     * 健康知识卡片
     */
    fun createHealthKnowledgeBundle(): Bundle {
        // Gives the same bundle as createTypeBundle(20); case 20 creates its fragment without
        // reading anything else.
        val b = Bundle()
        b.putInt("f", 20)
        return b
    }

    /**
     * 健康知识卡片分享
     */
    fun createCardShareBundle(card_id: String, cardShareName: String, cardGreetings: String): Bundle {
        val b = Bundle()
        // Keys differ from parameter names: cardShareName goes under "shareName" and cardGreetings
        // under "greetings", which is where case 21 reads them.
        b.putString("card_id", card_id)
        b.putString("shareName", cardShareName)
        b.putString("greetings", cardGreetings)
        b.putInt("f", 21)
        return b
    }

    /**
     * 酒店卡片
     */
    fun createHotelBundle(desc: String, list: ArrayList<HoteItemData>): Bundle {
        val b = Bundle()
        // Each hotel item becomes its own HotelListFragment in case 22, and hasMultipleCards
        // reports true once there are two or more items.
        b.putInt("f", 22)
        b.putString("key_desc", desc)
        b.putParcelableArrayList("key_obj", list)
        return b
    }

    /**
     * 选择卡片
     */
    fun createSelectionBundle(
        id: Int, desc: String, options: ArrayList<String>, descriptionData: DescriptionData?
    ): Bundle {
        val b = Bundle()
        // Case 23 chooses the fragment by key_id: 327681 gives a NewsSelectionFragment that also
        // receives the description, and any other id gives a SuggestSelectionFragment without it.
        b.putInt("f", 23)
        b.putInt("key_id", id)
        b.putString("key_desc", desc)
        b.putStringArrayList("key_obj", options)
        // The description is put only when non-null, so without it case 23 reads null under
        // "key_description".
        descriptionData?.let { b.putParcelable("key_description", it) }
        return b
    }

    /**
     * 添加日程卡片
     */
    fun createCalendarBundle(data: AddCalendarEntity): Bundle {
        val b = Bundle()
        // Case 24 adds an AlarmCardFragment only when this entity can be read back; otherwise it
        // adds nothing.
        b.putParcelable("key_obj", data)
        b.putInt("f", 24)
        return b
    }

    /**
     * 问答卡片
     */
    fun createDescDataBundle(
        desc: String, data: String
    ): Bundle {
        val b = Bundle()
        // Here "key_obj" holds a plain string rather than a Parcelable; case 25 reads it with
        // getString, so what is stored under this key must match the reader for each f.
        b.putInt("f", 25)
        b.putString("key_desc", desc)
        b.putString("key_obj", data)
        return b
    }

    /**
     * 菜谱卡片
     */
    fun createCookingBundle(desc: String, data: String, name: String): Bundle {
        val b = Bundle()
        // "key_is_show_back" is not set here; prepareNextCard may add it before case 29 reads it,
        // and it reads false when absent.
        b.putInt("f", 29)
        b.putString("key_desc", desc)
        b.putString("key_obj", data)
        b.putString("key_cooking_name", name)
        return b
    }

    /**
     * 股票资讯
     */
    fun createDescListBundle(desc: String, list: String): Bundle {
        val b = Bundle()
        // Another string payload under "key_obj", read by case 33 with "" as the fallback.
        b.putInt("f", 33)
        b.putString("key_desc", desc)
        b.putString("key_obj", list)
        return b
    }

    /**
     * 下载应用卡片
     */
    fun createDownloadAppBundle(id: Int, desc: String, options: ArrayList<String>): Bundle {
        val b = Bundle()
        // Same keys as the selection bundle but never a description; case 34 passes id, desc and
        // options to DownloadAppFragment.
        b.putInt("f", 34)
        b.putInt("key_id", id)
        b.putString("key_desc", desc)
        b.putStringArrayList("key_obj", options)
        return b
    }

    /**
     * 新闻详情
     */
    fun createNewsBundle(desc: String, data: NewsData): Bundle {
        val b = Bundle()
        // Case 35 adds a NewsDetailFragment only when this NewsData is present, together with the
        // back flag that prepareNextCard may have written.
        b.putInt("f", 35)
        b.putString("key_desc", desc)
        b.putParcelable("key_obj", data)
        return b
    }

    /**
     * 电视节目
     */
    fun createTvProgramBundle(desc: String, list: ArrayList<TVProgramData>): Bundle {
        val b = Bundle()
        // Case 36 reorders these programs so that the one whose choose equals 1 comes first; that
        // branch has a worked trace.
        b.putInt("f", 36)
        b.putString("key_desc", desc)
        b.putParcelableArrayList("key_obj", list)
        return b
    }

    /**
     * 路线导航
     */
    fun createRouteNavBundle(
        fromLatitude: Double, fromLongitude: Double, fromName: String?,
        toLatitude: Double, toLongitude: Double, toName: String,
        navType: Int, routeType: String
    ): Bundle {
        val b = Bundle()
        // Coordinates are read back in case 37 with 0.0 as the fallback; a null fromName is stored
        // as null and becomes "" there.
        b.putInt("f", 37)
        b.putDouble("fromLatitude", fromLatitude)
        b.putDouble("fromLongitude", fromLongitude)
        b.putString("fromName", fromName)
        b.putDouble("toLatitude", toLatitude)
        b.putDouble("toLongitude", toLongitude)
        b.putString("toName", toName)
        b.putInt("navType", navType)
        b.putString("route_type", routeType)
        return b
    }

    /**
     * 显示位置卡片
     */
    fun createMapCardBundle(
        latitude: Double, longitude: Double, toName: String, poiSnippet: String, displayText: String
    ): Bundle {
        // The location keys come from MapCardFragment.createLocationArguments; this method only
        // adds the type, and case 40 uses the whole bundle, "f" included, as the fragment's
        // arguments.
        val b = MapCardFragment.createLocationArguments(
            MapCardFragment.LocationData(
                latitude,
                longitude,
                toName,
                poiSnippet,
                displayText
            )
        )
        b.putInt("f", 40)
        return b
    }

    /**
     * 替换卡片
     */
    fun createReplaceBundle(data: ReplaceJsonData): Bundle {
        val b = Bundle()
        // Case 39 shows a RecommendResultFragment only when this data can be read back from
        // "key_obj".
        b.putInt("f", 39)
        b.putParcelable("key_obj", data)
        return b
    }

    /**
     * 查询联系人卡片
     */
    fun createCallBundle(desc: String, descriptionData: DescriptionData?, list: ArrayList<CallData>): Bundle {
        val b = Bundle()
        // Same description handling as the selection bundle: put only when non-null and read back
        // as nullable in case 41.
        b.putInt("f", 41)
        b.putString("key_desc", desc)
        descriptionData?.let { b.putParcelable("key_description", it) }
        b.putParcelableArrayList("key_obj", list)
        return b
    }

    /**
     * 调养详情卡片
     */
    fun createHuofarInfoBundle(name: String, id: Long, categoryName: String): Bundle {
        val b = Bundle()
        // Keys are swapped relative to the parameter names: categoryName goes under
        // "key_content_title" and name under "key_desc", and case 48 reads them back as title and
        // show.
        b.putInt("f", 48)
        b.putString("key_content_title", categoryName)
        b.putString("key_desc", name)
        b.putLong("key_id", id)
        return b
    }

    /**
     * 根据 Bundle 中的卡片类型 (f) 创建对应的 CardFragment 列表。
     *
     * 支持单张卡片，也支持多张卡片（如搜索推荐结果、课程列表、电视节目等）。
     *
     * @param b    包含卡片类型与数据的 Bundle
     */
    fun createCardFragments(b: Bundle?): List<CardFragment<*>> {
        // Fragments are appended in the order each branch decides; some branches insert at index 0
        // so that a chosen card comes first.
        val list = mutableListOf<CardFragment<*>>()
        // A null bundle maps to -1 and throws; a non-null bundle without "f" reads 0, which falls
        // into the empty else branch and returns an empty list. Because a null bundle always maps
        // to -1, b is non-null in every other branch, so the ?. calls there never meet a null b
        // and b!! never throws.
        when (b?.getInt("f") ?: -1) {
            1 -> {
                list.add(HealthCheckPreCardFragment.newInstance())
            }

            2 -> {
                // Missing readings become "", so the result fragment always receives three
                // non-null strings.
                val heartRate = b?.getString("key_heart_rate") ?: ""
                val bloodOxygen = b?.getString("key_blood_oxygen") ?: ""
                val bloodViscosity = b?.getString("key_blood_viscosity") ?: ""
                list.add(HealthCheckResultFragment.newResultInstance(heartRate, bloodOxygen, bloodViscosity))
            }

            3 -> {
                val poemTitle = b?.getString("poem_title") ?: ""
                val poemAuthor = b?.getString("poem_author") ?: ""
                val poemContent = b?.getString("poem_content") ?: ""
                list.add(PoemFragment.newInstance(poemTitle, poemAuthor, poemContent))
            }

            4 -> {
                // Fragment order is fixed: expert answer, method summary, article, summary. Null
                // sections are skipped, and a missing SearchRecommendData leaves the list empty;
                // hasMultipleCards counts the same four fields.
                b?.getParcelable<SearchRecommendData>("key_obj")
                    ?.let { jsonData ->
                        jsonData.expertAnswerData?.let {
                            list.add(HealthBaikeFragment2.newInstance(it))
                        }
                        jsonData.methodSummaryData?.let {
                            list.add(HealthBaikeFragment3.newInstance(it))
                        }
                        jsonData.articleData?.let {
                            list.add(HealthBaikeInfoFragment.newInstance(it))
                        }
                        jsonData.summaryData?.let {
                            list.add(HealthBaikeFragment.getInstance(it))
                        }
                    }
            }

            5 -> {
                val original =
                    b?.getString("translate_original") ?: ""
                val translation =
                    b?.getString("translate_translation") ?: ""
                list.add(TranslateFragment.newInstance(original, translation))
            }

            6 -> {
                val content = b?.getString("joke_content") ?: ""
                val id = b?.getString("joke_id") ?: ""
                list.add(JokeFragment.newInstance(content, id))
            }

            7 -> {
                val data = b?.getString("weather_data") ?: ""
                list.add(WeatherFragment.newInstance(data))
            }

            8 -> {
                val data = b?.getString("baike_data") ?: ""
                list.add(BaikeCardFragment.newInstance(data))
            }

            10 -> {
                list.add(HealthServiceCardHolder.newInstance())
            }

            11 -> {
                list.add(
                    RecommendQuestionFragment.newInstance(
                        b?.getInt("position") ?: 0,
                        b?.getInt("type") ?: 0,
                        b?.getInt("from") ?: 0
                    )
                )
            }

            12 -> {
                // The course list comes from the JSON persisted under "courselist", not from the
                // bundle; CourseListTypeToken gives Gson the element type so it builds Course
                // objects rather than generic maps.
                val json = SPUtils.getString("courselist", "")
                val courseList = Gson().fromJson<ArrayList<Course>>(
                    json,
                    CourseListTypeToken().getType()
                )
                // position holds the course title stored under "key_content_title" by
                // createCourseTitleBundle.
                val position = b?.getString("key_content_title") ?: ""
                // A course whose title equals it is inserted at index 0 with true as the second
                // argument, and all others are appended. Example: courses A, B, C with title "B":
                // A appended gives [A], B inserted at 0 gives [B, A], C appended gives [B, A, C].
                if (position.isNotEmpty()) {
                    courseList.forEach {
                        if (position == it.title) {
                            list.add(0, CourseDetailFragment.newInstance(it, true))
                        } else {
                            list.add(CourseDetailFragment.newInstance(it))
                        }
                    }
                } else {
                    courseList.forEach {
                        list.add(CourseDetailFragment.newInstance(it))
                    }
                }
                // The spoken prompt starts each time this branch runs, after the list is built,
                // whether or not any course matched.
                TtsUtil.startSpeak(
                    MainApplication.HELPER.getApplication(),
                    MainApplication.HELPER.getApplication().getString(R.string.course_list_tts)
                )
            }

            13 -> {
                // An absent list is replaced by an empty one, so missing data and an empty list
                // both add no card.
                val jsonData =
                    b?.getParcelableArrayList<PoiItemData>("key_obj")
                        ?: arrayListOf()
                if (jsonData.isNotEmpty()) {
                    val desc = b?.getString("key_desc") ?: ""
                    jsonData.forEach { poiItemData ->
                        list.add(
                            PoiListFragment.newInstance(desc, poiItemData)
                        )
                    }
                }
            }

            14 -> {
                val jsonData =
                    b?.getParcelableArrayList<PoiReferenceData>("key_obj")
                        ?: arrayListOf()
                if (jsonData.isNotEmpty()) {
                    val desc = b?.getString("key_desc") ?: ""
                    list.add(PoiReferenceFragment.newInstance(desc, jsonData))
                }
            }

            // b!! cannot throw here, but the list is passed on unchecked, so a bundle without
            // "key_obj" gives BusFragment a null list.
            15 -> {
                val jsonData =
                    b!!.getParcelableArrayList<BusData>("key_obj")
                val desc = b.getString("key_desc") ?: ""
                list.add(BusFragment.newInstance(desc, jsonData))
            }

            16 -> {
                // getParcelable may return null here, and that value reaches BusInfoFragment
                // unchecked.
                val rawData = b!!.getParcelable<BusInfoData>("key_obj")
                val contentTitle = b.getString("key_content_title") ?: ""
                val desc = b.getString("key_desc") ?: ""
                list.add(BusInfoFragment.newInstance(desc, contentTitle, rawData))
            }

            17 -> {
                // The !! throws NullPointerException when no Course is stored under "key_obj", so
                // bundles of this type need a Course, as createCourseCardBundle provides.
                val courseObj =
                    b?.getParcelable<Course>("key_obj")!!
                val unZipFileFolderPath = courseObj.unZipFileFolderPath
                // A Course without an unzipped folder path produces only a toast and leaves the
                // list empty.
                if (unZipFileFolderPath == null) {
                    ToastUtil.showCustomToast(
                        MainApplication.HELPER.getApplication()
                            .getString(R.string.data_error_please_try_again_later)
                    )
                } else {
                    list.add(
                        CourseExerciseFragment.newInstance(
                            courseObj.title,
                            unZipFileFolderPath,
                            courseObj.courseId
                        )
                    )
                }
            }

            18 -> {
                val jsonData =
                    b?.getParcelableArrayList<RouteData>("key_obj")
                        ?: arrayListOf()
                val desc = b?.getString("key_desc") ?: ""
                list.add(RouteListFragment.newInstance(desc, jsonData))
            }

            19 -> {
                list.add(StepCardFragment())
            }

            20 -> {
                list.add(KnowledgeCardFragment.createInstance())
            }

            21 -> {
                val card_id = b?.getString("card_id") ?: ""
                val shareName = b?.getString("shareName") ?: ""
                val greetings = b?.getString("greetings") ?: ""
                list.add(HealthKnowledgeInfoCardHolder.newInstance(card_id, shareName, greetings))
            }

            22 -> {
                val jsonData =
                    b?.getParcelableArrayList<HoteItemData>("key_obj")
                        ?: arrayListOf()
                if (jsonData.isNotEmpty()) {
                    val desc = b?.getString("key_desc") ?: ""
                    jsonData.forEach { hoteItemData ->
                        list.add(
                            HotelListFragment.newInstance(desc, hoteItemData)
                        )
                    }
                }
            }

            23 -> {
                val jsonData =
                    b?.getStringArrayList("key_obj") ?: arrayListOf()
                // getInt returns 0 when "key_id" is absent, which selects
                // SuggestSelectionFragment.
                val id = b?.getInt("key_id") ?: 0
                val desc = b?.getString("key_desc") ?: ""
                val descriptionData = b?.getParcelable<DescriptionData>(
                    "key_description"
                )
                // Only this exact id leads to NewsSelectionFragment; descriptionData is read for
                // every id but used only in that case.
                if (id != 327681) {
                    list.add(
                        SuggestSelectionFragment.newInstance(
                            id,
                            desc,
                            jsonData
                        )
                    )
                } else {
                    list.add(
                        NewsSelectionFragment.newInstance(
                            id,
                            desc,
                            jsonData,
                            descriptionData
                        )
                    )
                }

            }

            24 -> {
                val addCalendarEntity: AddCalendarEntity? =
                    b?.getParcelable("key_obj")
                addCalendarEntity?.let {
                    list.add(
                        AlarmCardFragment.newInstance(it)
                    )
                }
            }

            25 -> {
                val desc = b?.getString("key_desc") ?: ""
                val descData = b?.getString("key_obj") ?: ""
                list.add(QuestionAnswerFragment.newInstance(desc, descData))
            }

            26 -> {
                list.add(TagCloudFragment.newInstance())
            }

            27 -> {
                list.add(PhysiqueDetailsFragment.newInstance())
            }

            28 -> {
                list.add(PhysiqueTestFragment.newInstance())
            }

            29 -> {
                val desc = b?.getString("key_desc") ?: ""
                val descData = b?.getString("key_obj") ?: ""
                val name = b?.getString("key_cooking_name") ?: ""
                // The flag is written by prepareNextCard; a bundle that never passed through it
                // reads false.
                val boolean = b?.getBoolean("key_is_show_back") ?: false
                list.add(CookingCardFragment.newInstance(desc, descData, name, boolean))
            }

            30 -> {
                // The statistics event is reported every time this type is turned into fragments,
                // before the fragment is created.
                DataReporter.onEvent(100120)
                list.add(MaintenanceGroupFragment.newInstance())
            }

            31 -> {
                // The whole bundle, "f" included, is handed to SolartermFragment, which reads
                // whatever else it needs from it.
                list.add(SolartermFragment.newInstance(b))
            }

            32 -> {
                // Types 32 and 47 produce the same fragment from the same arguments.
                list.add(TodayCateringFragment.newInstanceWithArgs(b))
            }

            33 -> {
                val desc = b?.getString("key_desc") ?: ""
                val descData = b?.getString("key_obj") ?: ""
                list.add(StockCardFragment.newInstance(desc, descData))
            }

            34 -> {
                val jsonData = b?.getStringArrayList("key_obj")
                    ?: arrayListOf()
                val id = b?.getInt("key_id") ?: 0
                val desc = b?.getString("key_desc") ?: ""
                list.add(DownloadAppFragment.newInstance(id, desc, jsonData))
            }

            35 -> {
                val desc = b?.getString("key_desc") ?: ""
                val showBack = b?.getBoolean("key_is_show_back") ?: false
                // A missing NewsData adds no card, even though desc and the back flag were read.
                val jsonData = b?.getParcelable<NewsData>("key_obj")
                jsonData?.let {
                    list.add(
                        NewsDetailFragment.newInstance(desc, it, showBack)

                    )
                }
            }

            36 -> {
                val desc = b?.getString("key_desc") ?: ""
                val programDataList =
                    b?.getParcelableArrayList<TVProgramData>("key_obj")
                        ?: arrayListOf()
                // index keeps the position of the program whose choose equals 1, and i counts the
                // programs placed right after it.
                var index = 0
                var i = 0
                // With programs P0 to P4 and P2 chosen: P0 and P1 are appended, giving [P0, P1];
                // P2 is inserted at 0, giving [P2, P0, P1]; P3 goes to ++i = 1 and P4 to 2, giving
                // [P2, P3, P4, P0, P1]. When the chosen program is at index 0, index stays 0 and
                // everything is appended, which keeps the same order.
                programDataList.withIndex().forEach { programData ->
                    if (programData.value.choose == 1) {
                        index = programData.index
                        list.add(
                            0,
                            TvProgrammeFragment.newInstance(desc, programData.value)
                        )
                    } else if (index != 0 && programData.index > index) {
                        list.add(
                            ++i,
                            TvProgrammeFragment.newInstance(desc, programData.value)
                        )
                    } else {
                        list.add(TvProgrammeFragment.newInstance(desc, programData.value))
                    }
                }

            }

            37 -> {

                // Every coordinate falls back to 0.0 and every name to "" when absent; getBoolean
                // returns false when prepareNextCard did not set the back flag.
                b?.let {
                    val fromLatitude = it.getDouble("fromLatitude", 0.0)
                    val fromLongitude = it.getDouble("fromLongitude", 0.0)
                    val fromName = it.getString("fromName") ?: ""
                    val toLatitude = it.getDouble("toLatitude", 0.0)
                    val toLongitude = it.getDouble("toLongitude", 0.0)
                    val toName = it.getString("toName") ?: ""
                    val navType = it.getInt("navType", 0)
                    val appRoutePlan = it.getString("route_type") ?: ""
                    val showBack = it.getBoolean("key_is_show_back")
                    list.add(
                        NavigationFragment.newInstance(
                            fromLatitude,
                            fromLongitude,
                            fromName,
                            toLatitude,
                            toLongitude,
                            toName,
                            navType,
                            appRoutePlan,
                            showBack
                        )
                    )

                }

            }

            39 -> {

                val replaceJsonData =
                    b?.getParcelable<ReplaceJsonData>("key_obj")
                replaceJsonData?.let { list.add(RecommendResultFragment.newInstance(it)) }

            }

            40 -> {
                // The fragment gets the bundle itself as its arguments and reads the location
                // fields that createMapCardBundle laid out through
                // MapCardFragment.createLocationArguments.
                val cardFragment = MapCardFragment()
                cardFragment.arguments = b
                list.add(cardFragment)
            }

            41 -> {
                val desc = b?.getString("key_desc") ?: ""
                val descriptionData = b?.getParcelable<DescriptionData>(
                    "key_description"
                )
                val callDataList =
                    b?.getParcelableArrayList<CallData>("key_obj")
                        ?: arrayListOf()
                list.add(QueryCallFragment.newInstance(desc, descriptionData, callDataList))
            }

            42 -> {
                // Like type 40, the fragment takes this bundle as its arguments instead of
                // receiving values through a factory method.
                val cardFragment = ContactCardFragment()
                cardFragment.arguments = b
                list.add(cardFragment)
            }

            47 -> {
                list.add(TodayCateringFragment.newInstanceWithArgs(b))
            }

            48 -> {
                // show comes from "key_desc" and title from "key_content_title", matching the
                // swapped keys of createHuofarInfoBundle; the id falls back to 0 when absent.
                val show = b?.getString("key_desc") ?: ""
                val title = b?.getString("key_content_title") ?: ""
                val id = b?.getLong("key_id") ?: 0L
                list.add(
                    TiaoyangListFragment.newInstance(
                        title,
                        show,
                        id,
                        1
                    )
                )
            }

            -1 -> throw IllegalStateException("必须传入一个卡片类型")
            else -> {}


        }

        // The list can be empty: for unhandled types, for branches whose data is missing or empty,
        // and on the toast path of type 17.
        return list
    }

    /**
     * 判断该 Bundle 对应的卡片是否会生成多张卡片。
     */
    fun hasMultipleCards(b: Bundle?): Boolean {
        // Only types 4, 12, 13, 22 and 36 can report true; every other type, including -1 for a
        // null bundle, gives false.
        when (b?.getInt("f") ?: -1) {
            4 -> {
                // size counts the non-null sections exactly as case 4 turns them into fragments,
                // so true means at least two fragments.
                b?.getParcelable<SearchRecommendData>("key_obj")
                    ?.let { jsonData ->
                        var size = 0
                        if (jsonData.expertAnswerData != null) {
                            size++
                        }
                        if (jsonData.methodSummaryData != null) {
                            size++
                        }
                        if (jsonData.articleData != null) {
                            size++
                        }
                        if (jsonData.summaryData != null) {
                            size++
                        }
                        return size > 1
                    }
            }

            12 -> {
                // Parses the same stored JSON as case 12, with an anonymous TypeToken of the same
                // ArrayList<Course> type, since every stored course becomes its own card.
                val json = SPUtils.getString("courselist", "")
                val courseList = Gson().fromJson<ArrayList<Course>>(
                    json,
                    object : TypeToken<ArrayList<Course>>() {}.type
                )
                if (courseList.size > 1) {
                    return true
                } else {
                    return false
                }
            }

            13 -> {
                val jsonData =
                    b?.getParcelableArrayList<PoiItemData>("key_obj")
                        ?: arrayListOf()
                // Case 13 makes one fragment per element, so more than one element means more than
                // one card.
                return jsonData.size > 1
            }

            22 -> {
                val jsonData =
                    b?.getParcelableArrayList<HoteItemData>("key_obj")
                        ?: arrayListOf()
                // Same reasoning as type 13, one HotelListFragment per element.
                return jsonData.size > 1
            }

            36 -> {
                val programDataList =
                    b?.getParcelableArrayList<TVProgramData>("key_obj")
                        ?: arrayListOf()
                // Every program becomes its own fragment in case 36, whatever its choose value.
                return programDataList.size > 1
            }

            else ->
                return false

        }
        // Reached only for type 4 without a SearchRecommendData, because every other branch
        // returns on its own.
        return false
    }

    /**
     * 在展示下一张卡片前，根据当前卡片决定是否显示返回按钮、是否作为新卡片，
     * 然后交给卡片容器展示。
     */
    fun prepareNextCard(cardContainerFragment: CardContainerFragment, nextBundle: Bundle) {
        // These defaults, a new card without a back button, apply when the next type is not 29, 35
        // or 37, when the container has no current card, or when that card is of another class.
        var isNewCard = true
        var isShowBack = false
        // nextBundle is changed in place, so the flag written here is what createCardFragments
        // later reads from the same bundle.
        when (nextBundle.getInt("f")) {
            35 -> {
                cardContainerFragment.getCardFragment()?.let {
                    // 资讯详情
                    when (it) {
                        is NewsSelectionFragment -> {
                            // Moving from a news selection list to a news detail card turns the
                            // back button on, both in the bundle and for the container call.
                            nextBundle.putBoolean("key_is_show_back", true)
                            isShowBack = true
                        }

                        is NewsDetailFragment -> {
                            // 当前是详情卡片
                            val argument = it.arguments
                            // From one detail card to the next, the current card's flag is carried
                            // forward and the card is not new; isShowBack stays false, so only the
                            // bundle carries a true value. Example: selection then detail writes
                            // true, and a second detail copies that true from the first detail's
                            // arguments.
                            val boolean =
                                argument?.getBoolean("key_is_show_back")
                                    ?: false
                            nextBundle.putBoolean("key_is_show_back", boolean)
                            isNewCard = false
                        }

                        else -> {}
                    }
                }
            }

            29 -> {
                cardContainerFragment.getCardFragment()?.let {
                    // 菜谱
                    when (it) {
                        is SuggestSelectionFragment -> {
                            // Only a suggestion selection whose key_id is 1310721 gives the
                            // cooking card a back button; with any other id the defaults stay.
                            when (it.arguments?.getInt("key_id") ?: 0) {
                                1310721 -> {
                                    nextBundle.putBoolean("key_is_show_back", true)
                                    isShowBack = true
                                }

                            }
                        }

                        is CookingCardFragment -> {
                            // 当前是详情卡片
                            val argument = it.arguments
                            // As with news details, consecutive cooking cards keep the first
                            // card's back flag and are not treated as new cards.
                            val boolean =
                                argument?.getBoolean("key_is_show_back")
                                    ?: false
                            nextBundle.putBoolean("key_is_show_back", boolean)
                            isNewCard = false
                        }

                        else -> {}
                    }
                }
            }

            37 -> {
                cardContainerFragment.getCardFragment()?.let {
                    when (it) {
                        is RouteListFragment -> {
                            // A navigation card opened from a route list gets a back button.
                            nextBundle.putBoolean("key_is_show_back", true)
                            isShowBack = true
                        }

                        is NavigationFragment -> {
                            // Consecutive navigation cards carry the back flag forward and are not
                            // treated as new cards.
                            val argument = it.arguments
                            val boolean =
                                argument?.getBoolean("key_is_show_back")
                                    ?: false
                            nextBundle.putBoolean("key_is_show_back", boolean)
                            isNewCard = false
                        }

                        else -> {}
                    }
                }
            }

            else -> {

            }
        }
        // The container receives the bundle, possibly with the added flag, together with both
        // decisions made above.
        cardContainerFragment.showJaneCard(
            nextBundle,
            isNewCard,
            isShowBack
        )


    }

}
