/*
 * Walks the user through the EULA policies from the shared LoginViewModel, one web page per
 * policy, and accepts them all after the last is agreed to. policyIndex points at the next policy
 * to load: each Agree loads that policy and advances, and the call after the last policy starts
 * acceptance. A WebViewClient keeps the page hidden behind the progress bar until a load finishes
 * with no redirect pending, and it hands valid mailto links to an email app. Status codes from the
 * view model drive the error and decline dialogs.
 */
package login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.dialog.MessageDialogFragment
import app.util4.getPrivacyPolicyUrl
import app.util4.hideView
import app.util4.localizeUrl
import app.util4.matchesEmailRegex
import app.util4.setToolbarTitle
import app.util4.showDialogFragment
import app.util4.showView
import auth.binding.FragmentEulaPolicyBinding
import auth.env.EnvironmentConfig
import auth.login.viewmodel.LoginViewModel
import com.dratetia.auth.login.model.PolicyId
import com.dratetia.etext.R

class EulaFragment : Fragment() {
    private lateinit var binding: FragmentEulaPolicyBinding
    private lateinit var viewModel: LoginViewModel
    private lateinit var policyList: List<PolicyId>
    /**
     * Index of the next policy to show, running from 0 up to policyList.size.
     */
    private var policyIndex = 0
    /**
     * True from an intercepted link until the next page starts loading; onPageFinished reveals the
     * page and buttons only while it is false.
     */
    private var redirecting = false
    private val mailtoScheme = "mailto"


    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = createWebViewClient()
        binding.btnAgree.setOnClickListener {
            showNextPolicy()
        }
        binding.btnDecline.setOnClickListener {
            showDialogFragment(ConfirmDialogFragment(), "decline_eula_policy")
        }
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // The page title becomes the toolbar title on every finished load, whether or not
                // a redirect is pending.
                val title = view?.title!!
                setToolbarTitle(title)

                if (!redirecting) {
                    binding.eulaProgressBinding.authProgressBar.hideView()
                    view?.showView()
                    if (binding.btnAgree != null) {
                        binding.btnAgree.showView()
                    }
                    if (binding.btnDecline != null) {
                        binding.btnDecline.showView()
                    }
                }

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                redirecting = false
                binding.eulaProgressBinding.authProgressBar.showView()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString() ?: ""
                var handled = false

                // The scheme prefix is stripped before matching. Only a link that starts with the
                // scheme and whose remainder matches the email regex goes to an email app chooser.
                val path = url.replace("$mailtoScheme:", "")
                if (url.startsWith(mailtoScheme) && path.matchesEmailRegex()) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(mailtoScheme, path, null))
                    startActivity(Intent.createChooser(intent, null))
                    redirecting = true
                    handled = true //the WebView must not load the mail link itself
                } else {
                    // Other links are loaded into the WebView directly, and false is returned.
                    redirecting = true
                    view?.loadUrl(url)
                }

                return handled
            }

        }
    }


    private fun observeViewModel() {
        // Every status code first hides the progress bar; codes other than 109, 120 and 126, such
        // as the -1 posted by ConfirmDialogFragment, do nothing more.
        viewModel.getStatusCode().observe(viewLifecycleOwner) { statusCode ->
            binding.eulaProgressBinding.authProgressBar.hideView()
            when (statusCode) {
                // network failure
                109 -> {
                    showDialogFragment(
                        MessageDialogFragment.newInstance(
                            getString(R.string.http_network_error),
                            getString(R.string.http_check_network_conn)
                        ), "offline_dialog"
                    )
                }
                // policies could not be loaded
                120 -> {
                    val dialog = MessageDialogFragment.newInstance(
                        getString(R.string.error_msg_title),
                        getString(R.string.eula_policy_error_description),
                        1
                    )
                    // This error dialog can't be dismissed by back press or by touching outside
                    // it.
                    dialog.isCancelable = false
                    showDialogFragment(dialog, "offline_dialog")
                }
                // user asked to decline the policies
                126 -> {
                    showDialogFragment(ConfirmDialogFragment(), "decline_eula_policy")
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must run before showNextPolicy, which reads the lateinit policyList; the view model
        // is scoped to the activity, so the dialogs share it.
        viewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)
        policyList = viewModel.getPolicyIds()
        observeViewModel()
        // Loads the first policy, or accepts at once if the list is empty.
        showNextPolicy()
    }

    /**
     * With two policies, the first call loads index 0 and sets the index to 1, and the first Agree
     * loads index 1 and sets it to 2. The second Agree finds 2 equal to the size and calls
     * acceptEulaPolicies with the progress bar shown.
     */
    private fun showNextPolicy() {
        if (policyList.size == policyIndex) {
            binding.eulaProgressBinding.authProgressBar.showView()
            viewModel.acceptEulaPolicies()
        } else {
            val url: String = policyList[policyIndex].getUrl()
            val description = policyList[policyIndex].getDescription()
            loadPolicyPage(url, description)
            policyIndex++
        }
    }

    private fun loadPolicyPage(url: String, description: String) {
        binding.eulaProgressBinding.authProgressBar.showView()
        binding.webView.hideView()

        // Only an exact match on the privacy-policy description uses getPrivacyPolicyUrl; all
        // other policies go through localizeUrl.
        val localizedUrl = if (description == "Pearson Privacy Policy") {
            url.getPrivacyPolicyUrl()
        } else {
            url.localizeUrl()
        }
        // relative policy paths are resolved against the API base url
        if (TextUtils.isEmpty(localizedUrl) || !URLUtil.isNetworkUrl(localizedUrl)) {
            binding.webView.loadUrl(EnvironmentConfig.apiBaseUrl + localizedUrl)
        } else {
            binding.webView.loadUrl(localizedUrl)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEulaPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before onActivityCreated, so the client and the buttons are set up before the
        // first policy loads.
        setupWebView()
    }

    /**
     * Returns true only when the WebView had history and went back one page.
     */
    fun goBackInWebView(): Boolean {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }

        return false
    }

}
