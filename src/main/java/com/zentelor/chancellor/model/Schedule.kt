/*
 * Holds the timing of a policy rule: the secondary constructor reads a FWPolicyRule's cron string,
 * duration, expire and timestamp into a type, a set of weekday numbers, a from/to clock time and a
 * daily quota. Screens change the schedule through the init, add and remove methods, and read
 * localized summaries from typeDisplay, getShortCutText and getQuotaText. setCreateJSON and
 * setUpdateJSON write it back into a request JSONObject, getting the cron text from getCron and
 * the seconds from getDuration. When fromHour and toHour are both -1, a weekly schedule runs all
 * day, and the display and duration helpers test for that first. Clock times are built on today's
 * date with Calendar.getInstance(), in the device's default time zone.
 */
package com.zentelor.chancellor.model

import android.text.TextUtils
import com.zentelor.chancellor.R
import com.zentelor.chancellor.enums.ScheduleType
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.json.JSONObject
import java.util.Calendar

/**
 * A schedule made with no arguments is ALWAYS with every time at zero, which is the state
 * shouldInitTime looks for.
 */
class Schedule() {
    var type: ScheduleType = ScheduleType.ALWAYS
    /**
     * Values run from 0 (Sunday) to 6 (Saturday) because they index DAY_IN_WEEK_NAME, so a value
     * outside 0..6 throws when the text is built. The set is unordered and is sorted only when
     * formatted.
     */
    val daysInWeek: MutableSet<Int> = HashSet()
    /**
     * Minutes allowed per day, shown through FormatUtil.formatMinutes; fixInvalidAppLimit resets
     * any value below 1 to 60.
     */
    var quota = 60
    /**
     * Creation time in epoch seconds (multiplied by 1000 wherever it becomes milliseconds), read
     * only by getDuration for ONETIME schedules.
     */
    var ruleCreatedAt: Double? = null
    /**
     * -1 here and in toHour together mean all day; see isWeekDurationAllDay.
     */
    var fromHour: Int = 0
    var fromMinute: Int = 0
    var toHour: Int = 0
    var toMinute: Int = 0

    /**
     * Cron fields are read by position: 0 is the minute, 1 the hour, 4 the day-of-week list. A
     * cron with fewer than five space-separated fields throws IndexOutOfBoundsException, and a
     * non-numeric field throws NumberFormatException.
     */
    constructor(rule: FWPolicyRules.FWPolicyRule): this() {
        ruleCreatedAt = rule.timestamp
        if (!TextUtils.isEmpty(rule.cronTime)) {
            val cron = rule.cronTime!!.split(" ".toRegex())
            // A "*" day-of-week means the rule runs daily, so no weekday set is kept.
            if (cron[4] == "*") {
                this.type = ScheduleType.EVERY_DAY
                fromHour = cron[1].toInt()
                fromMinute = cron[0].toInt()
                val cal = Calendar.getInstance()
                cal.set(Calendar.HOUR_OF_DAY, fromHour)
                cal.set(Calendar.MINUTE, fromMinute)
                cal.set(Calendar.SECOND, 0)
                // The end time is the start plus duration seconds, and Calendar carries the sum
                // past midnight; "0 21 * * *" with duration 36000 gives 21:00 plus 10 h, which is
                // 07:00.
                cal.add(Calendar.SECOND, rule.duration.toInt())
                toHour = cal.get(Calendar.HOUR_OF_DAY)
                toMinute = cal.get(Calendar.MINUTE)
            } else {
                this.type = ScheduleType.EVERY_WEEK

                // A list such as "1,3,5" becomes {1, 3, 5}; only comma-separated single numbers
                // parse, since each piece goes through toInt.
                val workdays = cron[4].split(",".toRegex())
                for (dayString in workdays) {
                    daysInWeek.add(dayString.toInt())
                }

                // a midnight start with a full-day duration means "all day" on the selected days
                if (cron[0] == "0" && cron[1] == "0" && rule.duration >= Schedule.DURATION_ALL_DAY) {
                    // DURATION_ALL_DAY is 86390, so a full 86400-second duration from midnight
                    // also counts as all day.
                    this.initTimePickerAsWeekDurationAllDay()
                } else {
                    fromHour = cron[1].toInt()
                    fromMinute = cron[0].toInt()
                    val cal = Calendar.getInstance()
                    cal.set(Calendar.HOUR_OF_DAY, fromHour)
                    cal.set(Calendar.MINUTE, fromMinute)
                    cal.set(Calendar.SECOND, 0)
                    cal.add(Calendar.SECOND, rule.duration.toInt())
                    toHour = cal.get(Calendar.HOUR_OF_DAY)
                    toMinute = cal.get(Calendar.MINUTE)
                }
            }

        } else {
            // With no cron, a positive expire makes a one-time rule that ends expire seconds after
            // the rule's timestamp; otherwise the rule has no time limit.
            if (rule.expire > 0L) {
                this.type = ScheduleType.ONETIME
                val cal = Calendar.getInstance()
                // The start is the current clock time, not the creation time; getDuration uses
                // ruleCreatedAt for the start of a ONETIME schedule.
                fromHour = cal.get(Calendar.HOUR_OF_DAY)
                fromMinute = cal.get(Calendar.MINUTE)
                // timestamp is in seconds, and the !! throws if it is null while expire is
                // positive.
                cal.timeInMillis = (rule.timestamp!! * 1000).toLong()
                cal.add(Calendar.SECOND, rule.expire.toInt())
                toHour = cal.get(Calendar.HOUR_OF_DAY)
                val seconds = cal.get(Calendar.SECOND)
                toMinute = cal.get(Calendar.MINUTE)
                // An end at 14:05:45 becomes 14:06, while 14:05:30 stays 14:05.
                if (seconds > 30) {
                    // round up to the nearest minute
                    toMinute += 1
                }
            } else {
                this.type = ScheduleType.ALWAYS
            }
        }

        // Falls back to 60 when the rule has no appTimeUsage or its quota is null.
        quota = rule.appTimeUsage?.quota ?: 60
    }

