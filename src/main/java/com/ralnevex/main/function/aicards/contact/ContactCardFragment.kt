/*
 * Shows a contact card that lists a contact's name and phone numbers. buildArgs flattens the
 * contact's phone lists into one ordered list and packs it with a display text into a Bundle under
 * "ccf_data" and "ccf_t". onViewReady reads those arguments back, shows the name and subtitle, and
 * hands the phones to ContactCardAdapter. Tapping a row turns its zero-based position into a
 * one-based text query sent to MainActivity, so the fragment must get its arguments from buildArgs
 * before its view is ready.
 */
package com.ralnevex.main.function.aicards.contact

import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.contact.adapter.ContactCardAdapter
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.ContactJsonData
import kotlinx.android.parcel.Parcelize

class ContactCardFragment : CardFragment<HealthCheckPresenter>() {

    override fun getContentLayout()
            = R.layout.fragment_contact_card

    override val cardAnim
            = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    private val mName: TextView
            by kooterknife.a.a(this, R.id.name)

    private val mRecyclerView: RecyclerView
            by kooterknife.a.a(this, R.id.recyclerView)

    override fun onViewReady() {
        showTitleRes(R.string.call_phone)
        // Throws if the arguments or "ccf_data" are absent, so every instance needs a Bundle from
        // buildArgs.
        val data = arguments?.getParcelable<ContactCardData>("ccf_data")!!
        // Falls back to the contact_tts string when no display text was passed.
        val t = arguments?.getString("ccf_t") ?: getString(R.string.contact_tts)
        showSubtitle(t)
        // 姓名
        mName.text = data.name
        // phones
        val phones = data.phones
        mRecyclerView.adapter = ContactCardAdapter(phones) { index ->
            val mainActivity = activity
            if (mainActivity is MainActivity) {
                // Tapping the third row (index 2) submits select_format_call formatted with 3;
                // hosts other than MainActivity ignore taps.
                mainActivity.submitTextQuery(getString(R.string.select_format_call, index + 1))
            }
        }
        mRecyclerView.layoutManager = LinearLayoutManager(MainApplication.HELPER.getApplication())
    }

    companion object {

        fun buildArgs(data: ContactJsonData.ContactData, displayText: String): Bundle {
            // The order of the loops (mobile, home, work, other) sets the row numbers; for
            // example, one mobile and two work numbers give rows 1 mobile, 2 work and 3 work. A
            // null list is skipped.
            val array = ArrayList<ContactPhone>()
            data.mobile_phone?.forEach {
                array.add(ContactPhone(it, "mobile"))
            }
            data.home_phone?.forEach {
                array.add(ContactPhone(it, "home"))
            }
            data.work_phone?.forEach {
                array.add(ContactPhone(it, "work"))
            }
            data.other_phone?.forEach {
                array.add(ContactPhone(it, "other"))
            }
            return bundleOf(
                "ccf_data" to ContactCardData(data.display_name, data.id, array),
                "ccf_t" to displayText
            )
        }
    }

    /**
     * Parcelable so it can travel inside the fragment's argument Bundle; id is carried but never
     * read here.
     */
    @Parcelize
    data class ContactCardData(
        val name: String,
        private val id: Int,
        val phones: List<ContactPhone>
    ) : Parcelable

    /**
     * type holds one of the four strings that buildArgs writes, and the adapter picks the row icon
     * from it.
     */
    @Parcelize
    data class ContactPhone(
        val phone: String,
        val type: String
    ) : Parcelable

}
