package app.redeem2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.network.ServiceUrls
import com.melvivik.android.readerplus.R

/**
 * A legal or help page of the profile settings (argument "launchType": the option's label): the
 * privacy notice, the terms of use, or else the support page, at the URLs that the remote config
 * set (ServiceUrls.setPolicyUrls).
 */
class PolicyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            id = R.id.policyWebView
            webViewClient = WebViewClient()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val urls = when (arguments?.getString("launchType")) {
            getString(R.string.privacy_notice_profile) -> ServiceUrls.privacyPolicyUrls
            getString(R.string.terms_of_use_profile) -> ServiceUrls.termsOfServiceUrls
            else -> ServiceUrls.supportUrls
        }
        urls?.first?.takeIf { it.isNotEmpty() }?.let { (view as WebView).loadUrl(it) }
    }
}
