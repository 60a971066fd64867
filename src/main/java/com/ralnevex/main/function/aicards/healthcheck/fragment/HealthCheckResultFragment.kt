/*
 * Shows the result of a health check as a card: heart rate, blood oxygen and blood viscosity, each
 * coloured by range, summarised in a toast, and marked by indicators that slide along a
 * three-segment scale. The factory methods put the readings in the arguments, and onViewReady
 * turns them into a record through the presenter. It then either saves that record or overlays the
 * passed values on it, shows the text, and positions the indicators once layout is done. The share
 * buttons capture the card as a bitmap and send it. mSharing and mBitmap carry the share state,
 * and the presenter is reset when the user returns or a share response arrives.
 */
package com.ralnevex.main.function.aicards.healthcheck.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.common.util.ConnectionChecker
import com.ralnevex.common.util.MathUtils
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.common.wxapi.model.WxRespEvent
import com.ralnevex.entity.HealthCheckEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.contract.HealthCheckView
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter2
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.helper.FeedsManager
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView
import com.ralnevex.socialize.share.core.ShareCallbacks
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.widget.ToastUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import kooterknife.ViewBinder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONObject

class HealthCheckResultFragment : CardFragment<HealthCheckPresenter2>(),HealthCheckView{
  override val cardAnim get() = mCardAnim
  /**
   * Always true, because mShowHeader is a constant.
   */
  override fun isMoveAnimEnabled() = mShowHeader
  private val mTvHeartRate: TextView by ViewBinder.bindView(this,R.id.tv_heart_rate)
  private val mTvFlag50: TextView by ViewBinder.bindView(this,R.id.tv_flag_50)
  private val mTvFlag100: TextView by ViewBinder.bindView(this,R.id.tv_flag_100)
  private val mTvBloodOxygen: TextView by ViewBinder.bindView(this,R.id.tv_blood_oxygen)
  private val mIvHeartRateIndicator: ImageView by ViewBinder.bindView(this,R.id.iv_heart_rate_indicator)
  private val mIvBloodOxygenIndicator: ImageView by ViewBinder.bindView(this,R.id.iv_blood_oxygen_indicator)
  private val mIvBloodViscosityIndicator: ImageView by ViewBinder.bindView(this,R.id.iv_blood_viscosity_indicator)
  private val mTvFlagOxygen90: TextView by ViewBinder.bindView(this,R.id.tv_flag_oxygen_90)
  private val mTvBloodViscosity: TextView by ViewBinder.bindView(this,R.id.tv_blood_viscosity)
  private val mTvViscosityLow: TextView by ViewBinder.bindView(this,R.id.tv_visosity_low)
  private val mTvViscosityHigh: TextView by ViewBinder.bindView(this,R.id.tv_visosity_high)
  private val mLineWrapper : FrameLayout by ViewBinder.bindView(this,R.id.fl_line_wrapper)
  private val mScrollview : ScrollView by ViewBinder.bindView(this,R.id.scrollview)
  private val mShareContent : View by ViewBinder.bindView(this,R.id.share_content)
  private val mSuggestCardQuestionView : SuggestCardQuestionView by ViewBinder.bindView(this,R.id.suggest_card_question_view)
  private val mShareIcons : List<ImageView> by ViewBinder.bindViews(this,R.id.iv_weixin,R.id.iv_qq,R.id.iv_pengyou)
  private val mCardAnim :JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.SEARCH
  private val mColorLow :Int by lazy {
    ContextCompat.getColor(MainApplication.HELPER.application, R.color.color_00c0ff)
  }
  private val mColorNormal :Int by lazy {
    ContextCompat.getColor(MainApplication.HELPER.application, R.color.color_ffd200)
  }
  private val mColorHigh :Int by lazy {
    ContextCompat.getColor(MainApplication.HELPER.application, R.color.color_ff008a)
  }
  private val  mShowHeader = true
  private val  mShareListener =object :IUiListener{
    override fun onComplete(response: Any) {
      mPresenter.reset()
    }
    override fun onCancel() {
      mPresenter.reset()
    }
    override fun onError(e: UiError) {
      mPresenter.reset()
    }
  }
  /**
   * The captured share image. It is recycled by the share callback, or in onDestroy if that
   * callback never ran.
   */
  private var mBitmap : Bitmap? = null
  private lateinit var mCheckDataEntity: HealthCheckEntity
  /**
   * Set when a share starts and cleared in showEmpty, so onResume resets the presenter only after
   * the user left to share.
   */
  private var mSharing = false;
  override fun createPresenter()= HealthCheckPresenter2(this)
  override fun getLoadingTargetView(): View = mScrollview
  override fun getContentLayout()= R.layout.view_healthcheck_result_card
  override fun useEventBus()=true
  override fun initViews() {
    super.initViews()
    showTitleRes(R.string.title_healchcheck)
    showSubtitleRes(R.string.check_principle_finish_tips)
  }
  /**
   * 分享更多
   */
  private fun bindShareIcons(icons:List<ImageView>){
    icons.forEach{
      icon ->
      icon.onClick {
        val context = icon.context
        // When offline, only a toast is shown, and no bitmap is created or report sent.
        if (!ConnectionChecker.isNetworkAvailable(context)) {
          ToastUtil.showNetworkErrorMsg()
        } else {
          mSharing = true;
          mPresenter.onFinish()
          mBitmap = createShareBitmap(mShareContent);
          val shareMedia: SocializeMedia
          if (icon.id == R.id.iv_weixin) {
            shareMedia = SocializeMedia.WEIXIN
            // The report type is 0 for WeChat, 2 for Moments and 1 for the remaining icon, which
            // falls through to QQ.
            DataReporter.reportWithExtra(100077, mapOf("type" to "0"))
          } else if (icon.id == R.id.iv_pengyou) {
            shareMedia = SocializeMedia.WEIXIN_MONMENT
            DataReporter.reportWithExtra(100077, mapOf("type" to "2"))
          } else {
            shareMedia = SocializeMedia.QQ
            DataReporter.reportWithExtra(100077, mapOf("type" to "1"))
          }
          val shareImageParam = ShareParamImage("我的心率结果","")
          shareImageParam.setImage(ShareImage(mBitmap))
          ShareHelper.getShareManager().share(activity, shareMedia, shareImageParam, object : ShareCallbacks.SimpleShareListener(){
             override fun onComplete(shareType: SocializeMedia?, status: Int, throwable: Throwable?) {
                  // Frees the captured bitmap once sharing finishes and nulls the field, so
                  // onDestroy does not recycle it a second time.
                  mBitmap?.apply {
                   if(!isRecycled)recycle()
                   mBitmap = null
                  }
             }
          })
        }
      }
    }
  }
  override fun onViewReady() {
    // Both factories set "heartRate", so the unwrap holds for fragments built through them. An
    // unparseable value falls back to 60, but only for generateRecord.
    val data = arguments!!.getString("heartRate")!!
    val i = try {
      data.toInt()
    } catch (e: Exception) {
      60
    }
     mCheckDataEntity = mPresenter.generateRecord(i)
    // Only newResultInstance sets this flag, and only then are the oxygen and viscosity keys
    // present for the forced unwraps below.
    val resultP = arguments!!.getBoolean("onlyShowResult",false)
    if(resultP){
      val bloodOxygen = arguments!!.getString("blood_oxygen")!!
      val bloodViscosity = arguments!!.getString("blood_viscosity")!!
      // The raw heartRate string is shown here, not the 60 fallback, so showResult needs integer
      // text.
      showResult("$data", bloodOxygen, bloodViscosity,resultP)
      // These are overwritten after showResult but before the posted layout code and the
      // suggestion run, so both of those use the passed values instead of the generated ones.
      mCheckDataEntity.blood_oxygen = bloodOxygen
      mCheckDataEntity.blood_viscosity = bloodViscosity
    }else{
      // In a fresh measurement, the generated record is saved and then shown.
      FeedsManager.saveHeartRateResult(mCheckDataEntity.heart_rate,mCheckDataEntity.blood_viscosity,mCheckDataEntity.blood_oxygen);
      showResult(mCheckDataEntity.heart_rate,mCheckDataEntity.blood_oxygen,mCheckDataEntity.blood_viscosity,resultP)
    }

    //布局可能还没有解析
    mScrollview.post {
      // The scale is split into three equal intervals across the wrapper width. Flag labels are
      // centred on the interval boundaries, offset by the wrapper's left margin.
      val mInterval = mLineWrapper.getWidth()/3.0f;
      val totalWidth = mLineWrapper.getWidth().toFloat()
      val mLeftMargin = (mLineWrapper.layoutParams as LinearLayout.LayoutParams).leftMargin.toFloat();
      //ICON 宽度的一半
      val oneHalfWidth = mIvHeartRateIndicator.getWidth()/2.0f;
      mTvFlag50.setTranslationX(mInterval + mLeftMargin - mTvFlag50.getWidth()/2.0f);
      mTvFlag100.setTranslationX(2 * mInterval + mLeftMargin - mTvFlag100.getWidth()/2.0f);
      //做后安全边界判断,最左侧到最有有两个ICON的距离
      val mlastBoundWidth = totalWidth - oneHalfWidth * 2;
      // Each interval covers 50 bpm, and the icon is centred by subtracting half its width. With a
      // width of 300 (interval 100), a rate of 75 and a half icon of 10, the result is
      // 75*100/50-10 = 140, which lies inside [0, 280].
      var lastValue = mCheckDataEntity.heart_rate.toInt()*mInterval/50.0f - oneHalfWidth
      lastValue = MathUtils.clamp(lastValue, 0f, mlastBoundWidth)
      mIvHeartRateIndicator.setTranslationX(lastValue)

      //血氧
       mTvFlagOxygen90.setTranslationX(mInterval + mLeftMargin - mTvFlagOxygen90.getWidth()/2.0f);
       // The scale starts at 85%, and each interval covers 5 points, so 90 lands on the 90 flag.
       // For example, 97 gives (97-85)/5*100-10 = 230 with an interval of 100.
       lastValue = (mCheckDataEntity.blood_oxygen.toInt()-85)/5.0f*mInterval - oneHalfWidth;
       lastValue = MathUtils.clamp(lastValue, 0f, mlastBoundWidth)
       mIvBloodOxygenIndicator.setTranslationX(lastValue);

      //血液粘稠度
      mTvViscosityLow.setTranslationX(mInterval + mLeftMargin - mTvViscosityLow.getWidth()/2.0f);
      mTvViscosityHigh.setTranslationX(2 * mInterval + mLeftMargin - mTvViscosityHigh.getWidth()/2.0f);

      //血液粘稠度
      lastValue = mInterval *mCheckDataEntity.blood_viscosity.toFloat()/3.01f - oneHalfWidth;
      lastValue = MathUtils.clamp(lastValue, 0f, mlastBoundWidth)
      mIvBloodViscosityIndicator.setTranslationX(lastValue);
    }

    bindShareIcons(mShareIcons)
    bindSuggestView(mSuggestCardQuestionView)
    // Sends the final entity values as JSON. In the result-only path, these already include the
    // passed oxygen and viscosity.
    mSuggestCardQuestionView.showSuggest(23,JSONObject().apply {
      put("heartRateValue",mCheckDataEntity.heart_rate)
      put("bloodOxygenValue",mCheckDataEntity.blood_oxygen)
      put("bloodThick",mCheckDataEntity.blood_viscosity)
    }.toString())
  }