    /**
     * Resets the set to Monday through Friday, the exact set that isWorkday matches.
     */
    fun initDaysInWeek() {
        daysInWeek.clear()
        daysInWeek.add(1) //monday
        daysInWeek.add(2) //tuesday
        daysInWeek.add(3) //wednesday
        daysInWeek.add(4) //thursday
        daysInWeek.add(5) //friday
    }

    /**
     * Compares only the localized display text, so two schedules with the same text but a
     * different quota or ruleCreatedAt count as the same.
     */
    fun isSame(other: Schedule): Boolean {
        return this.typeDisplay == other.typeDisplay
    }

    /**
     * daysInWeek is a val, so it is cleared and refilled; this instance keeps its own set instead
     * of sharing the source's.
     */
    fun setValue(schedule: Schedule) {
        ruleCreatedAt = schedule.ruleCreatedAt
        type = schedule.type
        fromHour = schedule.fromHour
        fromMinute = schedule.fromMinute
        toHour = schedule.toHour
        toMinute = schedule.toMinute
        daysInWeek.clear()
        daysInWeek.addAll(schedule.daysInWeek)
        quota = schedule.quota
    }

    /**
     * Forces the all-day time window, limits the type to EVERY_DAY or EVERY_WEEK and keeps the
     * quota at 1 or more. With hours at -1, getCron puts 0 in the hour field and getDuration
     * returns DURATION_ALL_DAY.
     */
    fun fixInvalidAppLimit() {
        initTimePickerAsWeekDurationAllDay()
        val limitScheduleType = setOf(ScheduleType.EVERY_DAY, ScheduleType.EVERY_WEEK)
        if (!limitScheduleType.contains(type)) {
            type = ScheduleType.EVERY_DAY
        }
        val isValidLimit = quota >= 1
        if (!isValidLimit) quota = 60
    }

    fun addDayInWeek(value: Int) {
        daysInWeek.add(value)
    }

    fun hasDayInWeek(value: Int): Boolean {
        return daysInWeek.contains(value)
    }

    fun isDayInWeekEmpty(): Boolean {
        return daysInWeek.isEmpty()
    }

    fun removeDayInWeek(value: Int) {
        daysInWeek.remove(value)
    }


