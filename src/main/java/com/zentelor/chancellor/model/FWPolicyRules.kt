/*
 * Holds a box's firewall policy rules parsed from JSON and derives filtered, grouped and counted
 * views of them for display. FWPolicyRules owns the mutable list. parseFromJson rebuilds it,
 * updateFromResult and addRuleAndSort patch it, and each of these re-sorts it newest first by
 * latestTs. Each FWPolicyRule parses one rule object into its scope type, scopes and target keys,
 * and answers questions against an FWBox: its title, what it applies to, whether it is active now
 * and whether it can be edited. App rules that share an appRuleID, and QoS rules that share a
 * title, scope and schedule, are merged into one representative that carries the members in its
 * groupRules queue, while FWPolicyInputData writes a rule's scope back into request JSON.
 */
package com.zentelor.chancellor.model

import android.text.TextUtils
import com.cronutils.model.Cron
import com.cronutils.model.CronType
import com.cronutils.model.definition.CronDefinitionBuilder
import com.cronutils.model.time.ExecutionTime
import com.cronutils.parser.CronParser
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.FWAppTimeUsage
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.IMigrateItem
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IRouteRule
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.PolicyStatusType
import com.zentelor.chancellor.enums.QosPriority
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.orhanobut.logger.Logger
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import java.util.Optional
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FWPolicyRules : IFWArrayData {
	/**
	 * Kept newest first by latestTs after every parse, server update and addRuleAndSort; removals
	 * keep the existing order. The adders in this class only accept rules with a non-empty aid or
	 * pid.
	 */
	var listPolicyRules = mutableListOf<FWPolicyRule>()

	/**
	 * Synchronized on this instance, like validQosRules, so these two grouping passes never run
	 * over the list at once. Keeps allow, block and app_block rules (or an empty action) that are
	 * not mesh rules and whose scope still resolves on the box, then merges app rules through
	 * groupRules. With includeAuto false, intel auto-blocks and the active-protect bundle are
	 * dropped too.
	 */
	@Synchronized
	fun validNormalRules(box: FWBox, includeAuto: Boolean = true): List<FWPolicyRule> =
		groupRules(
			listPolicyRules
				.filter {
					it.isRule() &&
						(includeAuto || !it.isAuto()) &&
						!it.isMeshRule() &&
						!it.isDirtyRule(box)
				},
		)

	/**
	 * Collects the target of every valid country rule whose pid is not in excludeRuleIds, so a
	 * rule being edited can leave itself out of the set.
	 */
	fun getUsedCountries(
		box: FWBox,
		excludeRuleIds: Set<String>,
	): Set<String> =
		validNormalRules(box)
			.filter { it.type == FWPolicyRule.RULE_TYPE_COUNTRY && !excludeRuleIds.contains(it.id) }
			.map { it.target }
			.toSet()

	@Synchronized
	fun validQosRules(box: FWBox): MutableList<FWPolicyRule> {
		// QoS rules are kept even when disabled or paused; only rules whose scope no longer
		// resolves are dropped.
		val items = listPolicyRules.filter { it.action == "qos" && !it.isDirtyRule(box) }
		return items
			.groupBy { "${it.getTitle(box)}-${it.getApplyTo(box)}-${Schedule(it).typeDisplay}" }
			.map { (_, mergeItems) ->
				mergeItems.last().apply {
					groupRules.clear()
					groupRules.addAll(mergeItems)
				}
			}.sortedByDescending { it.latestTs }.toMutableList()
	}

	fun validRouteRules(
		box: FWBox,
		types: Set<String> = setOf(),
	): List<FWPolicyRule> {
		// A non-empty types set keeps only route rules whose type is in it; an empty set means any
		// type. Captive-portal routes and rules whose scope no longer resolves are left out either
		// way.
		if (types.isNotEmpty()) {
			return listPolicyRules
				.filter { it.action == "route" && types.contains(it.type) && it.purpose != "captivePortal" && !it.isDirtyRule(box) }
		}
		return listPolicyRules.filter { it.action == "route" && it.purpose != "captivePortal" && !it.isDirtyRule(box) }
	}

	/**
	 * DNS rules are recognised by the address action; unlike the normal, QoS and route views, no
	 * dirty-rule check against the box is made.
	 */
	fun validDnsRules() =
		listPolicyRules.filter {
			it.action == "address" && !it.isMeshRule()
		}

	/**
	 * SNAT rules with mesh rules excluded, again without any check against the box.
	 */
	fun validSNATRules() = listPolicyRules.filter { it.action == "snat" && !it.isMeshRule() }

	/**
	 * Rebuilds the list from scratch, and a null array leaves it empty. If an element is not a
	 * JSON object, the JSONException ends the loop and is logged: rules parsed before it are kept,
	 * but the final sort is skipped.
	 */
	override fun parseFromJson(jsonArray: JSONArray?) {
		listPolicyRules.clear()
		if (jsonArray == null) {
			return
		}
		try {
			val length = jsonArray.length()
			for (i in 0 until length) {
				val jsonObject = jsonArray.getJSONObject(i)
				val rule = FWPolicyRule()
				rule.parseFromJson(jsonObject)
				addRule(rule)
			}
			// Newest first, the order the grouping code and getSocialHourRule rely on.
			listPolicyRules.sortByDescending { it.latestTs }
		} catch (e: JSONException) {
			Logger.e("${e}")
		}
	}

	/**
	 * Drops entries with neither an aid nor a pid; TextUtils.isEmpty treats null and an empty
	 * string alike.
	 */
	private fun addRule(rule: FWPolicyRule) {
		if (!TextUtils.isEmpty(rule.aid) || !TextUtils.isEmpty(rule.pid)) {
			listPolicyRules.add(rule)
		}
	}

	/**
	 * Same filter as addRule, followed by a full re-sort so the appended rule lands in
	 * newest-first order.
	 */
	fun addRuleAndSort(rule: FWPolicyRule) {
		if (!TextUtils.isEmpty(rule.aid) || !TextUtils.isEmpty(rule.pid)) {
			listPolicyRules.add(rule)
			listPolicyRules.sortByDescending { it.latestTs }
		}
	}

	/**
	 * Matches on pid through the id getter and removes every rule with that pid, not just the
	 * first.
	 */
	fun removeRule(id: String?) {
		listPolicyRules.removeAll { it.id == id }
	}

	fun removeRule(rule: FWPolicyRule) {
		removeRule(rule.id)
	}

	/**
	 * Reports how a category is blocked for the whole network. The only rules checked are block
	 * rules (an empty action counts as block) that are not list-based, have no target keys, are
	 * not auto or mesh rules and still resolve on the box.
	 */
	fun getGlobalBlockedStatus(
		box: FWBox,
		category: String,
	): List<FWRuleStatus> {
		val blockRules =
			listPolicyRules.filter {
				(it.action.isEmpty() || it.action == "block") &&
					it.targetList != "1" &&
					it.targetKeys.isEmpty() &&
					!it.isAuto() &&
					!it.isMeshRule() &&
					!it.isDirtyRule(box)
			}
		val ruleStatusList = mutableListOf<FWRuleStatus>()
		for (fwPolicyRule in blockRules) {
			var status: FWRuleStatus? = null
			// A category rule yields at most one status, chosen in this order: any cron schedule
			// gives CRON, an expire of 0 gives PERMANENTLY, and a positive expire gives
			// TEMPORARILY only while timestamp plus expire, in seconds, is still ahead of the
			// clock. For example, timestamp 1000 with expire 3600 stays temporary until the clock
			// passes 4600 seconds. After that, or with a negative expire, the rule adds nothing.
			if (fwPolicyRule.type == FWPolicyRule.RULE_TYPE_CATEGORY && fwPolicyRule.isTargetMatchCategory(category)) {
				if (!fwPolicyRule.cronTime.isNullOrEmpty()) {
					status = FWRuleStatus(PolicyStatusType.BLOCK_TYPE_CRON, fwPolicyRule)
				} else if (fwPolicyRule.expire == 0L) {
					status = FWRuleStatus(PolicyStatusType.BLOCK_TYPE_PERMANENTLY, fwPolicyRule)
				} else if (fwPolicyRule.expire > 0 && (fwPolicyRule.timestamp.toLong() + fwPolicyRule.expire) * 1000 - System.currentTimeMillis() > 0) {
					status = FWRuleStatus(PolicyStatusType.BLOCK_TYPE_TEMPORARILY, fwPolicyRule)
				}
			}
			// A rule that already has a status but is switched off with a still-valid idle
			// timestamp is reported as DISABLED instead; rules without a status are never
			// promoted.
			if (status != null && !fwPolicyRule.enabled && fwPolicyRule.idleTsValid(box.group)) {
				status = FWRuleStatus(PolicyStatusType.BLOCK_TYPE_DISABLED, fwPolicyRule)
			}
			status?.let {
				ruleStatusList.add(it)
			}
		}
		return ruleStatusList
	}

	/**
	 * Returns the first social-category rule with a temporary block, in list order, which is
	 * newest first.
	 */
	fun getSocialHourRule(box: FWBox): FWPolicyRule? {
		val statuses = getGlobalBlockedStatus(box, CategoryType.SOCIAL.value)
		for (ruleStatus in statuses) {
			if (PolicyStatusType.BLOCK_TYPE_TEMPORARILY == ruleStatus.type) {
				return ruleStatus.rule
			}
		}
		return null
	}

	fun getRulesByScope(
		box: FWBox,
		scope: String,
	): List<FWPolicyRule> = validNormalRules(box).filter { it.scopes.contains(scope) }

	fun getRulesByTargetKey(
		box: FWBox,
		targetKey: String,
	) = validNormalRules(box).filter { it.targetKeys.contains(targetKey) }

	/**
	 * Rules with no target keys that are not UPnP port-forwarding entries.
	 */
	fun getRulesAppliedToAllDevices(box: FWBox): List<FWPolicyRule> = validNormalRules(box).filter { it.isAllDevicesRule() }

	/**
	 * Applies a batch reply from the box. Each item needs result.code 200 and a result.data
	 * object, and its msg object is serialized and searched for policy:create, policy:update or
	 * policy:delete. Create and update replace any rule with the same pid and re-add it through
	 * addRule, which still drops a rule with neither aid nor pid; delete only removes. A missing
	 * result or msg object throws JSONException to the caller.
	 */
	fun updateFromResult(result: FWResult): FWUpdateRuleResult {
		val jsonArray = result.asJSON().optJSONArray("data")
		val updateResult = FWUpdateRuleResult()
		jsonArray?.run {
			for (i in 0 until length()) {
				val rule = FWPolicyRule()
				val item = getJSONObject(i)
				val resultObject = item.getJSONObject("result")
				resultObject.optJSONObject("data")?.takeIf { resultObject.optInt("code") == 200 }?.let {
					val msg = item.getJSONObject("msg").toString()
					val isCreate = msg.contains("policy:create")
					if (isCreate || msg.contains("policy:update")) {
						rule.parseFromJson(it)
						listPolicyRules.removeAll { existing -> existing.id == rule.id }
						addRule(rule)
						if (isCreate) {
							updateResult.createdRules.add(rule)
						} else {
							updateResult.updatedRules.add(rule)
						}
					} else if (msg.contains("policy:delete")) {
						rule.parseFromJson(it)
						listPolicyRules.removeAll { existing -> existing.id == rule.id }
						updateResult.deletedRules.add(rule)
					}
				}
			}
			// Re-sorted once after the whole batch rather than after each item.
			listPolicyRules.sortByDescending { it.latestTs }
		}
		return updateResult
	}

	/**
	 * Adds up rules per apply target: each all-devices rule counts once, plus the counts from
	 * group, device and VIP-profile holders. For example, 2 all-devices rules, one tag holding 3
	 * rules and one device holding 1 rule give 6.
	 */
	fun getNormalRulesCount(box: FWBox): Int {
		val rules = validNormalRules(box)
		val groupRules = getGroupRules(box, rules)
		val deviceRules = getDeviceRules(box, rules)
		val otherRules = getOtherRules(box, rules)
		return rules.count { it.isAllDevicesRule() } + groupRules.sumOf { it.count } + deviceRules.sumOf { it.count } + otherRules.sumOf { it.count }
	}

	/**
	 * Counts rules per device group, user or network found by getRelatedDeviceGroup, keyed by the
	 * holder's key; rules that resolve to nothing are skipped. The result is sorted by holder key,
	 * then by count.
	 */
	fun getGroupRules(
		box: FWBox,
		rules: List<FWPolicyRule>,
	): List<RuleApplyToCount> {
		val itemsMap: MutableMap<String, IFWPolicyHolder> = HashMap()
		val countMap: MutableMap<String, Int> = HashMap()
		rules.forEach {
			it.getRelatedDeviceGroup(box)?.let { holder ->
				if (itemsMap.containsKey(holder.key)) {
					// The !! holds because countMap gets a key whenever itemsMap does.
					countMap[holder.key] = countMap[holder.key]!! + 1
				} else {
					itemsMap[holder.key] = holder
					countMap[holder.key] = 1
				}
			}
		}
		return itemsMap.map { RuleApplyToCount(it.value, countMap[it.key]!!) }
			.sortedWith(compareBy<RuleApplyToCount>({ it.applyItem?.key }, { it.count }))
	}

	/**
	 * Counts rules per device by looking up getRelatedDeviceKey in the box's device list fetched
	 * with true, so rules on devices that are not in that list are not counted. Sorted by device
	 * key.
	 */
	fun getDeviceRules(
		box: FWBox,
		rules: List<FWPolicyRule>,
	): List<RuleApplyToCount> {
		val hostItemsMap: MutableMap<String, IDevice> = HashMap()
		val hostCountMap: MutableMap<String, Int> = HashMap()
		val devices = box.getDevices(true)
		val hostItems = devices.associateBy { it.key }
		rules.forEach { rule ->
			hostItems[rule.getRelatedDeviceKey()]?.let {
				if (hostItemsMap.containsKey(it.key)) {
					hostCountMap[it.key] = hostCountMap[it.key]!! + 1
				} else {
					hostItemsMap[it.key] = it
					hostCountMap[it.key] = 1
				}
			}
		}
		return hostItemsMap.map { RuleApplyToCount(it.value, hostCountMap[it.key]!!) }
			.sortedBy { it.applyItem?.key }
	}

	fun getOtherRules(
		box: FWBox,
		rules: List<FWPolicyRule>,
	): List<RuleApplyToCount> {
		// Without the VIP_PROFILE feature, no VIP-profile rules are counted at all.
		if (!box.hasFeature("VIP_PROFILE")) {
			return arrayListOf()
		}

		val itemsMap: MutableMap<String, IFWPolicyHolder> = HashMap()
		val countMap: MutableMap<String, Int> = HashMap()
		// Each VIP-profile rule is credited only to the first profile, in box.vipProfiles order,
		// whose key is in its scopes, even when its scopes name several profiles.
		rules.filter { it.scopeType == PolicyRuleScopeType.VIP_PROFILE }
			.forEach { rule ->
				box.vipProfiles
					.firstOrNull { rule.scopes.contains(it.key) }
					?.let {
						if (itemsMap.containsKey(it.key)) {
							countMap[it.key] = countMap[it.key]!! + 1
						} else {
							itemsMap[it.key] = it
							countMap[it.key] = 1
						}
					}
			}
		return itemsMap.map { RuleApplyToCount(it.value, countMap[it.key]!!) }
			.sortedBy { it.applyItem?.key }
	}

	/**
	 * Matches UPnP device-port rules whose target or interface target equals the item's target
	 * string.
	 */
	fun getUPNPBlockRule(upnp: FWUpnp.FWUpnpItem): List<FWPolicyRule> {
		val target = upnp.getTarget()
		return listPolicyRules.filter {
			it.type == FWPolicyRule.RULE_TYPE_UPNP && (it.target == target || it.iTarget == target)
		}
	}

	/**
	 * An empty protocol on the rule matches any mapping protocol. The rule's localPort must equal
	 * the mapping's toPort, and its scopes must name the mapping's key.
	 */
	fun getPortForwardingAllowRules(
		box: FWBox,
		portMapping: PortMapping,
	) = validNormalRules(box).filter {
		(it.protocol.isEmpty() || it.protocol == portMapping.protocol) &&
			it.localPort == portMapping.toPort &&
			it.scopes.contains(portMapping.key) &&
			it.action == "allow"
	}

	/**
	 * Same test over a list the caller supplies, so unlike the box overload no validity or
	 * grouping filter is applied.
	 */
	fun getPortForwardingAllowRules(
		allRules: List<FWPolicyRule>,
		portMapping: PortMapping,
	) = allRules.filter {
		(it.protocol.isEmpty() || it.protocol == portMapping.protocol) &&
			it.localPort == portMapping.toPort &&
			it.scopes.contains(portMapping.key) &&
			it.action == "allow"
	}

	/**
	 * DMZ allow rules have no local port, name the DMZ host's key in scopes, and allow either
	 * inbound or both-way traffic.
	 */
	fun getDMZHostAllowRules(
		box: FWBox,
		dmz: DMZHost,
	) = validNormalRules(box).filter {
		it.localPort.isEmpty() && it.scopes.contains(dmz.key) &&
			setOf("inbound", "bidirection").contains(it.direction) &&
			it.action == "allow"
	}

	/**
	 * UPnP port-forwarding allow rules; upnp is only set during parsing when purpose is
	 * port_forwarding.
	 */
	fun getUPNPWhitelist() =
		listPolicyRules.filter {
			it.purpose == "port_forwarding" && it.upnp && it.action == "allow"
		}

	/**
	 * Enabling builds a create command for a device-scoped, both-way block on the active-protect
	 * category, passing -1 as the first argument. Disabling deletes only the first matching rule's
	 * pid, and returns null when there is none.
	 */
	fun buildEnableCyberSecurityActiveProtectRulesCommand(enable: Boolean): FWCommand? {
		var command: FWCommand? = null
		if (enable) {
			command =
				FWPolicyApi.buildCreatePolicyCommand(
					-1,
					FWPolicyRules.FWPolicyInputData(
						ScopeData(PolicyRuleScopeType.DEVICE),
						"category",
						CategoryType.ACTIVE_PROTECT.value,
						null,
						InternetDirection.Bidirectional,
						TargetCategoryData(BlockDomainMode.Default),
						"block",
					),
				)
		} else {
			val cyberSecurityActiveProtectRules = getCyberSecurityActiveProtectRules()
			if (cyberSecurityActiveProtectRules.isNotEmpty()) {
				command = FWPolicyApi.buildDeletePolicyCommand(true, cyberSecurityActiveProtectRules[0])
			}
		}
		return command
	}

	/**
	 * Collects the pid of every active-protect category rule in list order.
	 */
	fun getCyberSecurityActiveProtectRules(): MutableList<String?> {
		val list = mutableListOf<String?>()
		for (policyRule in listPolicyRules) {
			if (policyRule.isCyberSecurityActiveProtectRule()) {
				list.add(policyRule.pid)
			}
		}
		return list
	}

	/**
	 * Drops every rule that isSameRule finds equal to otherRule, including otherRule itself if it
	 * is in the list.
	 */
	fun removeSameRule(otherRule: FWPolicyRule) {
		listPolicyRules.removeAll { it.isSameRule(otherRule) }
	}

	/**
	 * Pairs an apply target with the number of rules that point at it; the builders in this class
	 * set count once.
	 */
	data class RuleApplyToCount(val applyItem: IFWPolicyHolder?, var count: Int)

	/**
	 * One policy rule as sent by the box. Most fields are filled only by parseFromJson, which also
	 * keeps the source object in raw; groupRules is filled by the grouping code when this instance
	 * stands for a merged app or QoS entry.
	 */
	class FWPolicyRule : IFWData, ISearchableItem, IMigrateItem, IRouteRule {
		/**
		 * timestamp, activatedTime, statsResetTs and idleTs are epoch seconds held as doubles.
		 * latestTs uses updatedTime in place of timestamp, so the two share a unit.
		 */
		override var timestamp: Double = 0.0
		var updatedTime: Long = 0L
		var activatedTime: Double = 0.0
		var statsResetTs: Double = 0.0
		var idleTs: Double = 0.0
		var alarmTimestamp: Long = 0L

		var alarmMessage: String? = null
		var flowDescription: String? = null
		var reason: String? = null
		var appRuleID: String? = null
		var pid: String? = null
		var type: String = ""
		var target: String = ""
		var direction: String = ""
		var target_name: String? = null
		var target_ip: String? = null
		var method: String? = null

		var iTarget: String = ""
		var aid: String? = null

		var pDestId: String? = null

		var alarmType: String? = null

		var noticeType: String = ""

		var appName: String = ""
		val scopes = mutableListOf<String>()
		val targetKeys = mutableListOf<String>()
		var scopeType = PolicyRuleScopeType.DEVICE
		var duration: Long = 0L
		var cronTime: String? = null
		var notes: String = ""
		var expire: Long = 0
		var category: String? = null
		var enabled = true
		var raw: JSONObject? = null
		var action: String = ""
		var purpose: String = ""
		var localPort: String = ""
		var targetList: String = ""
		var remotePort: String = ""
		var protocol: String = ""
		var upnp = false
		/**
		 * NaN means no limit: optDouble returns NaN for a missing key, and getMessage2 then shows
		 * no value for that direction.
		 */
		var rateLimit: Double = Double.NaN
		var trafficDirection: String = ""
		/**
		 * Starts at 4, but parseFromJson replaces a missing or zero value with
		 * QosPriority.Default.
		 */
		var priority: Int = 4
		var hitCount: Long = 0L
		var lastHitTs: Long = 0L
		var dnsmasqOnly: Boolean = false
		var wanUUID: String = ""
		var mspRid: String = ""
		var mspId: String = ""
		/**
		 * Set as a side effect of getApplyTo when a host resolves, and read by match.
		 */
		private var applyToIP: String? = null
		/**
		 * Members of a merged entry, this rule included. A ConcurrentLinkedQueue, so iterating it
		 * while the grouping code clears and refills it does not throw
		 * ConcurrentModificationException.
		 */
		val groupRules = ConcurrentLinkedQueue<FWPolicyRule>()
		var qdisc = ""
		var resolver: String = ""
		var snatIP: String = ""
		var owanUUID: String = ""
		var routeType: String = ""
		var appTimeUsage: FWAppTimeUsage? = null

		fun getBlockDomainMode(): BlockDomainMode = BlockDomainMode.getByValue(dnsmasqOnly)

		fun isCyberSecurityActiveProtectRule(): Boolean =
			"category" == type && CategoryType.ACTIVE_PROTECT.value == target

		fun isBlock(): Boolean = action.isEmpty() || action == "block"

		fun isAppBlock(): Boolean = action == "app_block"

		fun isMSPRule(): Boolean = mspRid.isNotEmpty() || mspId.isNotEmpty()

		/**
		 * The app rule id when present, otherwise pid, otherwise an empty string.
		 */
		val idOrAppId: String get() = (if (appRuleID.isNullOrEmpty()) pid else appRuleID) ?: ""

		fun isMSPGlobalRule(): Boolean = mspRid.isNotEmpty()

		fun isFamilyRule(): Boolean = purpose == "family"

		fun isMeshRule(): Boolean = mspId.isNotEmpty() && purpose == "mesh"

		/**
		 * An auto rule is either the active-protect bundle or an intel alarm with method auto.
		 */
		fun isAuto(): Boolean = isCyberSecurityActiveProtectRule() || (AUTO == method && ALARM_TYPE_INTEL == alarmType)

		/**
		 * For merged app rules, the hits of all members are summed; before grouping has run the
		 * queue is empty and this gives 0.
		 */
		val realHitCount: Long get() = if (appRuleID.isNullOrEmpty()) hitCount else groupRules.sumOf { it.hitCount }

		fun getActionIcon(): Int {
			if (isAppBlock()) {
				return R.drawable.ic_time_limit
			}
			if (action == RuleAction.ALLOW.value) {
				return R.drawable.ic_allow
			}
			return R.drawable.ic_deny
		}

		val actionTitle: String get() {
			if (isAppBlock()) {
				return LocalizationUtil.getString(R.string.action_app_block)
			}
			if (action == RuleAction.ALLOW.value) {
				return LocalizationUtil.getString(R.string.policy_allow)
			}
			return LocalizationUtil.getString(R.string.policy_block)
		}

		/**
		 * For app rules this is the latest hit among the members, and 0 when the queue is empty.
		 */
		val realLastHitTs: Long get() = if (appRuleID.isNullOrEmpty()) lastHitTs else groupRules.maxOfOrNull { it.lastHitTs } ?: 0L

		/**
		 * Resets stats locally only, stamping the current time in seconds. For an app rule each
		 * member is reset, and this instance is reset only if it is itself in the queue.
		 */
		fun resetRuleStats() {
			val currentTs = System.currentTimeMillis() / 1000.0
			if (appRuleID.isNullOrEmpty()) {
				lastHitTs = 0L
				hitCount = 0L
				statsResetTs = currentTs
			} else {
				groupRules.forEach {
					it.lastHitTs = 0L
					it.hitCount = 0L
					it.statsResetTs = currentTs
				}
			}
		}

		/**
		 * A pause counts as in effect when idleTs is 0, lies in the future, or is positive but
		 * older than the group's lastUpdatedTs. For example, with lastUpdatedTs 500 and the clock
		 * at 900, an idleTs of 400 or 1000 is valid, while 600 is not.
		 */
		fun idleTsValid(group: FWGroup): Boolean {
			val currentTs = System.currentTimeMillis() / 1000.0
			return (idleTs > 0 && idleTs < group.lastUpdatedTs) || idleTs == 0.0 || idleTs > currentTs
		}

		/**
		 * For app_block, the appTimeUsage period is read as a five-field UNIX cron, and its next
		 * run after now in zoneId becomes the Until time. A null or unparsable period, or no next
		 * run, is logged and yields an empty string.
		 */
		fun getBlockOnScheduleText(zoneId: ZoneId): String {
			val schedule = Schedule(this)
			if (action == "app_block") {
				try {
					val cron: Cron =
						CronParser(
							CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX),
						).parse(appTimeUsage?.period)
					val executionTime: Optional<ZonedDateTime> = ExecutionTime.forCron(cron).nextExecution(ZonedDateTime.now(zoneId))
					return "Until " + FormatUtil.formatTimeText(executionTime.get().toEpochSecond().toDouble())
				} catch (exception: Exception) {
					Logger.e("${exception}")
				}
				return ""
			}

			// Other rules use the schedule's shortcut text, prefixed with Until when a positive
			// expire is set.
			return if (expire > 0L) "Until ${schedule.getShortCutText()}" else schedule.getShortCutText()
		}

		val scheduleText: String get() {
			if (action == "app_block") {
				val schedule = Schedule(this)
				return schedule.getQuotaText()
			}
			val schedule = Schedule(this)
			return schedule.getShortCutText()
		}

		/**
		 * Ranks a rule by how wide its scope is and by its action, using only the first target
		 * key. No target keys adds 6, an intf key adds 4, a tag, userTag or vip key adds 2, and a
		 * wg_peer or any other key adds 0; block or app_block then adds 1. For example, a
		 * network-wide block scores 7 and an allow on one tag scores 2.
		 */
		fun getRank(): Int {
			var rank = 0
			if (targetKeys.isNotEmpty()) {
				val targetKey = targetKeys[0]
				if (targetKey.startsWith("tag:") || targetKey.startsWith("userTag:") || targetKey.startsWith("vip:")) {
					rank += 2
				} else if (targetKey.startsWith("intf:")) {
					rank += 4
				} else if (targetKey.startsWith("wg_peer:")) {
				}
			} else {
				rank += 6
			}
			if (isBlock() || action == "app_block") {
				rank += 1
			}
			return rank
		}

		fun isPaused(box: FWBox) = !enabled && idleTsValid(box.group)

		/**
		 * Checks in order: allow rules are always off, then paused, then off when not active now,
		 * then global when there are no target keys. Otherwise the first key decides: a tag key is
		 * ON for an FWTag holder and GROUP_ON otherwise, userTag is GROUP_ON, intf is ON for an
		 * FWNetwork holder and NETWORK_ON otherwise, and any other key is ON.
		 */
		fun getPolicyStatusType(
			box: FWBox,
			holder: IFWPolicyHolder,
		): FWPolicyStatusType2 {
			if (action == "allow") {
				return FWPolicyStatusType2.BLOCK_OFF
			} else if (isPaused(box)) {
				return FWPolicyStatusType2.BLOCK_PAUSED
			}
			return if (!isWorkingNow(box, box.zoneId)) {
				FWPolicyStatusType2.BLOCK_OFF
			} else if (targetKeys.isEmpty()) {
				FWPolicyStatusType2.BLOCK_GLOBAL_ON
			} else {
				targetKeys[0].let {
					if (it.startsWith("tag:")) {
						if (holder is FWTag) {
							FWPolicyStatusType2.BLOCK_ON
						} else {
							FWPolicyStatusType2.BLOCK_GROUP_ON
						}
					} else if (it.startsWith("userTag:")) {
						FWPolicyStatusType2.BLOCK_GROUP_ON
					} else if (it.startsWith("intf:")) {
						if (holder is FWNetwork) {
							FWPolicyStatusType2.BLOCK_ON
						} else {
							FWPolicyStatusType2.BLOCK_NETWORK_ON
						}
					} else {
						FWPolicyStatusType2.BLOCK_ON
					}
				}
			}
		}

		/**
		 * A paused rule is never working. Without a cron time the rule counts as working whenever
		 * expire is not negative; expire is not compared with the clock here.
		 */
		fun isWorkingNow(
			box: FWBox,
			zoneId: ZoneId,
		): Boolean {
			if (!enabled && idleTsValid(box.group)) {
				return false
			}
			// The let body ends in Unit rather than null, so the elvis branch below runs only when
			// cronTime is null or empty, never after a cron check has failed.
			cronTime?.takeIf { it.isNotEmpty() }?.let {
				try {
					val cron: Cron =
						CronParser(
							CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX),
						).parse(cronTime)
					// The window opens at the last cron run before now and lasts duration seconds,
					// or one day when duration is 0. For example, cron 0 20 * * * with duration
					// 3600 is working from 20:00 to 21:00 in zoneId; with duration 0 it runs until
					// 20:00 the next day.
					val executionTime: Optional<ZonedDateTime> = ExecutionTime.forCron(cron).lastExecution(ZonedDateTime.now(zoneId))
					val lastTs = executionTime.get().toEpochSecond()
					val curTs = System.currentTimeMillis() / 1000
					val actualDuration = if (duration > 0L) duration else 24 * 60 * 60L
					Logger.d("isWorkingNow: cronTime $lastTs, $curTs, $actualDuration")
					val isWorking = lastTs <= curTs && curTs <= lastTs + actualDuration
					if (action != "app_block") {
						return isWorking
					}
					// For app_block, true needs a working window, a positive quota and an FWTag
					// scope whose used time for the app has reached the quota; every other case
					// falls through to false.
					val quota = appTimeUsage?.quota ?: 0
					// an app block only takes effect once the group has used up its quota
					if (isWorking && quota > 0) {
						val device = getRelatedDeviceGroup(box)
						if (device is FWTag) {
							if (device.getUsedQuotas(appTimeUsage?.app ?: "") >= quota) {
								return true
							}
						}
					}
				} catch (exception: Exception) {
					Logger.e("${exception}")
				}
			} ?: run {
				if (expire >= 0L) {
					return true
				}
			}
			return false
		}

		/**
		 * Maps the rule to a typed target for editing. A non-empty app rule id wins over type;
		 * otherwise type picks the data class. Types not handled here, such as deviceAppPort, give
		 * null.
		 */
		fun getTarget_2(): PolicyTarget? {
			if (!appRuleID.isNullOrEmpty()) {
				return PolicyTarget(
					RuleTargetType.TARGET_APP,
					TargetAppData(appName, BlockDomainMode.getByValue(dnsmasqOnly)),
				)
			}
			this.type.let {
				if (it == RULE_TYPE_DEVICE) {
					return PolicyTarget(RuleTargetType.TARGET_DEVICE, TargetDeviceData(target))
				} else if (RULE_TYPE_IP == it) {
					return PolicyTarget(RuleTargetType.TARGET_IP, getTargetWithPort())
				} else if (RULE_TYPE_DNS == it) {
					return PolicyTarget(RuleTargetType.TARGET_DOMAIN, TargetDomainData(getTargetWithPort(), getBlockDomainMode()))
				} else if (RULE_TYPE_MAC == it) {
					return PolicyTarget(
						RuleTargetType.TARGET_INTERNET,
						TargetInternetData(
							InternetDirection.getByValue(direction),
							if (dnsmasqOnly) BlockDomainMode.DomainOnly else BlockDomainMode.Default,
						),
					)
				} else if (RULE_TYPE_NET == it) {
					return PolicyTarget(RuleTargetType.TARGET_NET, getTargetWithPort())
				} else if (RULE_TYPE_CATEGORY == it) {
					// A category rule becomes an app target for app_block, a list target when
					// targetList is 1, and otherwise a category parsed from target.
					if (action == "app_block") {
						return PolicyTarget(
							RuleTargetType.TARGET_APP,
							TargetAppData(
								appTimeUsage?.app ?: target.replace("TLX-fw-", ""),
								BlockDomainMode.getByValue(dnsmasqOnly),
							),
						)
					}
					if (targetList == "1") {
						return PolicyTarget(RuleTargetType.TARGET_LIST, TargetListData(getBlockDomainMode(), target))
					}
					return PolicyTarget(RuleTargetType.parse(target), TargetCategoryData(getBlockDomainMode()))
				} else if (RULE_TYPE_INTRANET == it) {
					return PolicyTarget(RuleTargetType.TARGET_INTRANET, TargetIntranetData(InternetDirection.getByValue(direction)))
				} else if (RULE_TYPE_UPNP == it) {
					// UPNPItem is built from target here rather than getTargetValue, and missing
					// parts become empty strings.
					UPNPItem(target).let {
						return PolicyTarget(
							RuleTargetType.TARGET_DEVICE_PORT,
							TargetDevicePortData(it.mac ?: "", it.port ?: "", it.protocol ?: ""),
						)
					}
				} else if (RULE_TYPE_COUNTRY == it) {
					return PolicyTarget(
						RuleTargetType.TARGET_COUNTRY,
						TargetCountryData(target),
					)
				} else if (RULE_TYPE_REMOTE_PORT == it) {
					return PolicyTarget(
						RuleTargetType.TARGET_REMOTE_PORT,
						TargetRemotePortData(target, protocol),
					)
				} else if (RULE_TYPE_NETWORK == it) {
					return PolicyTarget(
						RuleTargetType.TARGET_NETWORK,
						TargetNetworkData(target, direction = InternetDirection.getByValue(direction)),
					)
				}
			}
			return null
		}

		/**
		 * Two rules are the same only when they have equal type and equal non-null alarmType. They
		 * must also match on ports, protocol, list flag, route type, resolver, SNAT IP, outgoing
		 * WAN, target, traffic direction and scope set. pid, action and schedule are not compared.
		 */
		fun isSameRule(otherRule: FWPolicyRule): Boolean {
			if (type == otherRule.type) {
				alarmType?.let {
					if (it == otherRule.alarmType &&
						remotePort == otherRule.remotePort &&
						localPort == otherRule.localPort &&
						protocol == otherRule.protocol &&
						targetList == otherRule.targetList &&
						routeType == otherRule.routeType &&
						resolver == otherRule.resolver &&
						snatIP == otherRule.snatIP &&
						owanUUID == otherRule.owanUUID &&
						target == otherRule.target &&
						isSameScope(otherRule) &&
						isSameBandwidthLimit(otherRule)
					) {
						return true
					}
				}
			}
			return false
		}

		private fun isSameScope(otherRule: FWPolicyRule): Boolean {
			if (scopes.size != otherRule.scopes.size) {
				return false
			}
			// Both scope lists are sorted in place before the element-wise check, so the call
			// reorders scopes on both rules.
			scopes.sort()
			otherRule.scopes.sort()
			val size = scopes.size
			for (i in 0 until size) {
				if (scopes[i] != otherRule.scopes[i]) {
					return false
				}
			}
			return true
		}

		private fun isSameBandwidthLimit(otherRule: FWPolicyRule): Boolean = trafficDirection == otherRule.trafficDirection

		/**
		 * Auto rules (method auto in any case) use the auto-block description, and developer mode
		 * appends the pid. Any exception gives an empty string.
		 */
		val createdTimeMessage: String get() {
			try {
				var res =
					FormatUtil.formatTimeToRelative(timestamp.toLong()).let {
						if (AUTO.equals(method, true)) {
							return@let LocalizationUtil.getString(R.string.policy_autoblock_description, it)
						}
						return@let LocalizationUtil.getString(R.string.policy_block_description, it)
					}
				if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
					res += " ($pid)"
				}
				return res
			} catch (exception: Exception) {
				exception.printStackTrace()
			}
			return ""
		}

		private fun getTargetWithPort(): FWTargetWithPort = FWTargetWithPort(target, protocol, remotePort)

		/**
		 * An app rule is titled with the name of the item from
		 * context.store.getTargetListItems(box.gid) whose id equals appName, falling back to
		 * appName. Otherwise type picks the title, and a type not handled falls back to the UPnP
		 * alarm port text or an empty string.
		 */
		fun getTitle(box: FWBox): String {
			val context = MainApplication.appContext
			appRuleID?.takeIf { appId -> appId.isNotEmpty() }?.let {
				return context.store
					.getTargetListItems(box.gid)
					.firstOrNull { targetListItem -> targetListItem.id == appName }
					?.name ?: appName
			}
			return if (RULE_TYPE_MAC == type) {
				InternetDirection.getByValue(direction).getLocalizedString(RuleTargetType.TARGET_INTERNET)
			} else if (RULE_TYPE_DEVICE == type) {
				box.getDeviceByTargetKey(target)?.name2 ?: ""
			} else if (RULE_TYPE_INTRANET == type) {
				InternetDirection.getByValue(direction).getLocalizedString(RuleTargetType.TARGET_INTRANET)
			} else if (RULE_TYPE_NETWORK == type) {
				InternetDirection.getByValue(direction).getLocalizedString(RuleTargetType.TARGET_NETWORK, box.getNetworkByKey(target)?.name)
			} else if (RULE_TYPE_CATEGORY == type) {
				// Looks the app up in OnlineConfigManager's apps map by appTimeUsage.app, falling
				// back to the raw app key, or to target when appTimeUsage is absent.
				if (action == "app_block") {
					if (appTimeUsage != null) {
						OnlineConfigManager.getInstance().getAppsMap(context)[appTimeUsage!!.app]?.name ?: appTimeUsage!!.app
					} else {
						target
					}
				} else if (RuleTargetType.buildInCategories.contains(target)) {
					LocalizationUtil.getString("policy_category_$target")
				} else {
					context.store
						.getTargetListItems(box.gid)
						.firstOrNull { it.id == target }
						?.let { it.name } ?: target
				}
			} else if (RULE_TYPE_DNS == type || RULE_TYPE_IP == type || RULE_TYPE_NET == type) {
				(if (localPort.isNotEmpty()) true else false).let { isPort ->
					getTargetWithPort().getValue(isPort)
				}
			} else if (RULE_TYPE_UPNP == type) {
				try {
					// Reads the UPnP target from iTarget when set. Without a MAC the raw target is
					// shown; otherwise the protocol and port go through a template. Failures,
					// including a null protocol or port, are logged and give empty text.
					UPNPItem(getTargetValue()).let {
						if (TextUtils.isEmpty(it.mac)) {
							target
						} else {
							LocalizationUtil.getStringMustache(
								R.string.rule_devicePort_target_template,
								"protocol",
								it.protocol!!.uppercase(Locale.getDefault()),
								"port",
								it.port!!,
							)
						}
					}
				} catch (exception: Exception) {
					Logger.e(exception.message.toString())
					""
				}
			} else if (RULE_TYPE_COUNTRY == type) {
				LocalizationUtil.getCountryName(target)
			} else if (RULE_TYPE_REMOTE_PORT == type) {
				if (protocol.isEmpty()) "Remote Port $target" else "Remote Port ${protocol.uppercase(Locale.getDefault())} $target"
			} else if (alarmType == ALARM_UPNP) {
				// raw is dereferenced with !!, which holds for parsed rules because parseFromJson
				// stores the source object first.
				val port = raw!!.optString("p.upnp.private.port")
				val protocol = raw!!.optString("p.upnp.protocol")
				if (protocol.isNullOrEmpty()) port else "${protocol.uppercase(Locale.getDefault())} $port"
			} else {
				""
			}
		}

		/**
		 * alarmMessage wins, with each %@ replaced by the relative time of alarmTimestamp; then
		 * flowDescription; otherwise an empty string. Parsing stores empty strings for missing
		 * keys, so both checks treat an absent key as empty.
		 */
		fun getDescription(): String? =
			if (!TextUtils.isEmpty(alarmMessage)) {
				alarmMessage!!.replace("%@", FormatUtil.formatTimeToRelative(alarmTimestamp))
			} else if (!TextUtils.isEmpty(flowDescription)) {
				flowDescription
			} else {
				""
			}

		/**
		 * Builds the display text for what a rule applies to, chosen by scope type. Device scope
		 * names the host found by MAC and records its IP in applyToIP. A device key that finds no
		 * host leaves the text empty, while an empty key reads as all devices. isDirtyRule treats
		 * an empty result as a rule whose scope is gone.
		 */
		fun getApplyTo(box: FWBox): String {
			var applyTo = ""
			if (scopeType == PolicyRuleScopeType.DEVICE) {
				getRelatedHost(box)?.let {
					applyTo = it.getName()
					applyToIP = it.ip
				} ?: run {
					if (getRelatedDeviceKey().isEmpty()) {
						applyTo = LocalizationUtil.getString(R.string.main_policy_detail_device_allDevices)
					}
				}
			} else if (setOf(PolicyRuleScopeType.DEVICE_GROUP, PolicyRuleScopeType.USER).contains(scopeType)) {
				getRelatedDeviceGroup(box)?.let { (it as ApplyItem).getName() }?.let {
					applyTo = it
				}
			} else if (scopeType == PolicyRuleScopeType.INTERFACE) {
				// Interface scope joins the names of the matching networks. In router mode WAN
				// networks are left out, so a rule on WANs only gets empty text.
				val networks =
					box.networkConfig
						?.networks
						?.filter { scopes.contains(it.intf.uuid) } ?: arrayListOf()
				applyTo =
					if (box.isRouterMode) {
						networks.filter { it !is FWWanNetwork }.joinToString(transform = { it.getName().orEmpty() })
					} else {
						networks.joinToString(transform = { it.getName().orEmpty() })
					}
			} else if (scopeType == PolicyRuleScopeType.VPN_DEVICE) {
				applyTo = box.getVPNDevices().filter { scopes.contains(it.key) }.joinToString(transform = { it.ip })
			} else if (scopeType == PolicyRuleScopeType.VIP_PROFILE) {
				applyTo = box.vipProfiles.filter { scopes.contains(it.key) }.joinToString(transform = { it.getName().orEmpty() })
			}
			// A local port appends text such as ", TCP Local Port 22" after the target name;
			// nothing is added when the name is empty.
			if (applyTo.isNotEmpty() && localPort.isNotEmpty()) {
				applyTo += ", "
				if (protocol.isNotEmpty()) {
					applyTo += "${protocol.uppercase(Locale.getDefault())} "
				}
				applyTo += "Local Port $localPort"
			}
			return applyTo
		}

		/**
		 * Normal rules are allow, block and app_block, plus an empty action; parseFromJson already
		 * turns an empty action into block when a pid exists.
		 */
		fun isRule(): Boolean {
			return action.isEmpty() || setOf("allow", "block", "app_block").contains(action)
		}

		/**
		 * Port-forwarding and DMZ allow rules get generated notes that name getApplyTo, and the
		 * DMZ wording switches to IP Address when the target is a VIP profile. Family rules get a
		 * fixed note; every other rule returns its stored notes.
		 */
		fun getNotes(box: FWBox): String {
			return if (action == "allow" && purpose == "port_forwarding") {
				LocalizationUtil.getStringMustache(
					R.string.main_policy_detail_notes_portwarding,
					"protocol",
					protocol.uppercase(Locale.getDefault()),
					"port",
					localPort,
					"device",
					getApplyTo(box),
				)
			} else if (action == "allow" && purpose == "dmz") {
				if (getApplyToItem(box) is FWVIPProfile) {
					"IP Address ${getApplyTo(box)} is allowed on Firewall by DMZ."
				} else {
					"Device ${getApplyTo(box)} is allowed on Firewall by DMZ."
				}
			} else if (isFamilyRule()) {
				"Created by Family Protect."
			} else {
				notes
			}
		}

		/**
		 * No cron time and no positive expire.
		 */
		fun isAlways() = cronTime.isNullOrEmpty() && expire <= 0

		/**
		 * Builds the subtitle line. DNS address rules show only their resolver. QoS rules list
		 * upload and download limits from the merged members (or this rule alone when ungrouped)
		 * and then the schedule type. Any trafficDirection other than download counts as upload,
		 * and a later member overrides an earlier one in the same direction.
		 */
		fun getMessage2(
			box: FWBox,
			ignoreDirection: Boolean = false,
			withNotes: Boolean = false,
		): String {
			if (action == "address") {
				return LocalizationUtil.getStringMustache(
					R.string.policy_dns_rule_subtitle,
					"resolve",
					resolver,
				)
			}
			val schedule = Schedule(this)
			var message = schedule.typeDisplay
			if (action == "qos") {
				val rules = groupRules.toMutableList()
				rules.ifEmpty { rules.add(this) }
				var uploadLimit = ""
				var downloadLimit = ""
				rules.forEach { rule ->
					if (rule.trafficDirection == "download") {
						if (rule.rateLimit.isNaN()) {
							downloadLimit = ""
						} else {
							downloadLimit = HumanReadbilityUtil.formatLimitRate(rule.rateLimit)
						}
					} else {
						if (rule.rateLimit.isNaN()) {
							uploadLimit = ""
						} else {
							uploadLimit = HumanReadbilityUtil.formatLimitRate(rule.rateLimit)
						}
					}
				}
				val contents = mutableListOf<String>()
				if (uploadLimit.isNotEmpty()) {
					contents.add(
						"${LocalizationUtil.getString(R.string.policy_traffic_direction_upload_limit)}: $uploadLimit",
					)
				}
				if (downloadLimit.isNotEmpty()) {
					contents.add(
						"${LocalizationUtil.getString(R.string.policy_traffic_direction_download_limit)}: $downloadLimit",
					)
				}
				contents.add(message)
				return contents.joinToString(", ")
			} else if (action == "app_block") {
				message = schedule.getQuotaText()
			}
			// A paused rule with a future idleTs shows its resume time in place of the schedule
			// text.
			val currentTs = System.currentTimeMillis() / 1000.0
			if (!enabled && idleTs > currentTs) {
				message = "Paused until ${FormatUtil.formatTimeText(idleTs)}"
			}
			// For allow rules, an empty direction is written back to the field as bidirection
			// before the direction label is built, so this call changes the rule.
			if (action == "allow" && !ignoreDirection) {
				if (direction.isEmpty()) {
					direction = InternetDirection.Bidirectional.value
				}
				message = "${LocalizationUtil.getString("main_policy_create_target_direction_$direction")}, $message"
			}
			if (withNotes) {
				val notes = getNotes(box)
				if (notes.isNotEmpty()) {
					message = "$message\n$notes"
				}
			}
			return message
		}

		/**
		 * UPnP, MSP, port-forwarding, DMZ and family rules are read only. So is a both-way
		 * internet block on a device that belongs to a group or user.
		 */
		fun canEdit(box: FWBox): Boolean {
			if (type == RULE_TYPE_UPNP) {
				return false
			}
			if (isMSPRule()) {
				return false
			}
			if (setOf("port_forwarding", "dmz", "family").contains(purpose)) {
				return false
			}
			val related = getRelatedHost(box)
			if (action == "block" &&
				related?.getGroupOrUser(box) != null &&
				isInternetTarget(related.key) &&
				direction == InternetDirection.Bidirectional.value
			) {
				return false
			}
			return true
		}

		fun canDelete(): Boolean = !isMSPRule() && !isFamilyRule()

		/**
		 * Port-forwarding and DMZ rules can be scheduled even though canEdit refuses them.
		 */
		fun canSchedule(box: FWBox): Boolean {
			if (setOf("port_forwarding", "dmz").contains(purpose)) {
				return true
			}
			return canEdit(box)
		}

		fun canPause(): Boolean {
			if (isMSPRule()) {
				return false
			}
			if (isFamilyRule()) {
				return false
			}
			return true
		}

		/**
		 * An always-on, network-wide block of inbound internet traffic with no local port.
		 */
		fun isFirewallRule(): Boolean =
			direction == "inbound" &&
				type == RULE_TYPE_MAC &&
				action == "block" &&
				isAllDevicesRule() &&
				localPort.isEmpty() &&
				isAlways()

		private val needHide: Boolean
			get() = upnp

		fun isAllDevicesRule() = targetKeys.isEmpty() && !needHide

		/**
		 * A rule is dirty when its apply-to text is empty. A network-target rule is also dirty
		 * when its network key does not resolve, or when it resolves to a WAN in router mode.
		 * Dirty rules are dropped from the normal, QoS, route and global-block views.
		 */
		fun isDirtyRule(box: FWBox): Boolean {
			if (getApplyTo(box) == "") {
				return true
			}
			val ruleType = getRuleType()
			if (RULE_TYPE_NETWORK == ruleType) {
				val network = box.getNetworkByKey2(target)
				if (box.isRouterMode && network is FWWanNetwork) {
					return true
				}
				return network == null
			} else if (RULE_TYPE_CATEGORY == ruleType) {
				return false
			}
			return false
		}

		/**
		 * Searches hosts by MAC using the device key; VPN device keys are passed the same way.
		 */
		private fun getRelatedHost(box: FWBox) =
			getRelatedDeviceKey().let { key ->
				if (key.isNotEmpty()) box.mHosts.searchByMac(key) else null
			}

		private fun getRelatedDevice(box: FWBox) = box.getDeviceByKey(getRelatedDeviceKey())

		/**
		 * Prefers a device, then a group, user or network, then the first VIP profile named in
		 * scopes.
		 */
		fun getApplyToItem(box: FWBox): IFWPolicyHolder? {
			var applyTo = getRelatedDevice(box) ?: getRelatedDeviceGroup(box)
			if (applyTo == null && scopeType == PolicyRuleScopeType.VIP_PROFILE) {
				applyTo = box.vipProfiles.firstOrNull { scopes.contains(it.key) }
			}
			return applyTo
		}

		/**
		 * Only the first scope is used. A device group resolves to its tag's user when getUser
		 * returns one, and to the tag itself otherwise. User and interface scopes look up userTags
		 * and networksMap, and other scope types give null.
		 */
		fun getRelatedDeviceGroup(box: FWBox): IFWPolicyHolder? {
			val scopeKey = scopes.getOrNull(0) ?: ""
			if (scopeKey.isEmpty()) {
				return null
			}
			var getRelatedDeviceName: IFWPolicyHolder? = null
			if (scopeType == PolicyRuleScopeType.DEVICE_GROUP) {
				val tag = box.tags[scopeKey]
				getRelatedDeviceName = tag?.getUser(box) ?: tag
			} else if (scopeType == PolicyRuleScopeType.USER) {
				getRelatedDeviceName = box.userTags[scopeKey]
			} else if (scopeType == PolicyRuleScopeType.INTERFACE) {
				getRelatedDeviceName = box.networkConfig?.networksMap?.get(scopeKey)
			}
			return getRelatedDeviceName
		}

		/**
		 * Only device and VPN-device scopes have a key, normally the first scope. Without scopes,
		 * a UPnP rule yields the MAC from its target only when MAC, port and protocol all parse. A
		 * mac rule yields its target unless that is tag in any case, and a parse failure leaves
		 * the key empty.
		 */
		fun getRelatedDeviceKey(): String {
			var key = ""
			if (scopeType != PolicyRuleScopeType.DEVICE && scopeType != PolicyRuleScopeType.VPN_DEVICE) {
				return ""
			}
			if (scopes.size > 0) {
				key = scopes[0]
			} else if (getTargetValue().isNotEmpty()) {
				if (type == RULE_TYPE_UPNP) {
					try {
						UPNPItem(getTargetValue()).let {
							return if (it.mac == null || it.port == null || it.protocol == null) "" else it.mac ?: key
						}
					} catch (exception: Exception) {
					}
				} else if (!target.equals("tag", ignoreCase = true)) {
					// Types other than mac keep the empty key.
					key = if (RULE_TYPE_MAC == type) target else key
				}
			}
			return key
		}

		private val isParentalControlRelated: Boolean
			get() = RULE_TYPE_CATEGORY == getRuleType()

		/**
		 * Returns a drawable name rather than a resource id. The last case builds rule_<type> in
		 * lower case, for example rule_dns or rule_ip.
		 */
		fun getIconId(): String {
			if (!appRuleID.isNullOrEmpty()) {
				return "ic_apps"
			}
			if (type == RULE_TYPE_CATEGORY) {
				return if (RuleTargetType.buildInCategories.contains(target)) {
					"rule_${target.lowercase(Locale.getDefault())}"
				} else {
					"ic_list_alt"
				}
			}
			if (RULE_TYPE_MAC == type) {
				if (localPort.isEmpty()) {
					return "rule_internet"
				}
				return "rule_deviceport"
			} else {
				if (type == RULE_TYPE_REMOTE_PORT) {
					return "rule_deviceport"
				}
				if (type == RULE_TYPE_NETWORK || type == RULE_TYPE_INTRANET) {
					return "network_lan"
				}
			}
			if (type == RULE_TYPE_DEVICE) {
				return "ic_device_other"
			}
			return "rule_${type.lowercase(Locale.getDefault())}"
		}

		/**
		 * Seconds of the last stats reset, or the creation timestamp when the stats have never
		 * been reset.
		 */
		val resetStatsDate get() = if (statsResetTs > 0) statsResetTs.toLong() else timestamp.toLong()

		/**
		 * Fills every field from one rule object and keeps the object in raw; a null object throws
		 * NullPointerException at the first read. optString returns an empty string for missing
		 * keys, so nullable string fields hold empty strings after parsing.
		 */
		override fun parseFromJson(jsonObject: JSONObject?) {
			raw = jsonObject
			timestamp = jsonObject!!.optDouble("timestamp", 0.0)
			updatedTime = jsonObject.optLong("updatedTime", 0)
			activatedTime = jsonObject.optDouble("activatedTime", 0.0)
			statsResetTs = jsonObject.optDouble("statsResetTs", 0.0)
			idleTs = jsonObject.optDouble("idleTs", 0.0)
			hitCount = jsonObject.optLong("hitCount", 0)
			lastHitTs = jsonObject.optLong("lastHitTs", 0)
			alarmTimestamp = jsonObject.optLong("alarmTimestamp")
			alarmMessage = jsonObject.optString("alarmMessage")
			category = jsonObject.optString("category")
			direction = jsonObject.optString("direction")
			expire = jsonObject.optLong("expire")
			// expireTs takes precedence over expire when present.
			if (jsonObject.has("expireTs")) {
				expire = jsonObject.optLong("expireTs")
			}
			qdisc = jsonObject.optString("qdisc")
			resolver = jsonObject.optString("resolver")

			snatIP = jsonObject.optString("snatIP")
			owanUUID = jsonObject.optString("owanUUID")
			routeType = jsonObject.optString("routeType")

			cronTime = jsonObject.optString("cronTime")
			duration = jsonObject.optLong("duration")
			notes = jsonObject.optString("notes")
			wanUUID = jsonObject.optString("wanUUID")
			mspRid = jsonObject.optString("msp_rid")
			mspId = jsonObject.optString("msp_id")
			// The MSP id is read from msp_id, falling back to mspId.
			if (mspId.isEmpty()) {
				mspId = jsonObject.optString("mspId")
			}
			appRuleID = jsonObject.optString("app_uid")
			appName = jsonObject.optString("app_name")

			flowDescription = jsonObject.optString("flowDescription")
			targetList = jsonObject.optString("targetList")
			reason = jsonObject.optString("reason")
			pid = jsonObject.optString("pid")
			type = jsonObject.optString("type")
			target = jsonObject.optString("target")
			// target falls back to target_name when empty.
			if (TextUtils.isEmpty(target)) {
				target = jsonObject.optString("target_name")
			}
			iTarget = jsonObject.optString("if.target")
			aid = jsonObject.optString("aid")
			noticeType = jsonObject.optString("p.noticeType")
			pDestId = jsonObject.optString("p.dest.id")
			target_name = jsonObject.optString("target_name")
			target_ip = jsonObject.optString("target_ip")
			method = jsonObject.optString("method")
			alarmType = jsonObject.optString("alarm_type")
			// A missing action defaults to block; an empty one becomes block only when the rule
			// has a pid.
			action = jsonObject.optString("action", "block")
			if (action.isEmpty() && !pid.isNullOrEmpty()) {
				action = "block"
			}
			// Route rules are always treated as outgoing, whatever direction the object gives.
			if (action == "route") {
				direction = InternetDirection.Outgoing.value
			}
			purpose = jsonObject.optString("purpose")
			dnsmasqOnly = jsonObject.optBoolean("dnsmasq_only")
			rateLimit = jsonObject.optDouble("rateLimit")
			trafficDirection = jsonObject.optString("trafficDirection")
			priority = jsonObject.optInt("priority", QosPriority.Default.value)
			// A priority of 0 is treated like a missing one.
			if (priority == 0) {
				priority = QosPriority.Default.value
			}

			localPort = jsonObject.optString("localPort")
			remotePort = jsonObject.optString("remotePort")
			protocol = jsonObject.optString("protocol")
			// upnp is only read for port forwarding, and accepts either true or 1; for other
			// purposes it keeps its current value.
			if (purpose == "port_forwarding") {
				upnp = jsonObject.optBoolean("upnp") || jsonObject.optInt("upnp") == 1
			}
			if (jsonObject.optJSONObject("appTimeUsage") != null) {
				appTimeUsage =
					FWAppTimeUsage().apply {
						fromJSON(jsonObject.optJSONObject("appTimeUsage"))
					}
			}

			// Scope parsing takes the first source present: tag, then guids, then scope, then a
			// mac or UPnP target. Both lists are cleared first so reparsing does not pile up keys.
			this.scopes.clear()
			this.targetKeys.clear()
			val tag = jsonObject.optJSONArray("tag")
			val guid = jsonObject.optJSONArray("guids")
			// In tag arrays each recognised prefix sets scopeType, so with mixed entries the last
			// recognised one decides; entries with other prefixes are ignored.
			if (tag != null && tag.length() > 0) {
				for (x in 0 until tag.length()) {
					val memberKey = tag.optString(x)
					if (memberKey.startsWith("tag:")) {
						val tagUid = memberKey.replace("tag:", "")
						this.targetKeys.add(memberKey)
						this.scopes.add(tagUid)
						scopeType = PolicyRuleScopeType.DEVICE_GROUP
					} else if (memberKey.startsWith("userTag:")) {
						this.targetKeys.add(memberKey)
						this.scopes.add(memberKey.replace("userTag:", ""))
						scopeType = PolicyRuleScopeType.USER
					} else if (memberKey.startsWith("intf:")) {
						this.targetKeys.add(memberKey)
						this.scopes.add(memberKey.replace("intf:", ""))
						scopeType = PolicyRuleScopeType.INTERFACE
					}
				}
			} else if (guid != null && guid.length() > 0) {
				// guids mean VIP-profile scope if any entry starts with vip:, and VPN-device scope
				// otherwise. The wg_peer: and vip: prefixes are stripped from scopes but kept in
				// targetKeys.
				guid.getStringList().apply {
					targetKeys.addAll(this)
					scopes.addAll(this.map { it.replace("wg_peer:", "").replace("vip:", "") })
					scopeType =
						if (this.any { it.startsWith("vip:") }) {
							PolicyRuleScopeType.VIP_PROFILE
						} else {
							PolicyRuleScopeType.VPN_DEVICE
						}
				}
			} else if (jsonObject.has("scope")) {
				jsonObject.getStringList("scope").apply {
					targetKeys.addAll(this)
					if (this.any { it.startsWith("vip:") }) {
						scopes.addAll(this.map { it.replace("vip:", "") })
						scopeType = PolicyRuleScopeType.VIP_PROFILE
					} else {
						scopes.addAll(this)
						scopeType = PolicyRuleScopeType.DEVICE
					}
				}
			} else if (RULE_TYPE_MAC == type) {
				scopeType = PolicyRuleScopeType.DEVICE
				// A mac rule scopes to its own target unless that is empty or the literal TAG.
				if (target.isNotEmpty() && target != "TAG") {
					targetKeys.add(target)
					scopes.add(target)
				}
			} else if (RULE_TYPE_UPNP == type) {
				scopeType = PolicyRuleScopeType.DEVICE
				try {
					UPNPItem(getTargetValue()).let {
						if (!it.mac.isNullOrEmpty()) {
							targetKeys.add(it.mac!!)
							scopes.add(it.mac!!)
						}
					}
				} catch (exception: Exception) {
					Logger.e(exception.message.toString())
				}
			}
			// Only a disabled value of 1 clears enabled; nothing here sets it back to true.
			if (jsonObject.has("disabled") && jsonObject.optInt("disabled") == 1) {
				enabled = false
			}
		}

		/**
		 * True for a mac rule with no local port whose target or scopes name the key.
		 */
		fun isInternetTarget(key: String) =
			RULE_TYPE_MAC == type &&
				localPort.isEmpty() &&
				(
					target == key ||
						scopes.contains(key)
					)

		/**
		 * A category rule matches through isTargetMatchCategory. A mac rule matches the internet
		 * category only for both-way traffic with no local port. Otherwise a rule matches when its
		 * appName equals the category.
		 */
		fun isMatchCategory(category: String): Boolean {
			if (isParentalControlRelated && isTargetMatchCategory(category)) {
				return true
			} else if (RULE_TYPE_MAC == type && category == CategoryType.INTERNET.value) {
				return localPort.isEmpty() && direction == InternetDirection.Bidirectional.value
			} else if (appName == category) {
				return true
			}
			return false
		}

		/**
		 * Maps the rule to a shortcut category. app_block gives the app key; category rules map av
		 * to video and keep game, social and porn; a both-way, whole-internet mac rule gives
		 * internet; app rules give appName. Anything else gives an empty string.
		 */
		val shortcutTargetCategory: String get() {
			var category: String = ""
			if (action == "app_block") {
				category = appTimeUsage?.app ?: ""
			} else if (RULE_TYPE_CATEGORY == type) {
				if ("av" == target) {
					category = CategoryType.VIDEO.value
				} else if (setOf(
						CategoryType.GAME.value,
						CategoryType.SOCIAL.value,
						CategoryType.PORN.value,
					).contains(target)
				) {
					category = target
				}
			} else if (RULE_TYPE_MAC == type && localPort.isEmpty() && direction == InternetDirection.Bidirectional.value) {
				category = CategoryType.INTERNET.value
			} else {
				if (appRuleID?.isNotEmpty() == true) {
					category = appName
				}
			}
			return category
		}

		/**
		 * The video category is stored as av in rule targets.
		 */
		fun isTargetMatchCategory(category: String): Boolean =
			if (CategoryType.VIDEO.value == category) {
				"av" == target
			} else {
				target == category
			}

		val id get() = pid

		/**
		 * Deletes this rule (all its grouped app rules for an app rule) on the box and refreshes the
		 * box's rule list when the batch succeeds.
		 */
		suspend fun delete(box: FWBox): FWResult = FWPolicyApi.deletePolicyRulesAsync(box, listOf(this))

		/**
		 * Interface target when set, otherwise target.
		 */
		private fun getTargetValue(): String = if (iTarget.isEmpty()) target else iTarget

		val isDefaultBundle: Boolean
			get() = getRuleType() == RULE_TYPE_CATEGORY && target == CategoryType.ACTIVE_PROTECT.value

		private fun getRuleType(): String = type

		/**
		 * The sort key used throughout this file: updatedTime when set, otherwise the creation
		 * timestamp.
		 */
		val latestTs: Long get() = if (updatedTime > 0) updatedTime else timestamp.toLong()

		/**
		 * Title, apply-to text and target are matched ignoring case, while notes, applyToIP,
		 * target_ip and pid are case sensitive. getApplyTo runs before applyToIP is read, and
		 * refreshes it.
		 */
		override fun match(
			box: FWBox,
			searchText: String,
		): Boolean {
			if (getTitle(box).contains(searchText, ignoreCase = true)) {
				return true
			}
			if (getApplyTo(box).contains(searchText, ignoreCase = true)) {
				return true
			}
			if (notes.contains(searchText)) {
				return true
			}

			if (applyToIP?.contains(searchText) == true) {
				return true
			}
			if (target_ip?.contains(searchText) == true) {
				return true
			}
			if (target.contains(searchText, ignoreCase = true)) {
				return true
			}
			if (pid?.contains(searchText) == true) {
				return true
			}

			return false
		}

		override fun getMigrateCommand(box: FWBox) =
			FWCommand
				.Builder()
				.createByType(FWCommand.Type.CMD)
				.setTarget(
					"0.0.0.0",
				).setData(
					JSONObject()
						.apply {
							put("value", raw)
							put("item", "policy:create")
						}.toString(),
				).build()

		fun isPolicy(): Boolean = true

		companion object {
			const val APP_BLOCK_YOUTUBE = "youtube"
			const val APP_BLOCK_TIKTOK = "tiktok"
			const val APP_BLOCK_FACEBOOK = "facebook"

			/**
			 * Compared case-sensitively in isAuto but ignoring case in createdTimeMessage.
			 */
			private const val AUTO = "auto"

			const val RULE_TYPE_CATEGORY = "category"
			const val RULE_TYPE_DEVICE = "device"
			const val RULE_TYPE_INTRANET = "intranet"
			const val RULE_TYPE_NET = "net"
			const val RULE_TYPE_NETWORK = "network"
			const val RULE_TYPE_MAC = "mac"
			const val RULE_TYPE_DNS = "dns"
			const val RULE_TYPE_IP = "ip"
			/**
			 * The UPnP rule type is stored as devicePort.
			 */
			const val RULE_TYPE_UPNP = "devicePort"
			const val RULE_TYPE_APP_PORT = "deviceAppPort"
			const val RULE_TYPE_REMOTE_PORT = "remotePort"
			const val RULE_TYPE_COUNTRY = "country"
			const val ALARM_TYPE_INTEL = "ALARM_INTEL"
			const val ALARM_UPNP = "ALARM_UPNP"
		}
	}

	/**
	 * Input for building a create or update command, as passed to
	 * FWPolicyApi.buildCreatePolicyCommand above; setApplyTo is its only logic.
	 */
	class FWPolicyInputData(
		var scope: ScopeData,
		val type: String,
		var target: String?,
		val notes: String?,
		val direction: InternetDirection,
		val targetValue: Any?,
		val action: String,
		val timestamp: Double = 0.0,
		val idleTs: Double = 0.0,
		var extraData: IInputExtraData? = null,
		val wanUUID: String? = null,
		var appData: AppInputData? = null,
		var localPort: LocalPortData? = null,
		val purpose: String? = null,
		val protocol: String = "",
		var hitCount: Long = 0L,
		var lastHitTs: Long = 0L,
	) {
		/**
		 * Writes the scope into the request. On create with no scopes, no scope keys are written.
		 * Otherwise tag, guids and scope are all reset to empty arrays, and only the one matching
		 * the scope type is filled. Device scopes go to scope, VPN devices and VIP profiles to
		 * guids, and everything else to tag. Because all three are reset, an update that empties
		 * or moves the scope leaves no old key behind.
		 */
		fun setApplyTo(
			value: JSONObject,
			isUpdate: Boolean,
		) {
			if (scope.scopes.isNotEmpty() || isUpdate) {
				val scopeArray = JSONArray()
				scope.scopes.forEach { scopeArray.put(it) }

				value.put("tag", JSONArray())
				value.put("guids", JSONArray())
				value.put("scope", JSONArray())
				if (scope.type == PolicyRuleScopeType.DEVICE) {
					value.put("scope", scopeArray)
				} else if (setOf(
						PolicyRuleScopeType.VPN_DEVICE,
						PolicyRuleScopeType.VIP_PROFILE,
					).contains(scope.type)
				) {
					value.put("guids", scopeArray)
				} else {
					value.put("tag", scopeArray)
				}
			}
		}
	}

	companion object {
		/**
		 * Rules without an app rule id pass through unchanged. Rules sharing one are merged into
		 * the last of them in input order, whose groupRules is refilled with every member. The
		 * representatives are the list's own instances, so their groupRules change for every
		 * holder. The result is sorted newest first, so three rules of one app plus two other
		 * rules give three entries.
		 */
		fun groupRules(rules: List<FWPolicyRule>): MutableList<FWPolicyRule> {
			val listPolicyRules = mutableListOf<FWPolicyRule>()
			listPolicyRules.addAll(rules.filter { it.appRuleID.isNullOrEmpty() })
			rules
				.filter { it.appRuleID?.isNotEmpty() == true }
				.groupBy { it.appRuleID }
				.forEach { (_, mergeItems) ->
					listPolicyRules.add(
						mergeItems.last().apply {
							groupRules.clear()
							groupRules.addAll(mergeItems)
						},
					)
				}
			listPolicyRules.sortByDescending { it.latestTs }
			return listPolicyRules
		}
	}
}