  companion object FACTORY {
    /**
     * Builds a fragment for a new measurement. Without the flag, onViewReady generates and saves a
     * record.
     */
    fun newInstance(heartRate:String): HealthCheckResultFragment {
      val fragment = HealthCheckResultFragment()
      val bundle = Bundle();
      bundle.putString("heartRate", heartRate)
      fragment.arguments = bundle
      return fragment
    }
    /**
     * Builds a fragment that redisplays a stored result without saving it again.
     */
    fun newResultInstance(heartRate: String,blood_oxygen:String,blood_viscosity:String): HealthCheckResultFragment {
      val fragment = HealthCheckResultFragment()
      val bundle = Bundle();
      bundle.putString("heartRate", heartRate)
      bundle.putString("blood_oxygen", blood_oxygen)
      bundle.putString("blood_viscosity", blood_viscosity)
      bundle.putBoolean("onlyShowResult",true)
      fragment.arguments = bundle
      return fragment
    }
  }
   private fun showResult(rate: String, blood_oxygen: String, blood_viscosity: String,onlyShowResult:Boolean) {
     val ttsBuilder = StringBuilder()
     // The "measurement finished" prefix is added only after a fresh measurement.
     if(!onlyShowResult)ttsBuilder.append("测量完成，")
     ttsBuilder.append("您的心率${rate}")
     mTvHeartRate.setText(rate)
     // The bounds are exclusive: 50 and 100 both count as normal, only above 100 is high, and only
     // below 50 is low.
     if (rate.toInt() > 100) {
       mTvHeartRate.setTextColor(mColorHigh)
       ttsBuilder.append("偏高")
     } else if (rate.toInt() < 50) {
       mTvHeartRate.setTextColor(mColorLow)
       ttsBuilder.append("偏低")
     } else {
       mTvHeartRate.setTextColor(mColorNormal)
       ttsBuilder.append("正常")
     }
     //以上显示心率相关

     ttsBuilder.append(",血氧百分之${blood_oxygen}")
     mTvBloodOxygen.setText(blood_oxygen)
    // An oxygen value of 90 or more is normal, and anything lower is low.
    if (blood_oxygen.toInt()>=90) {
      mTvBloodOxygen.setTextColor(mColorNormal)
      ttsBuilder.append("正常")
    } else {
      mTvBloodOxygen.setTextColor(ContextCompat.getColor(MainApplication.HELPER.application, R.color.color_94d549))
      mTvBloodOxygen.setTextColor(mColorLow)
      ttsBuilder.append("偏低")

    }

    ttsBuilder.append(",血液粘稠度${blood_viscosity}")
    mTvBloodViscosity.text = blood_viscosity
    // Both ends are inclusive, so 3.01 and 6.02 count as normal. The three branches cover every
    // value that parses to a number other than NaN.
    if (blood_viscosity.toDouble() >= 3.01 && blood_viscosity.toDouble() <= 6.02) {
      ttsBuilder.append("正常")
      mTvBloodViscosity.setTextColor(mColorNormal)
    }
    else if (blood_viscosity.toDouble() < 3.01) {
      ttsBuilder.append("偏低")
      mTvBloodViscosity.setTextColor(mColorLow)
    }

    else if (blood_viscosity.toDouble() > 6.02) {
      ttsBuilder.append("偏高")
      mTvBloodViscosity.setTextColor(mColorHigh)
    }
  showToast(ttsBuilder.toString())
}
  override fun showEmpty() {
    super.showEmpty()
    mSharing = false
  }
  override fun onResume() {
    super.onResume()
  // When the user comes back from the share app while a share was started, the presenter is reset.
  if(mPresenter!=null&&mSharing)mPresenter.reset()
  }
  override fun onDestroyView() {
    super.onDestroyView()
  }
  override fun onDestroy() {
    // Recycles a bitmap whose share callback never arrived.
    mBitmap?.recycle()
    mBitmap=null
    super.onDestroy()
  }
  /**
   * Delivered on the main thread, because useEventBus returns true. Any WeChat response resets the
   * presenter.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun WXFinishListener(event: WxRespEvent){
    mPresenter.reset()
  }
}
