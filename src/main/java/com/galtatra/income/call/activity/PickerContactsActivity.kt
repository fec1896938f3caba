/*
 * Lists the device's contacts so the user can pick one, and returns the choice to the caller as an
 * activity result. The contacts are read on a background thread 500 ms after init. Either the list
 * or an empty-list tip is then applied on the UI thread. The selection lives in the adapter and
 * starts at -1. confirmSelection refuses to finish without a selection; otherwise it puts the
 * selected item under the extra key "Model" and sets RESULT_OK. The back button finishes without
 * setting a result.
 */
package com.galtatra.income.call.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galtatra.income.call.R
import com.galtatra.income.call.adapter.SelectableAdapter
import com.galtatra.income.call.common.TopBarActivity
import com.galtatra.income.call.entity.ContactsModel
import com.galtatra.income.call.permission.ContactsLoader
import kotlinx.android.synthetic.main.activity_picker_contacts.*
import kotlin.concurrent.thread

class PickerContactsActivity : TopBarActivity() {

    private lateinit var contactsAdapter: PickerContactsAdapter


    override fun getLayoutId() = R.layout.activity_picker_contacts

    override fun init() {
        topbar.setTitle("选择联系人")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightImageButton(R.mipmap.ic_sure, R.id.top_bar_right_image)
            .apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener { confirmSelection() }
            }

        contactsAdapter = PickerContactsAdapter()
        contactsAdapter.setOnItemClickListener { _, _, position -> contactsAdapter.selectPosition(position) }
        recycler_contacts.layoutManager = LinearLayoutManager(this)
        (recycler_contacts.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_contacts.adapter = contactsAdapter
        // Loading is posted 500 ms after init rather than started immediately.
        recycler_contacts.postDelayed({
            loadContacts()
        }, 500)
        setupStatusBar(top_bar_container)
    }

    private fun loadContacts() {
        thread {
            // getContacts runs off the main thread, so loadingView and the adapter are touched
            // only inside runOnUiThread.
            val list = ContactsLoader.getContacts()
            runOnUiThread {
                if (list.isNotEmpty()) {
                    loadingView.hide()
                    contactsAdapter.setList(list)
                } else {
                    // With no contacts the loading view switches to a tip, and the adapter stays
                    // empty.
                    loadingView.showTip("暂无联系人！")
                }
            }
        }
    }

    private fun confirmSelection() {
        // -1 is the adapter's no-selection value, set in its init block, so confirming before any
        // tap only shows a toast.
        if (contactsAdapter.selectedPosition == -1) {
            showToast(topbar, "请选择联系人")
            return
        }
        val intent = Intent()
        // The caller reads the chosen contact back from the result intent under the key "Model".
        intent.putExtra("Model", contactsAdapter.selectedItem)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    private class PickerContactsAdapter :
        SelectableAdapter<ContactsModel, BaseViewHolder>(R.layout.item_picker_contacts) {

        init {
            // Nothing is selected until the user taps a contact
            selectedPosition = -1
        }

        override fun convert(holder: BaseViewHolder, item: ContactsModel) {
            with(holder) {
                setText(R.id.tv_item1, item.name)
                setText(R.id.tv_item2, item.content)

                // The position is found by looking the item up in the adapter's data, then
                // compared with selectedPosition to pick the checked or unchecked icon.
                val curPosition = getItemPosition(item)
                setImageResource(
                    R.id.iv_item1,
                    if (selectedPosition == curPosition) R.mipmap.ic_item_sel else R.mipmap.ic_item_nor
                )

                // The second image is hidden only on the row at the last index.
                setGone(R.id.iv_item2, curPosition == itemCount - 1)
            }
        }

    }

}
