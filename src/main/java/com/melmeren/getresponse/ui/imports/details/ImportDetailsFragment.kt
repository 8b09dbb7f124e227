/*
 * Shows the statistics of one import as a scrolling list of four cards: a header, a general
 * summary with a circle chart, and breakdowns of approved and rejected contacts. The presenter
 * hands an Import to updateData, which wraps it in four small data classes. The outer
 * BindingRVAdapter picks a layout and binder for each item by its class, using the binders that
 * onViewBound registers. Each stats card then fills its own nested list of ImportRow items through
 * registerStatsSection, and every row's percentage is its count divided by the uploaded total.
 */
package com.melmeren.getresponse.ui.imports.details

import android.os.Bundle
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melmeren.getresponse.R
import com.melmeren.getresponse.api.rest.models.imports.Import
import com.melmeren.getresponse.api.rest.models.imports.ImportStatistics
import com.melmeren.getresponse.databinding.ItemImportDetailsDetailStatsBinding
import com.melmeren.getresponse.databinding.ItemImportDetailsGeneralStatsBinding
import com.melmeren.getresponse.databinding.ItemImportDetailsHeaderBinding
import com.melmeren.getresponse.databinding.ItemImportStatsRowBinding
import com.melmeren.getresponse.extensions.getItemColor
import com.melmeren.getresponse.extensions.getProcessedCorrectly
import com.melmeren.getresponse.extensions.getTranslationKey
import com.melmeren.getresponse.extensions.setInvisible
import com.melmeren.getresponse.fragments.base.HasTitle
import com.melmeren.getresponse.ui.base.BaseMvpFragment
import com.melmeren.getresponse.utils.ui.DateUtils
import com.melmeren.getresponse.utils.ui.RecyclerViewUtils
import com.melmeren.getresponse.views.NumberFormatter
import com.zalmemex.rvadapter.BindingRVAdapter
import com.zalmemex.rvadapter.TypeResolver
import com.zalmemex.rvadapter.ViewBinder
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ImportDetailsFragment : BaseMvpFragment<ImportDetailsContract.View, ImportDetailsContract.Presenter>(), ImportDetailsContract.View, HasTitle {

    /**
     * Koin resolves this lazily on first access and passes the hosting activity as a construction
     * parameter.
     */
    override val presenter: ImportDetailsContract.Presenter by inject { parametersOf(activity) }
    private val numberFormatter: NumberFormatter by inject()

    override val layoutId = R.layout.fragment_import_details
    /**
     * Outer list adapter with one item per card; its items come only from updateData.
     */
    private val adapter = BindingRVAdapter()

    override fun onViewBound() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        with(adapter) {
            // The finished date's text is set only when finishedOn exists, while setInvisible is
            // driven by whether it is null, so an unfinished import keeps the view's space without
            // showing a date.
            val bindHeader: ItemImportDetailsHeaderBinding.(ImportHeader) -> Unit = { data ->
                importCampaign.text = data.import.campaign.name
                importStartedOn.text = DateUtils.getCreatedOnString(this@ImportDetailsFragment.context, data.import.createdOn)
                data.import.finishedOn?.let { finishedOn ->
                    importFinishedOn.text = DateUtils.getFinishedOnString(this@ImportDetailsFragment.context, finishedOn)
                }
                importFinishedOn.setInvisible(data.import.finishedOn == null)
                importStatus.text = getString(data.import.status.getTranslationKey())
                importStatus.setTextColor(data.import.status.getItemColor(requireContext()))
            }
            // Binders are keyed by item class, so each wrapper class below needs its own
            // TypeResolver entry even where two cards share a layout.
            creators.put(TypeResolver<ImportHeader>(ImportHeader::class.java), ViewBinder(R.layout.item_import_details_header, bindHeader))

            // The circle compares contacts processed correctly against all uploaded ones; the two
            // rows split uploads into approved (processed correctly) and rejected (invalid), each
            // as a share of uploaded.
            val bindGeneralStats: ItemImportDetailsGeneralStatsBinding.(ImportGlobalStatistics) -> Unit = { data ->
                statsCircle.initData(data.import.statistics.getProcessedCorrectly().toFloat(), data.import.statistics.uploaded.toFloat(), true)
                statsCountValue.text = data.import.statistics.uploaded.toString()
                registerStatsSection(title, R.string.general_statistics, generalStatsDetails, listOf(
                        ImportRow(data.import.statistics.getProcessedCorrectly(), getString(R.string.approved), data.import.statistics.uploaded, R.color.green),
                        ImportRow(data.import.statistics.invalid, getString(R.string.rejected), data.import.statistics.uploaded, R.color.red))
                )
            }
            creators.put(TypeResolver<ImportGlobalStatistics>(ImportGlobalStatistics::class.java), ViewBinder(R.layout.item_import_details_general_stats, bindGeneralStats))

            // Approved contacts are split into newly added and updated, both measured against the
            // uploaded total.
            val bindApprovedContacts: ItemImportDetailsDetailStatsBinding.(ImportApprovedContacts) -> Unit = { data ->
                registerStatsSection(title, R.string.approved_contacts, statsDetails, listOf(
                        ImportRow(data.importStatistics.addedToList, getString(R.string.new_), data.importStatistics.uploaded, R.color.green),
                        ImportRow(data.importStatistics.updated, getString(R.string.updated), data.importStatistics.uploaded, R.color.green)
                ))
            }
            creators.put(TypeResolver<ImportApprovedContacts>(ImportApprovedContacts::class.java), ViewBinder(R.layout.item_import_details_detail_stats, bindApprovedContacts))

            // Five error categories, each shown as its own share of all uploaded contacts rather
            // than of the rejected ones.
            val bindRejectedContacts: ItemImportDetailsDetailStatsBinding.(ImportRejectedContacs) -> Unit = { data ->
                registerStatsSection(title, R.string.rejected_contacts, statsDetails, listOf(
                        ImportRow(data.import.errorStatistics.blacklist, getString(R.string.blacklisted), data.import.statistics.uploaded, R.color.red),
                        ImportRow(data.import.errorStatistics.invalidDomains, getString(R.string.invalidDomains), data.import.statistics.uploaded, R.color.red),
                        ImportRow(data.import.errorStatistics.policyFailures, getString(R.string.policyFailures), data.import.statistics.uploaded, R.color.red),
                        ImportRow(data.import.errorStatistics.syntaxErrors, getString(R.string.syntaxErrors), data.import.statistics.uploaded, R.color.red),
                        ImportRow(data.import.errorStatistics.alreadyInQueue, getString(R.string.alreadyInQueue), data.import.statistics.uploaded, R.color.red)
                ))
            }
            creators.put(TypeResolver<ImportRejectedContacs>(ImportRejectedContacs::class.java), ViewBinder(R.layout.item_import_details_detail_stats, bindRejectedContacts))
        }
    }

    /**
     * Called from binders, so it runs again whenever a card is rebound; the decoration check stops
     * a second divider from being stacked on a recycled list. A new nested adapter is built on
     * each call, replacing any earlier one.
     */
    private fun registerStatsSection(title: TextView, @StringRes titleText: Int, listView: RecyclerView, items: List<ImportRow>) {
        title.text = getString(titleText)
        if (listView.itemDecorationCount == 0) {
            listView.addItemDecoration(RecyclerViewUtils.getStandardHorizontalDivider(requireContext()))
        }
        val adapter = BindingRVAdapter()
        adapter.registerImportRow()
        adapter.data = items
        listView.adapter = adapter
    }

    /**
     * Registers the single row type used by every nested stats list; count and percentage share
     * the row's color resource.
     */
    private fun BindingRVAdapter.registerImportRow() {
        val bindRow: ItemImportStatsRowBinding.(ImportRow) -> Unit = { data ->
            rowCount.text = data.count.toString()
            rowCount.setTextColor(ContextCompat.getColor(requireContext(), data.itemColor))
            rowTitle.text = data.text
            rowPercentage.text = numberFormatter.percent(data.ratio, 2)
            rowPercentage.setTextColor(ContextCompat.getColor(requireContext(), data.itemColor))
        }
        creators.put(TypeResolver<ImportRow>(ImportRow::class.java), ViewBinder(R.layout.item_import_stats_row, bindRow))
    }

    /**
     * The order of this list fixes the order of the cards on screen; approved contacts only need
     * the statistics, the others take the whole Import.
     */
    override fun updateData(import: Import) {
        adapter.data = listOf(
                ImportHeader(import),
                ImportGlobalStatistics(import),
                ImportApprovedContacts(import.statistics),
                ImportRejectedContacs(import)
        )
    }

    data class ImportHeader(val import: Import)
    data class ImportGlobalStatistics(val import: Import)
    data class ImportApprovedContacts(val importStatistics: ImportStatistics)
    data class ImportRejectedContacs(val import: Import)

    /**
     * Percentage input for one stats row. The ratio is computed once at construction in float
     * arithmetic; for example, count 25 of 200 uploaded gives 0.125. With totalUploaded 0 the
     * division throws nothing: a zero count yields NaN and any other count yields Infinity.
     */
    data class ImportRow(val count: Int, val text: String, val totalUploaded: Int, @ColorRes val itemColor: Int) {
        val ratio: Double = (count.toFloat() / totalUploaded).toDouble()
    }

    companion object {
        /**
         * Returns a new fragment with the Import stored as a Parcelable in its arguments under the
         * key "import".
         */
        fun create(import: Import): ImportDetailsFragment {
            val importDetailsFragment = ImportDetailsFragment()
            importDetailsFragment.arguments = Bundle().apply {
                putParcelable("import", import)
            }
            return importDetailsFragment
        }
    }

    /**
     * Read from string resources, so it follows the device language.
     */
    override val title: String get() {
        return getString(R.string.import_statistics)
    }

    override val subtitle: String get() {
        return ""
    }

    /**
     * A fixed literal that is not localized, unlike title.
     */
    override val screenName: String get() {
        return "Import statistics"
    }
}
