/*
 * Shows a doctor's detail screen built from three string extras. newIntent stores the name,
 * hospital and a JSON description under fixed keys. bindListeners reads them back, parses the
 * description into four fields and fills the matching rows, hiding any row whose value is empty.
 * The hospital extra chooses which of two title layouts is shown, and the close button set up in
 * initView finishes the activity.
 */
package com.ralnevex.main.function.health.expertdoctor.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONException
import org.json.JSONObject

class ExpertDesActivity : BaseActivity() {

    private val tvExpertDesName: TextView by kooterknife.a.c(this, R.id.tv_expert_des_name)
    private val tvExpertDesNameCenter: TextView by kooterknife.a.c(this, R.id.tv_expert_des_name_center)
    private val tvExpertDesMajorJob: TextView by kooterknife.a.c(this, R.id.tv_expert_des_majorJob)
    private val tvExpertDesMajorSuccess: TextView by kooterknife.a.c(this, R.id.tv_expert_des_majorSuccess)
    private val tvExpertDesMajorPaper: TextView by kooterknife.a.c(this, R.id.tv_expert_des_majorPaper)
    private val tvExpertDesprofession: TextView by kooterknife.a.c(this, R.id.tv_expert_des_profession)

    private val llExpertDesMajorJob: LinearLayout by kooterknife.a.c(this, R.id.ll_expert_des_majorJob)
    private val llExpertDesMajorSuccess: LinearLayout by kooterknife.a.c(this, R.id.ll_expert_des_majorSuccess)
    private val llExpertDesMajorPaper: LinearLayout by kooterknife.a.c(this, R.id.ll_expert_des_majorPaper)
    private val llExpertDesprofession: LinearLayout by kooterknife.a.c(this, R.id.ll_expert_des_profession)
    private val llTitleCenter: LinearLayout by kooterknife.a.c(this, R.id.ll_title_center)
    private val llTitle: LinearLayout by kooterknife.a.c(this, R.id.ll_title)


    private val tvDoctorHospital: TextView by kooterknife.a.c(this, R.id.tv_doctor_hospital)

    private val ibExpertDesClose: ImageButton by kooterknife.a.c(this, R.id.ib_expert_des_close)


    companion object {
        // The extra keys written here must match the ones bindListeners reads; description is
        // expected to hold a JSON object string.
        fun newIntent(context: Context, name: String?, description: String?, hospital: String?): Intent {
            val intent = Intent(context, ExpertDesActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("hospital", hospital)
            intent.putExtra("description", description)
            return intent
        }
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_expert_des
    }

    override fun createPresenter(): HealthCheckPresenter {
        return HealthCheckPresenter(this)
    }

    override fun initView() {
        // Closing only finishes the activity; no result is set for the caller.
        ibExpertDesClose.onClick { finish() }
    }

    /**
     * Despite its name, this method fills the views from the intent extras rather than attaching
     * listeners.
     */
    override fun bindListeners() {
        //设置数据
        val name = intent.getStringExtra("name")
        val hosptal = intent.getStringExtra("hospital")
        val Description = intent.getStringExtra("description")

        // These empty defaults survive when parsing fails, so the rows for them are hidden below.
        var majorJob = ""
        var majorPaper = ""
        var majorSuccess = ""
        var profession = ""

        try {
            // A null description turns into an empty string, which JSONObject rejects with
            // JSONException, leaving all four fields empty. optString gives an empty string for
            // any absent key.
            val jMajorJob = JSONObject(Description ?: "")
            majorJob = jMajorJob.optString("majorJob")
            majorPaper = jMajorJob.optString("majorPaper")
            majorSuccess = jMajorJob.optString("majorSuccess")
            profession = jMajorJob.optString("profession")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // With a hospital, the side title and hospital line are shown and the centered title is
        // hidden; without one, only the centered title is visible.
        if (!TextUtils.isEmpty(hosptal)) {
            llTitleCenter.visibility = View.GONE
            llTitle.visibility = View.VISIBLE
            tvDoctorHospital.visibility = View.VISIBLE
            tvDoctorHospital.text = hosptal
        } else {
            llTitleCenter.visibility = View.VISIBLE
            llTitle.visibility = View.GONE
            tvDoctorHospital.visibility = View.GONE
        }

        // The name goes into both title variants so whichever is visible shows it; an empty name
        // leaves both with their layout text.
        if (!TextUtils.isEmpty(name)) {
            tvExpertDesNameCenter.text = name
            tvExpertDesName.text = name
        }

        // Each row is hidden only when its value is empty. For example, a description of
        // {"majorJob":"Surgeon"} fills the job row and hides the paper, success and profession
        // rows.
        if (!TextUtils.isEmpty(majorJob)) {
            tvExpertDesMajorJob.text = majorJob
        } else {
            llExpertDesMajorJob.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(majorPaper)) {
            tvExpertDesMajorPaper.text = majorPaper
        } else {
            llExpertDesMajorPaper.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(majorSuccess)) {
            tvExpertDesMajorSuccess.text = majorSuccess
        } else {
            llExpertDesMajorSuccess.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(profession)) {
            tvExpertDesprofession.text = profession
        } else {
            llExpertDesprofession.visibility = View.GONE
        }
    }
}
