/*
 * Turns a family-protection switch and its per-category settings into one batch of box commands,
 * sends the batch, and updates local state if the result is valid. The commands create or delete
 * block rules, toggle runtime features and push policy keys. The constructor takes a snapshot of
 * the box's valid block rules and of the family rules among them, and every builder reads that
 * snapshot rather than re-reading the box. enableAsync picks its path from the family mode:
 * third-party mode clears family rules and toggles the runtime feature, while other modes build
 * category rules and DNS-proxy and adblock settings. buildNativeHolderCategoryCommands does the
 * same rule work for a single holder.
 */
package com.zentelor.chancellor.dialogs.features.family

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FwCloudApi
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppFamily
import com.zentelor.chancellor.data.policy.FamilyMode
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.getScopeData
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.ActiveProtectMode
import com.zentelor.chancellor.model.AdblockMode
import com.zentelor.chancellor.model.FWAdBlockExt
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyDNSProxy
import com.zentelor.chancellor.model.FWPolicyDNSProxyListItem
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyInputData
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IBlockDomainMode
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.ScopeData
import com.zentelor.chancellor.model.TargetCategoryData
import com.zentelor.chancellor.model.TargetListData

/**
 * Commands are collected in order and sent together, so a delete built before a create for the
 * same category reaches the box first.
 */
class FamilyHelper(val box: FWBox) {
    private val featureName = "family_protect"
    /**
     * The `!!` makes construction throw if the box has no runtime feature with this name.
     */
    private val feature = box.runtimeFeatures.getRuntimeFeature(box, featureName) !!
    private val purpose = "family"
    /**
     * Only rules whose action is "block" are kept, so allow rules are never deleted or matched
     * here.
     */
    private val allRules: List<FWPolicyRules.FWPolicyRule>
    private val familyRules: List<FWPolicyRules.FWPolicyRule>
    /**
     * Starts as the box's current family settings and is replaced in enableAsync after any
     * defaults are filled in.
     */
    private var family: FWPolicyAppFamily? = box.mPolicy.app?.family

    init {
        allRules = box.mPolicyRules.validNormalRules(box)
            .filter { rule -> rule.action == "block" }
        familyRules = allRules.filter { rule -> rule.isFamilyRule() }
    }

