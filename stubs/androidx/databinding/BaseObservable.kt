// Stand-in for androidx.databinding:databinding-runtime's BaseObservable (not served here); no layout binds data, so a change has no one to tell.
package androidx.databinding

open class BaseObservable {
    open fun notifyChange() {
    }
}
