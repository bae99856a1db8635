/*
 * Lets the user pick one country as a rule target from a searchable list in a bottom dialog.
 * showForData opens the dialog and starts loadCountries, which fetches the supported list off the
 * main thread, stores it in allCountries and shows it through search(""). Search-bar input runs
 * search again, which filters allCountries into the recycler's models. The chosen code is kept in
 * newCountryCode. Tapping a row moves the tick, posts a SetRuleTargetEvent, dismisses the dialog
 * and then invokes callback.
 */
package com.zentelor.chancellor.dialogs.rules

import com.drake.brv.utils.models
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogBlockTargetCountryListBinding
import com.zentelor.chancellor.databinding.ItemTargetBinding
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.model.TargetCountryData
import com.zentelor.chancellor.view.ViewFinder
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class BlockTargetCountryListDialog(
    context: Context,
    private val oldCountryCode: String,
    private val isLocalPortTargetList: Boolean,
    private val callback: () -> Unit
): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogBlockTargetCountryListBinding
    /**
     * Full unfiltered list from the last successful load; search always filters from here, so
     * clearing the query restores every country.
     */
    private var allCountries: List<CountryWithName> = arrayListOf()
    /**
     * Code of the ticked row; it is empty until onCreate copies oldCountryCode, and each row click
     * overwrites it.
     */
    private var newCountryCode: String = ""

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBlockTargetCountryListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    fun showForData() {
        this.showFromRight()
        this.loadCountries()
    }

    private fun loadCountries() {
        CoroutinesUtil.coroutineMain {
            // The waiting indicator is ended on both the success path and the error path.
            DialogUtil.waitingForResponseStart()
            val result = CoroutinesUtil.withContextIO {
                val parameters = JSONObject()
                FWBoxApi.doGetAsync(
                    fwBox.group, "country:supported", parameters
                )
            }
            DialogUtil.waitingForResponseDone()

            // On failure allCountries keeps its previous value and the list is not redrawn.
            if (result.isValid) {
                allCountries = CountryWithName.parseFromJSON(result.dataJSON?.optJSONArray("supported"))
                search("")
            }
            else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }

    @Synchronized
    private fun search(q: String) {
        val list = if(q.isEmpty()) allCountries else {
            // Matches either field anywhere in its text, ignoring case, so "de" matches the code
            // "DE" and also any name containing "de".
            allCountries.filter { m -> m.code.contains(q, ignoreCase = true) || m.name.contains(q, ignoreCase = true) }
        }
        // Setting models replaces the recycler contents, and each row takes its tick from
        // newCountryCode when it binds.
        binding.rv.models = list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(BlockTargetCountryListDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_policy_create_target_country_title)) {
            this.dismiss()
        }
        val searchBarDelegate = SearchBarDelegate(
            mContext, ViewFinder(this), R.id.nav_bar_row, R.id.navigator
        )
        searchBarDelegate.setSearchListener { result: String ->
            CoroutinesUtil.coroutineMain {
                this@BlockTargetCountryListDialog.search(result)
            }
        }
        // Cancelling the search resets the list to all countries.
        searchBarDelegate.setCancelListener {
            CoroutinesUtil.coroutineMain {
                this@BlockTargetCountryListDialog.search("")
            }
        }


        binding.rv.linear().setup {
            addType<CountryWithName>(R.layout.item_target)
            onBind {
                val binding = getBinding<ItemTargetBinding>()
                val model = getModel<CountryWithName>()

                binding.row.setIcon(ResourceUtil.getCountryFlagResId(model.code), true)
                binding.row.setKeyText(model.name)
                binding.row.setKeyLongClickTextCopy()

                binding.row.showTick(model.code == newCountryCode)
                binding.row.setFirstLastRow(this@setup.modelCount, modelPosition)
                binding.row.setClickListener {
                    // clear the tick on the previously selected country
                    val oldIndex = (models as List<CountryWithName>).indexOfFirst { m -> m.code == newCountryCode }
                    if (oldIndex >= 0) this@BlockTargetCountryListDialog.binding.rv.bindingAdapter.notifyItemChanged(oldIndex)

                    newCountryCode = model.code
                    binding.row.showTick(true)

                    // isLocalPortTargetList is passed on unchanged so the receiver can tell which
                    // target list the country applies to.
                    EventBus.getDefault().post(SetRuleTargetEvent(PolicyTarget(RuleTargetType.TARGET_COUNTRY, TargetCountryData(newCountryCode)), isLocalPortTargetList))
                    dismiss()
                    // callback runs only after the event is posted and the dialog is dismissed.
                    callback()
                }
            }
        }

        // Seeding from oldCountryCode makes the country that is already configured appear ticked
        // once the list loads.
        this.newCountryCode = this.oldCountryCode
    }
}