    /**
     * Builds and sends the whole family change in one batch. Runtime flags, rules and cache are
     * updated only when the batch result is valid, but the policy objects are changed before
     * sending.
     */
    suspend fun enableAsync(enabled: Boolean): FWResult {
        val cmds = arrayListOf<FWCommand>()
        // Creates missing policy parents so the family settings below have somewhere to live.
        if (box.mPolicy.app == null) {
            box.mPolicy.app = FWPolicyApp()
        }
        // A newly created family entry turns on both adBlock and activeProtect, and falls back to
        // third-party mode on boxes without NATIVE_FAMILY.
        if (box.mPolicy.app?.family == null) {
            box.mPolicy.app?.family = FWPolicyAppFamily().apply {
                adBlock = true
                activeProtect = true
            }
            if (!box.hasFeature("NATIVE_FAMILY")) {
                box.mPolicy.app?.family?.mode = FamilyMode.THIRD_PARTY
            }
        }
        // Re-read after the possible creation above, so later `!!` uses are not null.
        family = box.mPolicy.app?.family
        family!!.state = enabled
        if (family!!.mode == FamilyMode.THIRD_PARTY) {
            // In third-party mode native family rules are not wanted, so every family rule is
            // deleted whether enabling or disabling.
            cmds.addAll(buildDeleteCommands(familyRules))
            cmds.add(FWBoxApi.buildRuntimeFeatureCommand(featureName, enabled))
            // When the family flag is on the box-wide policy, DNS settings are adjusted there;
            // otherwise each selectable holder whose own policy has the family flag is checked.
            if (box.mPolicy.family) {
                if (box.mPolicy.conflictWithFamilyMode()) {
                    // On a conflict, dns_booster is turned on and DoH and unbound turned off, and
                    // only the doh, dnsmasq and unbound keys are pushed.
                    box.mPolicy.dns_booster = true
                    box.mPolicy.dnsOverHttps = false
                    box.mPolicy.unbound.state = false
                    cmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(box, box.mPolicy, setOf("doh","dnsmasq", "unbound")))
                }
            }
            else {
                box.getSelectableItems(featureName)
                    .filter { it.policy.family }
                    .forEach { holder ->
                        if (holder.policy.conflictWithFamilyMode()) {
                            holder.policy.dns_booster = true
                            holder.policy.dnsOverHttps = false
                            holder.policy.unbound.state = false
                            cmds.add(FWPolicyApi.buildPolicyCommandWithKeys(box, holder, setOf("doh","dnsmasq", "unbound")))
                        }
                    }
            }
        }
        else {
            // Non-third-party mode switches the third-party runtime feature off if it is currently
            // on.
            if (feature.enabled)
                cmds.add(FWBoxApi.buildRuntimeFeatureCommand(featureName, false))
            cmds.addAll(buildNativeSettingsCommands(family!!.settings, enabled))

            // DNS proxy handling runs only when the box supports active_protect_mode and
            // activeProtect is set; null leaves it untouched.
            if (box.hasFeature("active_protect_mode") && family!!.activeProtect != null) {
                if (box.mPolicy.dnsProxy == null)
                    box.mPolicy.dnsProxy = FWPolicyDNSProxy()
                // The list is cached per box gid. An invalid or missing fetch stores an empty
                // list, and an empty entry causes a new fetch on the next call.
                var listItems = MainApplication.appContext.store.dnsProxyListItems[box.gid]
                if (listItems.isNullOrEmpty()) {
                    listItems = FwCloudApi.instance.fetchWithCache(box,
                        "app_list_dns_proxy") {
                        FwCloudApi.instance.getHashSetAsync("app_list:dns_proxy")
                    }?.let {
                        if (it.isValid) it.asJSON().getObjectList("list") { FWPolicyDNSProxyListItem() } else listOf()
                    } ?: listOf()
                    MainApplication.appContext.store.dnsProxyListItems.put(box.gid, listItems)
                }
                if (family!!.activeProtect == true) {
                    // When autoBlock is already on, no autoBlock, cyber-security rule or dns_proxy
                    // feature command is added.
                    if (! box.runtimeFeatures.isEnabled(box,"cyber_security.autoBlock")) {
                        cmds.add(
                            FWBoxApi.buildRuntimeFeatureCommand(
                                "cyber_security.autoBlock",
                                true
                            )
                        )
                        box.mPolicyRules.buildEnableCyberSecurityActiveProtectRulesCommand(true)?.let { cmds.add(it) }
                        cmds.add(FWBoxApi.buildRuntimeFeatureCommand("dns_proxy", true))
                    }
                    // The dns_proxy key is pushed only when the mode actually changes, so repeated
                    // calls add no command.
                    if (box.mPolicy.dnsProxy?.mode != ActiveProtectMode.STRICT) {
                        box.mPolicy.dnsProxy?.mode = ActiveProtectMode.STRICT
                        box.mPolicy.dnsProxy?.setItems(listItems)
                        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, "dns_proxy"))
                    }
                }
                else{
                    if (box.mPolicy.dnsProxy?.mode != ActiveProtectMode.DEFAULT) {
                        box.mPolicy.dnsProxy?.mode = ActiveProtectMode.DEFAULT
                        box.mPolicy.dnsProxy?.setItems(listItems)
                        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, "dns_proxy"))
                    }
                }
            }
            // A null adBlock leaves adblock settings as they are; true forces STRICT mode and
            // false forces DEFAULT.
            if (family!!.adBlock != null){
                if (box.mPolicy.adBlockExt == null)
                    box.mPolicy.adBlockExt = FWAdBlockExt()
                if (family!!.adBlock == true) {
                    // The runtime feature is switched on only if not already on; it is never
                    // switched off here.
                    if (! box.runtimeFeatures.isEnabled(box, "adblock"))
                        cmds.add(FWBoxApi.buildRuntimeFeatureCommand("adblock", true))
                    if (box.mPolicy.adBlockExt?.mode != AdblockMode.STRICT) {
                        box.mPolicy.adBlockExt?.mode = AdblockMode.STRICT
                        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, "adblock_ext"))
                    }
                }
                else{
                    if (box.mPolicy.adBlockExt?.mode != AdblockMode.DEFAULT ){
                        box.mPolicy.adBlockExt?.mode = AdblockMode.DEFAULT
                        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, "adblock_ext"))
                    }
                }

            }


        }
        // The app key carries the family state set above and is always the last command.
        cmds.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, "app"))

        val result = FWBoxApi.batchCmdAsync(box.group, cmds)
        // An invalid result leaves runtime flags, rules and cache unchanged.
        if (result.isValid) {
            if (enabled){
                // The feature flag is set true only when enabling in a non-native mode; a null
                // family also counts as non-native here.
                if (family?.mode != FamilyMode.NATIVE){
                    box.runtimeFeatures.enableFeature(box, featureName, true)
                }
                else{
                    box.runtimeFeatures.enableFeature(box, featureName, false)
                }
            }
            else{
               box.runtimeFeatures.enableFeature(box, featureName, false)
            }
            // These flags are only ever set on after success, never cleared, even when family is
            // disabled.
            if (family?.activeProtect == true) {
                box.runtimeFeatures.enableFeature(box, "cyber_security.autoBlock", true)
            }
            if (family?.adBlock == true) {
                box.runtimeFeatures.enableFeature(box, "adblock", true)
            }
            // Rule state is refreshed from the batch result before the box cache is updated.
            box.mPolicyRules.updateFromResult(result)
            box.updateCache()
        }
        return result
    }

    /**
     * When enabled, every settings entry is passed on, so an entry with value false produces
     * deletes for that category rather than being skipped. When disabled, all family rules are
     * deleted.
     */
    fun buildNativeSettingsCommands(settings: Map<String,Boolean>, enabled: Boolean): List<FWCommand> {
        val cmds = arrayListOf<FWCommand>()
        if (enabled) {
            settings.forEach { category, enable ->
                cmds.addAll(buildNativeCategoryCommands(category, enable))
            }
        }
        else{
            cmds.addAll(buildDeleteCommands(familyRules))
        }
        return cmds
    }


    /**
     * When enabled, adds family block rules on one holder for each category whose setting is true.
     * When disabled, deletes the family rules applied to that holder. If family is null, enabling
     * produces no commands.
     */
    fun buildNativeHolderCategoryCommands(holder: IFWPolicyHolder, enabled: Boolean): List<FWCommand>{
        val cmds = arrayListOf<FWCommand>()
        if (enabled){
            family?.settings?.filter{it.value}?.forEach { (category, _) ->
                var scopeData = holder.getScopeData(RuleAction.BLOCK.value)
                var mode: IBlockDomainMode
                // Categories outside the built-in set are treated as target lists. Their mode
                // defaults to DomainOnly and is taken from the store item only when dnsmasqOnly is
                // non-null and the id lacks the TL- prefix. For example, item "abc" with
                // dnsmasqOnly false gives Default, while item "TL-abc" stays DomainOnly.
                if (!RuleTargetType.buildInCategories.contains(category)){
                    var dnsmasqOnly = BlockDomainMode.DomainOnly
                    val item = MainApplication.appContext.store.getTargetListItems(box.gid).firstOrNull{it.id == category }
                    if (item != null){
                        if (item.dnsmasqOnly != null && !item.id.startsWith("TL-")){
                            dnsmasqOnly =  if (item.dnsmasqOnly == true) BlockDomainMode.DomainOnly else BlockDomainMode.Default
                        }
                    }
                    mode = TargetListData(dnsmasqOnly, category)
                }
                else{
                    mode = TargetCategoryData(BlockDomainMode.DomainOnly)
                }
                // Only the first matching rule for this category and holder is considered; further
                // duplicates are left alone.
                val rule = allRules.firstOrNull{ rule -> rule.target == category && rule.getApplyToItem(box)?.key == holder.key }
                // A plain block rule is replaced by a family rule, while an existing family or MSP
                // rule is kept and no new rule is made.
                if (rule != null && !rule.isFamilyRule() && !rule.isMSPRule()){
                    cmds.addAll( buildDeleteCommands(arrayListOf(rule)))
                }
                if (rule == null || !(rule.isFamilyRule() || rule.isMSPRule())) {
                    val input = FWPolicyInputData(
                        scopeData,
                        "category",
                        category,
                        null,
                        InternetDirection.Bidirectional,
                        mode,
                        "block",
                        purpose = purpose
                    )
                    cmds.add(FWPolicyApi.buildCreatePolicyCommand(-1, input))
                }
            }

        }
        else{
            val rules = familyRules.filter { it.getApplyToItem(box)?.key == holder.key }
            cmds.addAll(buildDeleteCommands(rules))
        }
        return cmds
    }


    /**
     * Builds the box-wide commands for one category. Disabling deletes every family rule with this
     * target, whatever its scope.
     */
    private fun buildNativeCategoryCommands(category: String, enable: Boolean): List<FWCommand> {
        val cmds = arrayListOf<FWCommand>()
        if (enable) {
            var mode: IBlockDomainMode
            // Same target-list mode choice as in buildNativeHolderCategoryCommands: DomainOnly
            // unless a non-TL- store item gives dnsmasqOnly false.
            if (!RuleTargetType.buildInCategories.contains(category)){
                var dnsmasqOnly = BlockDomainMode.DomainOnly
                val item = MainApplication.appContext.store.getTargetListItems(box.gid).firstOrNull{it.id == category }
                if (item != null){
                    if (item.dnsmasqOnly != null && !item.id.startsWith("TL-")){
                        dnsmasqOnly =  if (item.dnsmasqOnly == true) BlockDomainMode.DomainOnly else BlockDomainMode.Default
                    }
                }
                mode = TargetListData(dnsmasqOnly, category)
            }
            else{
                mode = TargetCategoryData(BlockDomainMode.DomainOnly)
            }
            // With box-wide family, per-holder family rules for the category are deleted. A
            // DEVICE-scoped rule is created only if no all-devices family rule for it exists, so
            // repeated calls do not stack duplicates.
            if (box.mPolicy.family) {
                cmds.addAll(buildDeleteCommands(familyRules.filter { it.target == category && !it.isAllDevicesRule() }))
                if (familyRules.none{it.target == category && it.isAllDevicesRule() }){
                    val scopeData = ScopeData(PolicyRuleScopeType.DEVICE)
                    val input = FWPolicyInputData(
                        scopeData,
                        "category",
                        category,
                        null,
                        InternetDirection.Bidirectional,
                        mode,
                        "block",
                        purpose = purpose
                    )
                    cmds.add(FWPolicyApi.buildCreatePolicyCommand(-1, input))
                }

            } else {
                //delete rules that should disable
                cmds.addAll(buildDeleteCommands(allRules.filter { rule -> rule.target == category && rule.isAllDevicesRule() && !rule.isMSPRule() }))
                //create rules on devices that should enable (but skip if a family or MSP rule already exists)
                box.getSelectableItems(feature.name).forEach { holder ->
                    val validRule = allRules.firstOrNull { rule ->
                        rule.target == category && rule.getApplyToItem(box)?.key == holder.key
                    }
                    // Holders whose policy passes the feature's checker get a family rule unless a
                    // family or MSP rule is already there. A plain rule is deleted first and then
                    // replaced.
                    if (feature.applyToItemChecker(holder.getPolicy(box))) {
                        if (validRule != null && !validRule.isFamilyRule() && !validRule.isMSPRule()) {
                            cmds.addAll(buildDeleteCommands(arrayListOf(validRule)))
                        }
                        if (validRule == null || !(validRule.isFamilyRule() || validRule.isMSPRule())) {
                            var scopeData = holder.getScopeData(RuleAction.BLOCK.value)
                            val input = FWPolicyInputData(
                                scopeData,
                                "category",
                                category,
                                null,
                                InternetDirection.Bidirectional,
                                mode,
                                "block",
                                purpose = purpose
                            )
                            cmds.add(
                                FWPolicyApi.buildCreatePolicyCommand(
                                    -1,
                                    input
                                )
                            )
                        }
                    } else {
                        // For holders failing the checker, any non-MSP rule for the category is
                        // deleted, including a family rule.
                        if (validRule != null && !validRule.isMSPRule()) {
                            cmds.addAll(buildDeleteCommands(arrayListOf(validRule)))
                        }

                    }
                }
            }

        }
        else {
            cmds.addAll(buildDeleteCommands(familyRules.filter{it.target == category}))
        }
        return cmds
    }



    /**
     * One delete command per rule, by rule id; an empty list yields no commands.
     */
    private fun buildDeleteCommands(rules: List<FWPolicyRules.FWPolicyRule>): List<FWCommand> {
        return rules.map { rule -> FWPolicyApi.buildDeletePolicyCommand(true, rule.id) }
    }
}
