/*
 * Shows a web page inside the app in a WebView with JavaScript and DOM storage on, under a
 * navigation bar whose title follows the loaded page. Callers start it through open or
 * openWithUrlKey in the companion, which pack the url, source and useClose flag into intent
 * extras; onCreate reads them back, picks the url and loads it. The useClose flag is kept in a
 * field so the same choice drives the close icon and the slide transition used when opening and in
 * finish. On destroy, the source string is posted on the default EventBus so other screens learn
 * the page was closed.
 */
package com.zentelor.chancellor

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zentelor.chancellor.common.FWWebViewActivityClosedEvent
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.EventBus

class WebViewActivity : BaseActivity() {

    private var useClose = false
    private var source = ""
    /**
     * Each of these getters calls findViewById on every access, so they only return views after
     * setContentView in onCreate has run.
     */
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val navigator_back get() = findViewById<ImageView>(R.id.navigator_back)
    private val web_view get() = findViewById<WebView>(R.id.web_view)
    private val progress_bar get() = findViewById<ProgressBar>(R.id.progress_bar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        LocalConfigManager.getInstance().setLocaleInApp(this)

        // The title starts empty and is filled in later by onPageFinished; the click callback
        // closes the screen.
        NavBarHelper.setTitle(this, navigator, "") {
            finish()
        }

        NavBarHelper.setBackgroundColor(this, navigator, R.color.two_layer_background)

        web_view.settings.javaScriptEnabled = true

        // Url precedence: a non-empty url extra wins, otherwise the urlKey extra is looked up in
        // the online config, and this default stays only when both are missing or empty.
        var url = "https://zentelor.com"

        if (intent != null) {
            val urlExtra = intent.getStringExtra("url") ?: ""

            source = intent.getStringExtra("source") ?: ""

            useClose = intent.getBooleanExtra("useClose", false)

            if (!TextUtils.isEmpty(urlExtra)) {
                url = urlExtra
            } else {
                // No direct url given: resolve it from the online config by key
                val urlKey = intent.getStringExtra("urlKey")
                if (!urlKey.isNullOrEmpty()) {
                    // The config entry's value is turned into a string to give the address.
                    url = OnlineConfigManager.getInstance().getConfig(urlKey)!!.value.toString()
                }
            }
        }

        if (useClose) {
            navigator_back.setImageResource(R.drawable.close)
        }

        web_view.webChromeClient = MyWebChromeClient()
        web_view.webViewClient = MyWebViewClient(this)
        web_view.settings.setSupportZoom(false)
        web_view.settings.domStorageEnabled = true
        web_view.loadUrl(url)

        // A val copy fixes the starting url for the share lambda, so pages reached later by
        // navigating inside the WebView are not what it opens.
        val copyUrl = url

        // Hands the url to any app that handles ACTION_VIEW; startActivity throws when none
        // exists, and that is shown as an error message instead.
        setupNavRightIcon(R.drawable.share) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(copyUrl))
            try {
                startActivity(intent)
            } catch (e: Exception) {
                showErrorMessage("You don't have any browser to open web page")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted after teardown with the source extra, which is empty when the caller gave none.
        EventBus.getDefault().post(FWWebViewActivityClosedEvent(source))
    }

    /**
     * Serves assets through this activity's own resources rather than the base context's.
     */
    override fun getAssets(): AssetManager {
        return resources.assets
    }


    override fun onResume() {
        super.onResume()
        // Dark mode is checked again each time the screen returns to the foreground.
        LocalConfigManager.getInstance().checkDarkMode()
    }

    /**
     * Rebuilds the override from the base context's configuration, keeping only the incoming
     * uiMode and replacing the locale with the app's chosen one; the platform requires this to run
     * before resources are first accessed.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
            overrideConfiguration.setLocale(LocalConfigManager.getInstance().locale);
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }


    override fun supportDataReload(): Boolean {
        return false
    }

    /**
     * The slide transition runs only for screens opened with useClose, matching the animation open
     * applies.
     */
    override fun finish() {
        super.finish()
        if (useClose) {
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
        }

    }

    inner class MyWebViewClient(private val context: BaseActivity) : WebViewClient() {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Defers to WebViewClient's default handling, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // The title falls back to empty when the page has none.
            NavBarHelper.updateTitle(navigator, view.title ?: "")
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Progress under 100 advances the bar; at exactly 100 the bar is hidden.
            if (newProgress < 100) {
                progress_bar.progress = newProgress
            } else if (newProgress == 100) {
                progress_bar.visibility = View.GONE
            }
        }
    }

    companion object {

        fun openWithUrlKey(context: Context, urlKey: String) {
            // The url is resolved from the online config at call time, then opened with the
            // default source and useClose.
            open(context, OnlineConfigManager.getInstance().getConfig(urlKey)!!.value.toString())
        }

        fun open(context: Context, url: String, source: String = "", useClose: Boolean = false) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("source", source)
            intent.putExtra("useClose", useClose)
            context.startActivity(intent)
            // The transition is applied to the caller, so with useClose the context has to be a
            // BaseActivity or the cast fails.
            if (useClose) {
                (context as BaseActivity).overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
            }

        }
    }
}
