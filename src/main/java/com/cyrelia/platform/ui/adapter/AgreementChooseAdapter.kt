/*
 * Shows agreement rows in a RecyclerView, each with a toggle icon, the agreement text and a "more"
 * icon. The selection is stored back into each AgreementChooseBean's isSelect, so the caller's
 * list holds the user's choices. The toggle's isSelected flag is the current state that
 * changeSelect reads and flips. changeSelect is used both to redraw on bind and to handle taps.
 * Only a tap that turns an item on sends a select event for that agreement type.
 */
package com.cyrelia.platform.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sq.channel.sq.R
import com.sq.sdk.tool.util.SqLogUtil
import com.cyrelia.common.report.EventReporter
import com.cyrelia.platform.data.AgreementChooseBean

/**
 * agreementDatas is read by position on every bind and tap, and its beans are changed in place by
 * changeSelect.
 */
class AgreementChooseAdapter(var agreementDatas: List<AgreementChooseBean>) : RecyclerView.Adapter<AgreementChooseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sy37_first_login_agreement_choose_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = agreementDatas[position]
        //先取反，再由 changeSelect 翻转回当前选中状态并刷新图标
        holder.switchImg.isSelected = !bean.isSelect
        // Binding only redraws the state; the select event is reported for a tap alone.
        changeSelect(position, holder.switchImg, false)
        // The listener keeps the position from this bind; each tap flips the bean's isSelect as
        // well as the icon.
        holder.switchImg.setOnClickListener { changeSelect(position, holder.switchImg, true) }
        holder.contentTv.text = bean.agreementContent
        if (bean.isRequired) {
            fontHighlighting(holder.contentTv)
        }
        // Tapping the text and tapping the arrow run the same moreAgreement callback.
        holder.contentTv.setOnClickListener { bean.moreAgreement.onMoreAgreement() }
        holder.agreementMoreImg.setOnClickListener { bean.moreAgreement.onMoreAgreement() }
    }

    /**
     * The current state comes from the view's isSelected, not the bean, which is why
     * onBindViewHolder sets the view first. Only the off-to-on branch may report, so deselecting
     * never sends an event.
     */
    private fun changeSelect(position: Int, imageView: ImageView, report: Boolean) {
        if (imageView.isSelected) {
            agreementDatas[position].isSelect = false
            imageView.isSelected = false
            imageView.setImageResource(com.privoza.login.R.drawable.sy37_icon_not_selected)
        } else {
            if (report) {
                reportEvent(position)
            }
            agreementDatas[position].isSelect = true
            imageView.isSelected = true
            imageView.setImageResource(com.privoza.login.R.drawable.sy37_icon_selected)
        }
    }

    /**
     * Maps the bean's type to a fixed click event name; any other type only logs a warning and
     * reports nothing.
     */
    private fun reportEvent(position: Int) {
        val type = agreementDatas[position].type
        when (type) {
            AgreementChooseBean.AgreementType.USER_AGREEMENT -> {
                EventReporter.getInstance().reportBtnClick("agreement_eu_01_select")
            }
            AgreementChooseBean.AgreementType.PRIVACY_AGREEMENT -> {
                EventReporter.getInstance().reportBtnClick("agreement_eu_02_select")
            }
            AgreementChooseBean.AgreementType.AD_AGREEMENT -> {
                EventReporter.getInstance().reportBtnClick("agreement_eu_ads_select")
            }
            else -> {
                SqLogUtil.w("无效类型,注意检查")
            }
        }
    }

    override fun getItemCount(): Int {
        return agreementDatas.size
    }

    /**
     * Looks up the three child views once per inflated row so binds can reuse them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentTv: TextView = itemView.findViewById(R.id.agreement_content)
        val switchImg: ImageView = itemView.findViewById(R.id.switch_agreement)
        val agreementMoreImg: ImageView = itemView.findViewById(R.id.agreement_more)
    }

    //字体高亮
    private fun fontHighlighting(textView: TextView) {
        val strText = textView.text
        val builderText = SpannableString(strText)
        // Example: with "（" at index 4 and "）" at index 7, start is 3 and end is 8, so the spans
        // cover indexes 4 to 7, both brackets and the text between them.
        val start = strText.indexOf("（", 0, false) - 1
        val end = strText.indexOf("）", start, false) + 1
        // The bracketed part is shown in grey at 0.8 of the normal text size.
        builderText.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builderText.setSpan(RelativeSizeSpan(0.8f), start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = builderText
    }
}
