/*
 * Lets the user type a short text and hands it back to the caller as the "content" extra with
 * RESULT_OK. createIntent packs a starting text and a flag. initView reads both and picks a title,
 * a length limit of 20 or 40 and, for a nonzero flag, a regex filter, then prefills the field with
 * the cursor at its end. A text watcher checks the same flag on every edit to update the counter
 * hint. Cancel closes with no result, and confirm returns the text only when it is non-empty.
 */
package com.ralnevex.main.function.aicards.healthknowledge.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.view.BaseView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.presenter.ApplicationPresenter
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.edittext.FilterEditText
import kooterknife.c

class ShareNameActivity : BaseActivity(), View.OnClickListener, BaseView {

    private val mCancelTextView by c<TextView>(R.id.tv_sharename_cancel)
    private val mTitleTextView by c<TextView>(R.id.tv_sharename_title)
    private val mSureTextView by c<TextView>(R.id.tv_sharename_sure)
    private val mHintTextView by c<TextView>(R.id.tv_sharename_hint)
    private val mContentEditText by c<FilterEditText>(R.id.et_sharename_content)


    companion object intentFactory {
        // Any flag other than 0 selects the 40-character mode, both in initView and in the text
        // watcher. An empty content opens a blank field.
        fun createIntent(context: Context, content: String, flag: Int): Intent {
            val intent = Intent(context, ShareNameActivity::class.java)
            intent.putExtra("flag", flag)
            intent.putExtra("content", content)
            return intent
        }
    }


    override fun createPresenter(): ApplicationPresenter {
        return ApplicationPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_knowledgecard_share_name
    }

    override fun initView() {
        mCancelTextView.setOnClickListener(this)
        mSureTextView.setOnClickListener(this)
        // A missing extra becomes an empty string, so the empty-content branch below is taken.
        val content = intent.getStringExtra("content") ?: ""
        // flag 0 allows up to 20 characters; any other flag allows 40 with regex filtering
        if (intent.getIntExtra("flag", 0) == 0) {
            mTitleTextView.text = getString(R.string.knowledgecard_share_title1)
            mContentEditText.setMaxLength(20)
            if (!TextUtils.isEmpty(content)) {
                mContentEditText.setText(content)
                // The length is read back from the field after setText instead of from content, so
                // the cursor position and the counter follow what the field actually holds.
                val editEnd = mContentEditText.text.length
                mContentEditText.setSelection(editEnd)
                // The hint format gets the limit first and the current length second, for example
                // 20 and 7 for a seven-character prefill.
                mHintTextView.text = String.format(resources.getString(R.string.knowledgecard_share_hint6), 20, editEnd)
            } else {
                mHintTextView.text = String.format(resources.getString(R.string.knowledgecard_share_hint6), 20, 0)
            }
        } else {
            mTitleTextView.text = getString(R.string.knowledgecard_share_title2)
            mContentEditText.setMaxLength(40)
            mContentEditText.setRegexFlag(1)
            if (!TextUtils.isEmpty(content)) {
                mContentEditText.setText(content)
                val editEnd = mContentEditText.text.length
                mContentEditText.setSelection(editEnd)
                mHintTextView.text = String.format(resources.getString(R.string.knowledgecard_share_hint6), 40, editEnd)
            } else {
                mHintTextView.text = String.format(resources.getString(R.string.knowledgecard_share_hint6), 40, 0)
            }
        }
        // The keyboard is requested only after the text and cursor are in place.
        KeyboardUtil.showSoftInputSelect(mContentEditText, 500)
    }

    override fun bindListeners() {
        mContentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Recomputes the hint from the whole field text rather than from s. It uses the same
            // flag test as initView so the limit shown matches the limit set.
            override fun afterTextChanged(s: Editable?) {
                if (intent.getIntExtra("flag", 0) == 0) {
                    mHintTextView.text = String.format(resources.getString(R.string.knowledgecard_share_hint6), 20, mContentEditText.text.toString().length)

                } else {
                    mHintTextView.text = String.format(resources.getString(R.string.knowledgecard_share_hint6), 40, mContentEditText.text.toString().length)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == mCancelTextView) {
            finish()
        } else if (v == mSureTextView) {
            // Only non-empty text is returned. Text made only of spaces still counts as non-empty.
            if (mContentEditText.text.toString().isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("content", mContentEditText.text.toString())
                // The result uses the same "content" key as the launch intent, so a caller can
                // feed it straight back into createIntent.
                setResult(Activity.RESULT_OK, intent)
                hideKeyboardAndFinish()
            } else {
                ToastUtil.showCustomToast(R.string.knowledgecard_share_hint2)
            }
        }
    }

    private fun hideKeyboardAndFinish() {
        // The keyboard is hidden before finish, while the focused view's window token is still
        // reachable.
        hideSoftInput()
        finish()
    }

    private fun hideSoftInput() {
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
}