    /**
     * Returns "" for ALWAYS and ONETIME. The "per day" wording is fixed English and is not taken
     * from resources.
     */
    fun getQuotaText(): String {
        return when(type){
            ScheduleType.EVERY_DAY -> {
                appendQuotaToEveryDay(quota)
            }
            ScheduleType.EVERY_WEEK -> {
                // The checks run in order: workdays, then weekend, then all seven days. Any other
                // set is listed by short names in ascending order, so Sunday (0) comes first.
                if (isWorkday()) {
                    appendQuotaToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_workdays), quota)
                } else if (isWeekend()) {
                    appendQuotaToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_weekends), quota)
                } else if (isEveryDay()) {
                    appendQuotaToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_everyday), quota)
                } else {
                    val weekDays = StringBuilder()
                    val dayInWeekList = daysInWeek.toMutableList()
                    dayInWeekList.sort()
                    for ((index, value) in dayInWeekList.withIndex()) {
                        if (index > 0) {
                            weekDays.append(" ")
                        }
                        weekDays.append(LocalizationUtil.getString("main_policy_schedule_everyweek_${DAY_IN_WEEK_NAME[value]}_short"))
                    }
                    appendQuotaToEveryWeek(weekDays.toString(), quota)
                }
            }
            else -> ""
        }
    }

    /**
     * Differs from typeDisplay only for ONETIME, where it gives the bare end time instead of the
     * one-time template.
     */
    fun getShortCutText(): String {
        return when(type){
            ScheduleType.ALWAYS -> {
                LocalizationUtil.getString(R.string.main_policy_schedule_always)
            }
            ScheduleType.ONETIME -> {
                FormatUtil.getTimeAMPM(getToTimeValue())
            }
            ScheduleType.EVERY_DAY -> {
                appendFromToEveryDay()
            }
            ScheduleType.EVERY_WEEK -> {
                if (isWorkday()) {
                    appendFromToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_workdays))
                } else if (isWeekend()) {
                    appendFromToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_weekends))
                } else if (isEveryDay()) {
                    appendFromToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_everyday))
                } else {
                    val weekDays = StringBuilder()
                    val dayInWeekList = daysInWeek.toMutableList()
                    dayInWeekList.sort()
                    for ((index, value) in dayInWeekList.withIndex()) {
                        if (index > 0) {
                            weekDays.append(" ")
                        }
                        weekDays.append(LocalizationUtil.getString("main_policy_schedule_everyweek_${DAY_IN_WEEK_NAME[value]}_short"))
                    }
                    appendFromToEveryWeek(weekDays.toString())
                }
            }
        }
    }

    /**
     * Also serves as the equality key for isSame.
     */
    val typeDisplay: String get() {
        return when (type) {
            ScheduleType.ALWAYS -> {
                LocalizationUtil.getString(R.string.main_policy_schedule_always)
            }
            ScheduleType.ONETIME -> {
                LocalizationUtil.getStringMustache(R.string.main_policy_schedule_onetime_template, "expireTime", FormatUtil.getTimeAMPM(getToTimeValue()))
            }
            ScheduleType.EVERY_DAY -> {
                appendFromToEveryDay()
            }
            ScheduleType.EVERY_WEEK -> {
                if (isWorkday()) {
                    appendFromToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_workdays))
                } else if (isWeekend()) {
                    appendFromToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_weekends))
                } else if (isEveryDay()) {
                    appendFromToEveryWeek(LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_everyday))
                } else {
                    val weekDays = StringBuilder()
                    val dayInWeekList = daysInWeek.toMutableList()
                    dayInWeekList.sort()
                    for ((index, value) in dayInWeekList.withIndex()) {
                        if (index > 0) {
                            weekDays.append(" ")
                        }
                        weekDays.append(LocalizationUtil.getString("main_policy_schedule_everyweek_${DAY_IN_WEEK_NAME[value]}_short"))
                    }
                    appendFromToEveryWeek(weekDays.toString())
                }
            }
        }
    }

    /**
     * getFromTimeValue is today's time in epoch milliseconds, which is positive whenever fromHour
     * is 0 or more, so the text is empty only for the all-day sentinel of -1.
     */
    private fun appendFromToEveryDay(): String {
        val builder = StringBuilder()
        if (getFromTimeValue() > 0) {
            builder.append(LocalizationUtil.getStringMustache(R.string.main_policy_schedule_everyday_template,
                "fromTime",
                FormatUtil.getTimeAMPM(getFromTimeValue()),
                "toTime",
                FormatUtil.getTimeAMPM(getToTimeValue())
            ))
        }
        return builder.toString()
    }

    private fun appendQuotaToEveryDay(quota: Int): String {
        val builder = StringBuilder()
        builder.append("${FormatUtil.formatMinutes(quota)} per day · Every Day")
        return builder.toString()
    }

    private fun appendQuotaToEveryWeek(weekDays: String, quota: Int): String {
        val builder = StringBuilder()
        builder.append("${FormatUtil.formatMinutes(quota)} per day · $weekDays")
        return builder.toString()
    }

    /**
     * An all-day weekly schedule shows only the weekday label, with no time range.
     */
    private fun appendFromToEveryWeek(weekDays: String): String {
        return if (getFromTimeValue() > 0) LocalizationUtil.getStringMustache(R.string.main_policy_schedule_everyweek_template,
            "weekdays", weekDays,
            "fromTime", FormatUtil.getTimeAMPM(getFromTimeValue()),
            "toTime", FormatUtil.getTimeAMPM(getToTimeValue())
        )
        else weekDays
    }

    /**
     * Exactly five days with neither 0 nor 6; when every value is in 0..6 that means Monday
     * through Friday.
     */
    private fun isWorkday(): Boolean {
        return daysInWeek.size == 5
                && !hasDayInWeek(6) // saturday
                && !hasDayInWeek(0) // sunday
    }

    /**
     * Relies on values staying in 0..6, so that seven of them means every day.
     */
    private fun isEveryDay(): Boolean {
        return daysInWeek.size == 7
    }

    private fun isWeekend(): Boolean {
        return daysInWeek.size == 2
                && hasDayInWeek(0) // sunday
                && hasDayInWeek(6) // saturday
    }


    /**
     * Gives today's date at fromHour:fromMinute in milliseconds, or -1 when fromHour holds the
     * all-day sentinel.
     */
    private fun getFromTimeValue(): Long {
        return if (fromHour >= 0) {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, fromHour)
            cal.set(Calendar.MINUTE, fromMinute)
            cal.set(Calendar.SECOND, 0)
            cal.timeInMillis
        } else {
            -1L
        }

    }

    private fun getToTimeValue(): Long {
        return if (toHour >= 0) {
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, toHour)
            cal.set(Calendar.MINUTE, toMinute)
            cal.set(Calendar.SECOND, 0)
            cal.timeInMillis
        } else {
            -1L
        }
    }

    val fromTime: String get() {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, fromHour)
        cal.set(Calendar.MINUTE, fromMinute)
        cal.set(Calendar.SECOND, 0)
        return FormatUtil.getTimeAMPM(cal.timeInMillis)
    }

    /**
     * An end at or before the start is taken to fall on the next day and gets a localized next-day
     * suffix. A 21:00 start with a 07:00 end shows the suffix, and equal times mean a full 24
     * hours, so they show it too.
     */
    val toTime: String get() {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, toHour)
        cal.set(Calendar.MINUTE, toMinute)
        cal.set(Calendar.SECOND, 0)
        val nextDay = Calendar.getInstance()
        nextDay.set(Calendar.HOUR_OF_DAY, fromHour)
        nextDay.set(Calendar.MINUTE, fromMinute)
        nextDay.set(Calendar.SECOND, 0)
        var isNextDay = false
        if (cal.time.before(nextDay.time) || cal.time == nextDay.time) {
            cal.add(Calendar.DAY_OF_MONTH, 1)
            isNextDay = true
        }

        return FormatUtil.getTimeAMPM(cal.timeInMillis) +  (if (isNextDay) " (${LocalizationUtil.getString(R.string.main_policy_schedule_timepicker_nextday)})" else "")
    }

    /**
     * Compares the end against the current minute instead of the start; at 15:00, an end of 14:00
     * is shown as tomorrow.
     */
    val untilTime: String get() {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, toHour)
        cal.set(Calendar.MINUTE, toMinute)
        cal.set(Calendar.SECOND, 0)
        val now = Calendar.getInstance()
        now.set(Calendar.SECOND, 0)
        var isNextDay = false
        if (cal.time.before(now.time) || cal.time == now.time) {
            cal.add(Calendar.DAY_OF_MONTH, 1)
            isNextDay = true
        }

        return FormatUtil.getTimeAMPM(cal.timeInMillis) +  (if (isNextDay) " (${LocalizationUtil.getString(R.string.main_policy_schedule_timepicker_nextday)})" else "")
    }

    /**
     * Uses the same next-day rule as toTime, so 21:00–07:00 gives tomorrow's 07:00 in
     * milliseconds.
     */
    val toTimeMs: Long get() {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, toHour)
        cal.set(Calendar.MINUTE, toMinute)
        cal.set(Calendar.SECOND, 0)
        val nextDay = Calendar.getInstance()
        nextDay.set(Calendar.HOUR_OF_DAY, fromHour)
        nextDay.set(Calendar.MINUTE, fromMinute)
        nextDay.set(Calendar.SECOND, 0)
        if (cal.time.before(nextDay.time) || cal.time == nextDay.time) {
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }

        return cal.timeInMillis
    }

    /**
     * No next-day adjustment is made here. Each time is passed twice under different keys, so the
     * template can use either key.
     */
    fun getWeekDuration(): String {
        if (!isWeekDurationAllDay()) {
            val from = Calendar.getInstance()
            from.set(Calendar.HOUR_OF_DAY, fromHour)
            from.set(Calendar.MINUTE, fromMinute)
            from.set(Calendar.SECOND, 0)
            val to = Calendar.getInstance()
            to.set(Calendar.HOUR_OF_DAY, toHour)
            to.set(Calendar.MINUTE, toMinute)
            to.set(Calendar.SECOND, 0)

            return LocalizationUtil.getStringMustache(
                R.string.main_policy_schedule_everyweek_duration_description,
                "from", FormatUtil.getTimeAMPM(from.timeInMillis),
                "to", FormatUtil.getTimeAMPM(to.timeInMillis),
                "da", FormatUtil.getTimeAMPM(from.timeInMillis),
                "a", FormatUtil.getTimeAMPM(to.timeInMillis)
            )
        } else {
            return LocalizationUtil.getString(R.string.main_policy_schedule_everyweek_duration_allday)
        }
    }

    /**
     * Only the hours are tested; the minutes are ignored.
     */
    fun isWeekDurationAllDay(): Boolean {
        return fromHour == -1 && toHour == -1
    }

    /**
     * The minutes are left as they were. getCron clamps only a negative minute, so a leftover
     * fromMinute still goes into an EVERY_DAY cron.
     */
    fun initTimePickerAsWeekDurationAllDay() {
        fromHour = -1
        toHour = -1
    }

    /**
     * The default weekly window is overnight, 21:00 to 07:00, so toTime shows it with the next-day
     * suffix.
     */
    fun initTimePickerAsWeekDurationCustom() {
        fromHour = 21
        fromMinute = 0
        toHour = 7
        toMinute = 0
    }

    fun initTimePickerAsEveryDay() {
        fromHour = 21
        fromMinute = 0
        toHour = 7
        toMinute = 0
    }

    /**
     * True only for the untouched state left by the no-argument constructor or by an ALWAYS rule,
     * so callers can tell whether to prefill the time pickers.
     */
    fun shouldInitTime(): Boolean {
        return type == ScheduleType.ALWAYS
                && fromHour == 0 && fromMinute == 0
                && toHour == 0 && toMinute == 0
    }

    /**
     * Adding one hour carries into the next day, so 23:30 gives an end of 00:30.
     */
    fun initTimePickerAsOneTime() {
        val cal = Calendar.getInstance()
        fromHour = cal.get(Calendar.HOUR_OF_DAY)
        fromMinute = cal.get(Calendar.MINUTE)
        cal.add(Calendar.HOUR, 1)
        toHour = cal.get(Calendar.HOUR_OF_DAY)
        toMinute = cal.get(Calendar.MINUTE)
    }

    /**
     * Gives the length in seconds. From 21:00 to 07:00, the end moves to the next day, giving
     * 36000.
     */
    private fun getDuration(): Long {
        return if (isWeekDurationAllDay()) DURATION_ALL_DAY
        else {
            val from = Calendar.getInstance()
            from.set(Calendar.HOUR_OF_DAY, fromHour)
            from.set(Calendar.MINUTE, fromMinute)
            from.set(Calendar.SECOND, 0)
            val to = Calendar.getInstance()
            to.set(Calendar.HOUR_OF_DAY, toHour)
            to.set(Calendar.MINUTE, toMinute)
            to.set(Calendar.SECOND, 0)
            // Equal start and end count as a full day of 86400 seconds.
            if (to.time.before(from.time) || to.time == from.time) {
                to.add(Calendar.DAY_OF_MONTH, 1)
            }
            // For a saved ONETIME rule, the length runs from creation, so a rule created at
            // 10:00:00 with a 11:00 end gives 3600.
            if (type == ScheduleType.ONETIME && ruleCreatedAt != null) {
                from.timeInMillis = (ruleCreatedAt!! * 1000).toLong()
            }
            (to.timeInMillis - from.timeInMillis) / 1000
        }

    }

    /**
     * Writes "minute hour * * days", with a -1 hour or minute written as 0. EVERY_WEEK {5, 1, 3}
     * at 21:00 gives "0 21 * * 1,3,5". ALWAYS and ONETIME give null, which setJSON treats as
     * expire-based.
     */
    fun getCron(): String? {
        val min = if (fromMinute >= 0) fromMinute else 0
        val hour = if (fromHour >= 0) fromHour else 0
        return when (type) {
            ScheduleType.EVERY_DAY -> "${min} ${hour} * * *"
            ScheduleType.EVERY_WEEK ->
                {
                    val dayInWeek = daysInWeek.toMutableList()
                    dayInWeek.sort()
                    val days = StringBuilder()
                    for ((index, value) in dayInWeek.withIndex()) {
                        if (index > 0) {
                            days.append(",")
                        }
                        days.append(value)
                    }
                    if (isWeekDurationAllDay()) "0 0 * * $days"
                    else "${min} ${hour} * * $days"
                }
            else -> null
        }
    }

    /**
     * An ALWAYS schedule passes duration -1 and no cron, so every timing field is written as an
     * empty string, which removes the timing on update.
     */
    fun setUpdateJSON(param: JSONObject) {
        if (type == ScheduleType.ALWAYS) {
            setJSON(param, -1L, null)
        } else {
            setJSON(param, getDuration(), getCron())
        }
    }

    /**
     * For ALWAYS, param is left untouched, so a new rule has no timing fields at all.
     */
    fun setCreateJSON(param: JSONObject) {
        if (type != ScheduleType.ALWAYS) {
            setJSON(param, getDuration(), getCron())
        }
    }

    /**
     * With no cron, a positive duration becomes an auto-deleting expire. With a cron, expire is
     * cleared and duration is sent together with cronTime.
     */
    private fun setJSON(param: JSONObject, duration: Long, cronTime: String?) {
        if (cronTime.isNullOrEmpty()) {
            if (duration > 0) {
                param.put("expire", duration)
                param.put("duration", "")
                param.put("cronTime", "")
                param.put("autoDeleteWhenExpires", "1")
            } else {
                param.put("expire", "")
                param.put("duration", "")
                param.put("cronTime", "")
            }
        } else {
            param.put("expire", "")
            param.put("duration", duration)
            param.put("cronTime", cronTime)
        }
    }

    companion object {
        /**
         * Threshold at or above which a midnight weekly rule is read as all day; getDuration also
         * returns it for the all-day window.
         */
        const val DURATION_ALL_DAY = 86390L
        /**
         * Indexed by day number 0..6 to build "main_policy_schedule_everyweek_<name>_short" keys,
         * so each entry must match a string resource name exactly as spelled here.
         */
        val DAY_IN_WEEK_NAME = arrayOf("sunday", "monday", "tuesday", "wendesday", "thursday", "friday", "saturday")
    }
}
