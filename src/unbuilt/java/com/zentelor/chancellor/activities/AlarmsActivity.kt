/*
 * Shows one box's alarms in a paged list: the active list with pull-to-refresh by default, or the
 * archived list when the intent carries the "history" flag. onCreate builds the views and calls
 * reloadData. Active alarms come from the box's cached list plus upgrade hint rows, while archived
 * pages are requested over EventBus. The subscriber methods filter each returned page by the
 * current search text and either replace or append the adapter's rows; scrolling to the bottom
 * asks for more, guarded by the adapter's isAsyncRunning and isAsyncNoMore flags. Rows with a
 * location show a map snapshot that is cached in memory and on disk.
 */
package com.zentelor.chancellor.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegate.alarm.AlarmViewDelegate
import com.zentelor.chancellor.activities.delegateimport.SearchBarDelegate
import com.zentelor.chancellor.common.FWAlarmActionedEvent
import com.zentelor.chancellor.common.FWFetchActiveAlarmsEvent
import com.zentelor.chancellor.common.FWFetchActiveAlarmsResultEvent
import com.zentelor.chancellor.common.FWFetchArchivedAlarmsEvent
import com.zentelor.chancellor.common.FWFetchArchivedAlarmsResultEvent
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.dialogs.alarms.AlarmDetailDialog
import com.zentelor.chancellor.dialogs.alarms.AlarmSettingCategoriesDialog
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.Location
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.FileUtil
import com.zentelor.chancellor.utils.MainApplication
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.utils.TextUtil
import com.zentelor.chancellor.utils.initConfig
import com.zentelor.chancellor.utils.setLongClickCopyAction
import com.zentelor.chancellor.view.LoadingDataView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlarmsActivity : BaseActivity() {
	/**
	 * Offset for the next archived request; it grows by each archived page's raw size, before any
	 * search filtering.
	 */
	private var alarmsOffset = 0
	private lateinit var adapter: AlarmsAdapter
	private var history = false
	private lateinit var searchBarDelegate: SearchBarDelegate
	/**
	 * Text of the filter now applied, with empty meaning no filter; result handlers also compare
	 * it with event.q before chaining another fetch.
	 */
	private var searchText = ""
	private lateinit var alarmViewDelegate: AlarmViewDelegate
	/**
	 * Aid of the row that carries the "old alarms" divider, worked out in displayInitAlarms; null
	 * hides the divider on every row.
	 */
	private var oldAlarmDivideStartID: String? = null

	/**
	 * Cursor for the next active page: the last alarm in the box's cached list, not the adapter's
	 * last row; null when that list is missing or empty.
	 */
	private val lastActiveAlarm: FWAlarms.FWAlarm?
		get() {
			val mList = fwBox.mAlarms?.alarms
			return mList?.lastOrNull()
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The cache lives in the companion object, so every instance of this screen shares it and
		// it is built once; the cache helpers dereference it with !!, so it must exist before any
		// row binds.
		if (mMemoryCache == null) {
			setupMemCache()
		}
		setContentView(R.layout.activity_alarms)
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
		searchBarDelegate = SearchBarDelegate(this, R.id.nav_bar_row, R.id.nav_bar_search_row)
		// Must run before any row builds its off-screen MapView.
		MapsInitializer.initialize(applicationContext)
		val navigator: View = findViewById(R.id.navigator)
		NavBarHelper.setTitle(this, navigator, "") { finish() }
		history = intent.getBooleanExtra("history", false)
		// fwBox is passed as a lambda so the delegate reads the current box each time it needs it.
		alarmViewDelegate = AlarmViewDelegate(this, { fwBox }, screenName, history, false)
		if (!history) {
			findViewById<SmartRefreshLayout>(R.id.swipe_refresh).initConfig(this, null)
			// Clearing isAsyncNoMore lets paging resume; the reply arrives in
			// onFWFetchBoxResultEvent.
			findViewById<SmartRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
				adapter.isAsyncNoMore = false
				// Request a new fetch
				EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Alarms))
			}
		} else {
			findViewById<SmartRefreshLayout>(R.id.swipe_refresh).setEnabled(false)
		}
		// setupView creates the lateinit adapter, which reloadData reads, so this order matters.
		setupView()
		reloadData()
		// search
		searchBarDelegate.setCancelListener { searchAlarms("") }
		searchBarDelegate.setSearchListener { text: String -> searchAlarms(text) }

		// directly jump to AID alarm
		val aid = intent.getStringExtra("aid")
		// An "aid" extra opens that alarm's detail dialog on top of the list straight away.
		if (aid != null && aid.isNotEmpty()) toDetail(aid)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWForceUpdateAlarmsEvent(event: FWForceUpdateAlarmsEvent) {
		// Re-applies the current search so the rows reflect the updated data.
		searchAlarms(searchBarDelegate.searchText)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWAlarmActionedEvent(event: FWAlarmActionedEvent) {
		// Actions flagged isDetail are skipped here; every other action rebuilds the list.
		if (!event.isDetail) {
			searchAlarms(searchBarDelegate.searchText)
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
		// Reply to the pull-to-refresh fetch; replies for other boxes are ignored, and so is every
		// reply in archive mode.
		if (event.gid != fwBox.gid) return
		if (history) return
		findViewById<SmartRefreshLayout>(R.id.swipe_refresh).finishRefresh()
		adapter.isAsyncRunning = false
		val size = fwBox.mAlarms?.alarms?.size ?: 0
		// A page holds 50, so fewer cached alarms means nothing is left to load: 37 cached gives
		// isAsyncNoMore true, and 50 keeps paging open.
		adapter.isAsyncNoMore = size < 50
		// Rebuilds the list from the refreshed cache; searchAlarms also fetches the next page when
		// more remain.
		searchAlarms(searchText)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWFetchArchivedAlarmsResultEvent(event: FWFetchArchivedAlarmsResultEvent) {
		if (event.gid != fwBox.gid) return
		if (!history) return
		// The in-flight flag is cleared before the validity check, so a failed page does not block
		// later scroll fetches.
		adapter.isAsyncRunning = false
		if (!event.result.isValid) {
			showErrorMessage(event.result)
			return
		}
		adapter.isAsyncNoMore = !event.hasNextPage
		// Advances by the unfiltered size so the next request starts after every row already
		// returned. For example, a first page of 50 with 3 matches shows 3 rows and sets the
		// offset to 50.
		alarmsOffset += event.newData.size
		val newData: List<FWAlarms.FWAlarm>
		newData = if (searchText.isEmpty()) event.newData else {
			event.newData.filter { it.match(fwBox, searchText) }
		}
		// Offset 0 marks the first page, which replaces the rows; later pages are appended.
		if (event.offset == 0) {
			displayInitAlarms(newData)
		} else {
			adapter.appendData(newData)
			// The empty placeholder appears only when nothing matched and no pages remain.
			if (adapter.alarmCount == 0 && !event.hasNextPage) {
				displayNoMore()
			}
		}
		// While searching, the scroll listener does not page, so this handler keeps fetching until
		// pages run out. A reply to an older query does not start another fetch.
		if (event.hasNextPage && searchText.isNotEmpty()) {
			if (event.q == searchText) fetchArchivedAlarms()
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWFetchActiveAlarmsResultEvent(event: FWFetchActiveAlarmsResultEvent) {
		if (event.gid != fwBox.gid) return
		if (history) return
		adapter.isAsyncRunning = false
		if (!event.result.isValid) {
			showErrorMessage(event.result)
			return
		}
		// Same flow as the archived handler, except the active paging cursor is the last cached
		// alarm instead of an offset.
		adapter.isAsyncNoMore = !event.hasNextPage
		val newData: List<FWAlarms.FWAlarm>
		newData = if (searchText.isEmpty()) event.newData else {
			event.newData.filter { it.match(fwBox, searchText) }
		}
		// A null lastAlarm in the reply marks the first page, which replaces the rows.
		if (event.lastAlarm == null) {
			displayInitAlarms(newData)
		} else {
			adapter.appendData(newData)
			if (adapter.alarmCount == 0 && !event.hasNextPage) {
				displayNoMore()
			}
		}
		if (event.hasNextPage && searchText.isNotEmpty()) {
			if (event.q == searchText) fetchActiveAlarms()
		}
	}

	private fun setupView() {
		val linearLayoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(R.id.alarms_list).setLayoutManager(linearLayoutManager)
		val li = LayoutInflater.from(this)
		adapter = AlarmsAdapter(li)
		findViewById<RecyclerView>(R.id.alarms_list).adapter = adapter
		addOnScrollListener()
		// The divider is added only if the list has none yet, so repeated setup does not stack
		// dividers.
		if (findViewById<RecyclerView>(R.id.alarms_list).itemDecorationCount == 0) {
			val dividerItemDecoration = DividerItemDecoration(findViewById<RecyclerView>(R.id.alarms_list).context, linearLayoutManager.orientation)
			dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_view_item_divider)!!)
			findViewById<RecyclerView>(R.id.alarms_list).addItemDecoration(dividerItemDecoration)
		}
	}

	internal fun fetchMoreAsync() {
		// Picks the request for the current mode; each reply returns through one of the result
		// handlers above.
		if (history) fetchArchivedAlarms() else fetchActiveAlarms()
	}

	private fun fetchArchivedAlarms() {
		// Pages are 50 rows, the same threshold used for isAsyncNoMore in reloadData and
		// onFWFetchBoxResultEvent.
		EventBus.getDefault().post(FWFetchArchivedAlarmsEvent(fwBox, searchText, alarmsOffset, 50))
	}

	private fun fetchActiveAlarms() {
		EventBus.getDefault().post(FWFetchActiveAlarmsEvent(fwBox, searchText, lastActiveAlarm, 50))
	}

	private fun addOnScrollListener() {
		// Loads the next page when all of these hold: more pages remain, no request is in flight,
		// no search is active (search paging is chained by the result handlers), the list cannot
		// scroll further down, and scrolling has stopped.
		findViewById<RecyclerView>(R.id.alarms_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				if (!adapter.isAsyncNoMore) {
					if (!adapter.isAsyncRunning) { // not running requesting
						if (searchText.isEmpty()) { // not searching
							if (!recyclerView.canScrollVertically(1) // scroll to bottom
									&& newState == RecyclerView.SCROLL_STATE_IDLE
							) {  // scroll idle
								// Set before the delayed request so further idle events cannot
								// start a duplicate; the result handlers clear it.
								adapter.isAsyncRunning = true
								if (adapter.lastAlarm != null) {
									CoroutinesUtil.coroutineIO {
										delay(200) // debounce
										fetchMoreAsync()
									}
								} else {
									// With no rows there is no page to continue from, so the flag
									// is released at once.
									adapter.isAsyncRunning = false
								}
							}
						}
					}
				}
			}
		})
	}

	/**
	 * Builds the local list for the current mode: archived alarms from the store entry for this
	 * box, or active alarms from the box. Each is copied into a new mutable list, so inserting
	 * hint rows does not touch the cached lists, and a missing list becomes an empty one.
	 */
	private fun getBoxAlarms(): MutableList<FWAlarms.FWAlarm> {
		var mList: MutableList<FWAlarms.FWAlarm>?
		if (history) {
			mList = mStore.archivedAlarms[fwBox.gid]?.alarms?.toMutableList() //转换为可变列表
		} else {
			mList = fwBox.mAlarms?.alarms.run a@{
				if (this@a == null) {
					return@a null
				} else {
					this@a.toMutableList()
				}
			}
		}
		if (mList == null) mList = mutableListOf()

		// add a box upgrade hint alarm
		// or developer to test
		if (!history) {
			// The box hint is offered when the box reports an update, or in developer mode when
			// the "show_box_upgrade_alarm" preference is "true". It is inserted only if the online
			// config has a preview entry for the box's deviceVersion.
			if (fwBox.hasVersionUpdate
					|| LocalConfigManager.getInstance().isDeveloperModeEnabled && SharedPreferenceUtil.getInstance().getString("show_box_upgrade_alarm", "") == "true") {
				val alarm1 = FWAlarms.FWAlarm()
				// Hint rows use aid "0"; the click handler and the more-operations button
				// recognise them by type.
				alarm1.aid = "0"
				alarm1.type = "ALARM_BOX_UPGRADE"
				alarm1.alarmTimestamp = fwBox.versionUpdateTime?.toString()
				if (OnlineConfigManager.getInstance().getConfig("RELEASE_PREVIEW_${fwBox.deviceVersion}") != null) {
					mList.add(0, alarm1)
				}
			}

			// add an app upgrade hint alarm
			val currentAppMajorVersion = TextUtil.getAppMajorVersion()
			val appLatestVersion = SharedPreferenceUtil.getInstance().getString("app_latest_version", "")
			// The app hint is offered when no latest version is stored, or when the stored one is
			// numerically below the current major version.
			if (appLatestVersion.isNullOrEmpty() || appLatestVersion.toDouble() < currentAppMajorVersion.toDouble()) {
				val alarm1 = FWAlarms.FWAlarm()
				alarm1.aid = "0"
				alarm1.type = "ALARM_APP_UPGRADE"
				// Seconds since the epoch, to match the alarms' timestamp format.
				var timeStamp = (System.currentTimeMillis() / 1000).toString() // fake timeStamp
				try {
					// read from local, otherwise save it locally
					val keyAppUpgradeTime = "APP_UPGRADE_TIME"
					val appUpgradeTime = SharedPreferenceUtil.getInstance().getString(keyAppUpgradeTime, "")
					// The preference holds "<major>|<seconds>". When it begins with the current
					// major version its time is reused, so the hint keeps one timestamp across
					// reloads; otherwise the current time is stored for that version.
					if (!appUpgradeTime.isNullOrEmpty() && appUpgradeTime.startsWith(currentAppMajorVersion)) { // use local
						timeStamp = appUpgradeTime.split("|")[1]
					} else {
						SharedPreferenceUtil.getInstance().saveString(keyAppUpgradeTime, "$currentAppMajorVersion|$timeStamp")
					}
				} catch (e: Exception) {
					Logger.e(e.toString())
				}
				alarm1.alarmTimestamp = timeStamp
				if (OnlineConfigManager.getInstance().getConfig("IOS_APP_RELEASE_PREVIEW_$currentAppMajorVersion") != null) {
					// Inserted at index 0 after the box hint, so when both are added the app hint
					// is the first row.
					mList.add(0, alarm1)
				}
			}
		}
		return mList
	}

	/**
	 * Stores the text, rebuilds the local list, filters it with match when the text is not empty,
	 * and replaces the rows. It then fetches the next page if more remain, so matches beyond the
	 * local data can still arrive.
	 */
	private fun searchAlarms(searchText: String) {
		this.searchText = searchText
		val list = getBoxAlarms()
		if (searchText.isEmpty()) {
			displayInitAlarms(list)
		} else {
			val filtered = list.filter { it.match(fwBox, searchText) }
			displayInitAlarms(filtered)
		}
		if (!adapter.isAsyncNoMore) {
			fetchMoreAsync()
		}
	}

	/**
	 * Active mode shows the cached alarms at once and wires the settings and archive icons.
	 * Archive mode shows nothing locally and requests the first page from the current offset. Each
	 * mode records its own screen name.
	 */
	override fun reloadData() {
		if (!history) { // activeAlarms
			AnalyticsHelper.recordScreenEntered("alarms")
			NavBarHelper.updateTitle(findViewById<View>(R.id.navigator), getString(R.string.main_alarms))
			setupNavRightIcon(R.drawable.alarm_setting) {
				AlarmSettingCategoriesDialog(this@AlarmsActivity) {}.showFromRight()
			}
			val alarms = getBoxAlarms()
			// Fewer than 50 cached alarms means no more pages.
			adapter.isAsyncNoMore = alarms.size < 50
			displayInitAlarms(alarms)
			NavBarHelper.setupNavRightIcon2(findViewById<View>(R.id.navigator), R.drawable.alarm_archive) {
				gotoArchivePage()
			}
		} else { // archived
			AnalyticsHelper.recordScreenEntered("alarms_archived")
			NavBarHelper.updateTitle(findViewById<View>(R.id.navigator), getString(R.string.newalarm_archive))
			fetchArchivedAlarms()
		}
		afterDataReload()
	}

	private fun gotoArchivePage() {
		// The archive is another instance of this screen with history set.
		val intent = Intent(this@AlarmsActivity, AlarmsActivity::class.java)
		intent.putExtra("history", true)
		startActivity(intent)
	}

	/**
	 * Swaps the list for the empty view. Its text is one of four strings, chosen by mode and by
	 * whether a search is active.
	 */
	private fun displayNoMore() {
		findViewById<RecyclerView>(R.id.alarms_list).visibility = View.GONE
		findViewById<LoadingDataView>(R.id.list_empty).visibility = View.VISIBLE
		var emptyStateText: String
		if (history) {
			emptyStateText = if (searchText.isNotEmpty()) {
				getString(R.string.alarm_archive_search_placeholder)
			} else {
				getString(R.string.alarm_archive_placeholder)
			}
		} else {
			emptyStateText = if (searchText.isNotEmpty()) {
				getString(R.string.alarm_search_placeholder)
			} else {
				getString(R.string.alarm_placeholder)
			}
		}
		findViewById<LoadingDataView>(R.id.list_empty).setLoadingText(emptyStateText)
	}

	/**
	 * Replaces every row. An empty list shows the placeholder only when no pages remain; otherwise
	 * the empty list stays visible while more data is fetched.
	 */
	private fun displayInitAlarms(aList: List<FWAlarms.FWAlarm>) {
		// show placeholder page
		if (aList.isEmpty()) {
			if (adapter.isAsyncNoMore) {
				displayNoMore()
				return
			}
		}

		// old alarms divider position
		oldAlarmDivideStartID = null
		// The divider is used only for active alarms, when the box knows both ids and they differ.
		// Aids are compared as integers, and the first row at or below firstOldAlarmID gets the
		// divider: with firstOldAlarmID 120 and aids 130, 125, 118, it goes on 118.
		if (!history) {
			if (fwBox.latestAlarmID != null && fwBox.firstOldAlarmID != null) {
				if (fwBox.latestAlarmID != fwBox.firstOldAlarmID) {
					for (al in aList) {
						if (al.aid.toInt() <= fwBox.firstOldAlarmID!!.toInt()) {
							oldAlarmDivideStartID = al.aid
							break
						}
					}
					// If the first row already qualifies, every row is old, so no divider is
					// shown.
					if (oldAlarmDivideStartID != null
							&& oldAlarmDivideStartID == aList[0].aid) {
						oldAlarmDivideStartID = null
					}
				}
			}
		}
		findViewById<LoadingDataView>(R.id.list_empty).visibility = View.GONE
		findViewById<RecyclerView>(R.id.alarms_list).visibility = View.VISIBLE
		adapter.updateData(aList)
	}

	override val screenName: String
		get() = if (history) "alarms_archived" else "alarms"

	/**
	 * Left empty; reloadData records the screen with its own mode-specific names.
	 */
	override protected fun recordScreenEntered() {}
	private fun toDetail(aid: String) {
		AlarmDetailDialog(this, aid).showForData()
	}

	/**
	 * Holder for every view type. update fills alarm rows only; footer rows are never given an
	 * item. The map width starts at 600 and becomes the display width when a snapshot is rendered;
	 * the height stays 1200 px.
	 */
	inner class MyViewHolder(view: View, private val viewType: Int) : RecyclerView.ViewHolder(view) {
		var mMapWidth = 600
		val mMapHeight = 1200
		var map: MapView? = null
		fun update(alarm: FWAlarms.FWAlarm) {
			// Click opens the detail dialog for real alarms only; a long press copies the message
			// followed by the tips.
			itemView.tag = alarm
			itemView.findViewById<View>(R.id.alarm_body).setOnClickListener(View.OnClickListener {
				if (alarm.type == "ALARM_BOX_UPGRADE" || alarm.type == "ALARM_APP_UPGRADE") return@OnClickListener
				toDetail(alarm.aid)
			})
			itemView.findViewById<View>(R.id.alarm_body)
					.setLongClickCopyAction(this@AlarmsActivity, { alarm.getMessage(fwBox) + " " + alarm.getTips() }, itemView.findViewById(R.id.time_description))

			alarm.apply {
				itemView.findViewById<ImageView>(R.id.alarm_icon).run {
					setImageResource(iconResourceId)
					setColorFilter(iconColor)
				}
			}
			itemView.findViewById<TextView>(R.id.alarm_category).text = alarm.category
			itemView.findViewById<TextView>(R.id.time_description).text = alarm.localDateTimeDisplay
			val aid = itemView.findViewById<TextView>(R.id.aid)
			aid.text = alarm.aid

			// hide top margin of old alarm layout
			if (oldAlarmDivideStartID != null && alarm.aid == oldAlarmDivideStartID &&
					searchText.isEmpty()) { // hide old alarm divider when searching
				itemView.findViewById<View>(R.id.top_margin).visibility = View.GONE
				itemView.findViewById<View>(R.id.old_alarm_divider).visibility = View.VISIBLE
			} else {
				itemView.findViewById<View>(R.id.top_margin).visibility = View.VISIBLE
				itemView.findViewById<View>(R.id.old_alarm_divider).visibility = View.GONE
			}
			// The first row never has a top margin, whatever the divider logic chose.
			if (viewType == VIEW_TYPE_ALARM_TOP) {
				itemView.findViewById<View>(R.id.top_margin).visibility = View.GONE
			}
			if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
				aid.visibility = View.VISIBLE
			} else {
				aid.visibility = View.GONE
			}
			val moreOps = itemView.findViewById<View>(R.id.more_ops)

			// hide more operator
			moreOps.visibility = if (alarm.type == "ALARM_APP_UPGRADE" || alarm.type == "ALARM_BOX_UPGRADE") View.GONE else View.VISIBLE
			moreOps.setOnClickListener { view: View? -> alarmViewDelegate.setupMoreOperations(alarm) }
			// Missing coordinates make the !! calls throw; the catch below logs the error, and the
			// row gets no snapshot.
			if (alarm.showMap) {
				try {
					val area = Location(alarm.destName, alarm.destLat!!.toFloat(), alarm.destLng!!.toFloat())
					val location = LatLng(area.lat.toDouble(), area.lng.toDouble())
					// %f gives six decimals, and dark mode has its own entry. Lat 1.5 and lng 2.25
					// give "1.500000:2.250000_dark". The lookup order is memory cache, then disk,
					// then a fresh render.
					val mapKey = String.format("%f:%f", area.lat, area.lng) + (if (MainApplication.isDarkMode) "_dark" else "")
					val bitmap = getBitmapFromMemCache(mapKey)
					val imageView = itemView.findViewById<ImageView>(R.id.mapSnapshot)
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap)
					} else {
						FileUtil.loadBitmapAsync(this@AlarmsActivity, mapKey) { mMapBitmap: Bitmap?, _ ->
							if (mMapBitmap != null) {
								// The image is set through coroutineMain, and the disk bitmap is
								// also put in the memory cache.
								CoroutinesUtil.coroutineMain { imageView.setImageBitmap(mMapBitmap) }
								addBitmapToMemoryCache(mapKey, mMapBitmap)
							} else {
								CoroutinesUtil.coroutineMain {
									val options = GoogleMapOptions()
											.compassEnabled(false)
											.mapToolbarEnabled(false)
											.camera(CameraPosition.fromLatLngZoom(location, 4f))
											.liteMode(true)
									// The lite-mode MapView is never attached to the window, so it
									// is measured and laid out by hand at display width × 1200 to
									// give it a size to draw at.
									map = MapView(this@AlarmsActivity, options)
									map!!.onCreate(null)
									map!!.getMapAsync { googleMap: GoogleMap ->
										googleMap.addMarker(MarkerOptions().position(location).title("Location"))
										googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this@AlarmsActivity, R.raw.google_style))
										val displayMetrics = DisplayMetrics()
										windowManager.defaultDisplay.getMetrics(displayMetrics)
										mMapWidth = displayMetrics.widthPixels
										map!!.measure(View.MeasureSpec.makeMeasureSpec(mMapWidth, View.MeasureSpec.EXACTLY),
												View.MeasureSpec.makeMeasureSpec(mMapHeight, View.MeasureSpec.EXACTLY))
										map!!.layout(0, 0, mMapWidth, mMapHeight)
										// Waits until the tiles have loaded, lays the view out
										// again, and captures its drawing cache.
										googleMap.setOnMapLoadedCallback {
											try {
												map!!.isDrawingCacheEnabled = true
												map!!.measure(View.MeasureSpec.makeMeasureSpec(mMapWidth, View.MeasureSpec.EXACTLY),
														View.MeasureSpec.makeMeasureSpec(mMapHeight, View.MeasureSpec.EXACTLY))
												map!!.layout(0, 0, mMapWidth, mMapHeight)
												map!!.buildDrawingCache(true)
												// Copies the drawing cache before it is disabled,
												// then caches the copy in memory and on disk and
												// destroys the off-screen map.
												val b = Bitmap.createBitmap(map!!.drawingCache)
												map!!.isDrawingCacheEnabled = false
												val mapSnapshot = itemView.findViewById<ImageView>(R.id.mapSnapshot)
												mapSnapshot.setImageBitmap(b)
												addBitmapToMemoryCache(mapKey, b)
												FileUtil.saveBitmapAsync(this@AlarmsActivity, mapKey, b)
												map!!.onDestroy()
											} catch (e: Exception) {
												Logger.e(e.toString())
											}
										}
									}
								}
							}
						}
					}
				} catch (e: Exception) {
					Logger.e(if (e.message != null) e.message else "")
				}
			}
			val layoutInflater = LayoutInflater.from(this@AlarmsActivity)
			val records = itemView.findViewById<LinearLayout>(R.id.records)
			// Holders are recycled, so the records are cleared before the message, the optional
			// link and the optional tips are added.
			records.removeAllViews()
			val textView = layoutInflater.inflate(R.layout.alarm_item_record_intel, records, false) as TextView
			textView.text = alarm.getMessage(fwBox)
			records.addView(textView)
			val linkView = alarm.getExternalLink(this@AlarmsActivity, fwBox)
			linkView?.let { records.addView(it) }
			val tips = alarm.getTips()
			if (tips.isNotEmpty()) {
				var ic = AppCompatResources.getDrawable(this@AlarmsActivity, R.drawable.ic_info)!!
				ic = DrawableCompat.wrap(ic)
				DrawableCompat.setTint(ic, ContextCompat.getColor(this@AlarmsActivity, R.color.text_header))
				val size = ScreenUtil.dp2Px(this@AlarmsActivity, 14f).toInt()
				ic.setBounds(0, 0, size, size)
				val align = ImageSpan(ic, DynamicDrawableSpan.ALIGN_BASELINE)
				// Two leading spaces: the span turns the first into the info icon, and the second
				// stays as a gap before the text.
				val tipsSSB = SpannableString("  $tips")
				tipsSSB.setSpan(align, 0, 1, 0)

				val tipsView = layoutInflater.inflate(R.layout.alarm_item_record_tips, records, false) as TextView
				tipsView.text = tipsSSB
				records.addView(tipsView)
			}
			alarmViewDelegate.updateAlarmFooter(itemView, alarm, null)
		}

	}

	/**
	 * Shows one row per alarm plus one footer row. isAsyncRunning marks a page request in flight,
	 * and isAsyncNoMore marks that no pages remain; both are read by the activity's paging logic.
	 */
	inner class AlarmsAdapter(
			private val li: LayoutInflater) : RecyclerView.Adapter<MyViewHolder>() {
		var isAsyncRunning = false
		var isAsyncNoMore = false
		private var mItems: MutableList<FWAlarms.FWAlarm> = arrayListOf()
		/**
		 * Replaces all rows; appendData adds a page at the end. Both redraw the whole list.
		 */
		fun updateData(aList: List<FWAlarms.FWAlarm>) {
			mItems.clear()
			mItems.addAll(aList)
			notifyDataSetChanged()
		}

		fun appendData(aList: List<FWAlarms.FWAlarm>) {
			mItems.addAll(aList)
			notifyDataSetChanged()
		}

		val lastAlarm: FWAlarms.FWAlarm?
			get() = if (mItems.size > 0) mItems[mItems.size - 1] else null

		val alarmCount: Int
			get() = mItems.size

		override fun getItemViewType(position: Int): Int {
			// The footer sits at index mItems.size. It shows a loading row while more pages remain
			// and an end row after that, and archive mode uses variants with archive tips.
			return if (position == mItems.size) {
				if (history) {
					// archived tips, show loading hint or archived tips
					if (!isAsyncNoMore) VIEW_TYPE_BOTTOM_LOADING_WITH_ARCHIVED_TIPS else VIEW_TYPE_BOTTOM_ARCHIVED_TIPS
				} else {
					if (!isAsyncNoMore) VIEW_TYPE_BOTTOM_LOADING else VIEW_TYPE_BOTTOM_NO_MORE
				}
			} else if (position >= 0 && position < mItems.size) {
				// top margin
				if (position == 0) VIEW_TYPE_ALARM_TOP else VIEW_TYPE_ALARM
			} else {
				// bottom margin
				VIEW_TYPE_BOTTOM_SPACE
			}
		}

		/**
		 * Each type inflates its own layout into the same holder class.
		 */
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
			return when (viewType) {
				VIEW_TYPE_ALARM_TOP, VIEW_TYPE_ALARM -> MyViewHolder(li.inflate(R.layout.alarm_item, parent, false), viewType)
				VIEW_TYPE_BOTTOM_SPACE -> MyViewHolder(li.inflate(R.layout.recycle_view_bottom_space, parent, false), viewType)
				VIEW_TYPE_BOTTOM_ARCHIVED_TIPS -> MyViewHolder(li.inflate(R.layout.alarm_archived_tips, parent, false), viewType)
				VIEW_TYPE_BOTTOM_LOADING -> MyViewHolder(li.inflate(R.layout.view_list_bottom_loading, parent, false), viewType)
				VIEW_TYPE_BOTTOM_NO_MORE -> MyViewHolder(li.inflate(R.layout.view_list_bottom_no_more, parent, false), viewType)
				VIEW_TYPE_BOTTOM_LOADING_WITH_ARCHIVED_TIPS -> MyViewHolder(li.inflate(R.layout.alarm_loading_with_archived_tips, parent, false), viewType)
				else -> MyViewHolder(li.inflate(R.layout.alarm_item, parent, false), viewType)
			}
		}

		override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
			// Footer rows have no item and return here, so they are never filled.
			val item = getItemData(position) ?: return
			// indicate if there is a snapshot
			holder.itemView.findViewById<View>(R.id.map_container).visibility = if (item.showMap) View.VISIBLE else View.GONE

			// item padding
			val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			lp.leftMargin = resources.getDimension(R.dimen.item_padding_large).toInt()
			lp.rightMargin = resources.getDimension(R.dimen.item_padding_large).toInt()
			if (position == 0) {
				lp.topMargin = resources.getDimension(R.dimen.section_padding).toInt()
			}
			holder.itemView.layoutParams = lp
			holder.update(item)
		}

		override fun getItemCount(): Int {
			return mItems.size + 1
		}

		private fun getItemData(position: Int): FWAlarms.FWAlarm? {
			val data =
					if (mItems.size > position) mItems[position]
					else null
			return data
		}
	}

	companion object {
		/**
		 * Only distinctness matters here; the values are not in order.
		 */
		const val VIEW_TYPE_ALARM = 1
		const val VIEW_TYPE_BOTTOM_SPACE = 2
		const val VIEW_TYPE_ALARM_TOP = 4
		const val VIEW_TYPE_BOTTOM_LOADING = 5
		const val VIEW_TYPE_BOTTOM_NO_MORE = 6
		const val VIEW_TYPE_BOTTOM_ARCHIVED_TIPS = 3
		const val VIEW_TYPE_BOTTOM_LOADING_WITH_ARCHIVED_TIPS = 7
		private var mMemoryCache: LruCache<String, Bitmap>? = null
		/**
		 * The limit and sizeOf both use KB. With a 256 MB heap the limit is 262144 / 8 = 32768 KB.
		 * A 1080 × 1200 ARGB_8888 snapshot counts 5062 KB, so about 6 fit before the least
		 * recently used entry is evicted.
		 */
		fun setupMemCache() {
			val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
			val cacheSize = maxMemory / 8
			mMemoryCache = object : LruCache<String, Bitmap>(cacheSize) {
				override fun sizeOf(key: String, bitmap: Bitmap?): Int {
					return if (bitmap == null) 0 else bitmap.byteCount / 1024
				}
			}
		}

		fun addBitmapToMemoryCache(key: String, bitmap: Bitmap?) {
			// An existing entry for the key is kept; only absent keys are stored.
			if (mMemoryCache!![key] == null) {
				mMemoryCache!!.put(key, bitmap)
			}
		}

		fun getBitmapFromMemCache(key: String): Bitmap? {
			// A hit also marks the entry as recently used, which delays its eviction.
			return mMemoryCache!![key]
		}
	}
}
