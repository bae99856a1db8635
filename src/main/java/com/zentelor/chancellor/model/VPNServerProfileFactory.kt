/*
 * Builds a new VPNServerProfile on each invocation with its no-argument constructor.
 */
package com.zentelor.chancellor.model

internal object VPNServerProfileFactory : () -> VPNServerProfile {
    override fun invoke(): VPNServerProfile = VPNServerProfile()
}
