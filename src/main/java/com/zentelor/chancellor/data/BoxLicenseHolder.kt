/*
 * Keeps one license string in a shared instance. addLicense replaces the string, and reset clears
 * it to null.
 */
package com.zentelor.chancellor.data

class BoxLicenseHolder {

    var license: String? = null
        private set

    fun addLicense(license: String?) {
        this.license = license
    }

    fun reset() {
        license = null
    }

    companion object {
        val instance = BoxLicenseHolder()
    }
}
