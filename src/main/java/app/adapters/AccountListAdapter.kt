/*
 * Binds a list of accounts into RecyclerView rows that show each account's name, a last-accessed
 * line and a reset-password button. Subclasses supply onResetPassword, and a row's button click
 * reaches it through handleResetClick, which forwards only accounts whose reset URL matches. While
 * AuthAccountManager reports that terms are accepted, the button gets alternate colours during
 * binding.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.etext.R
import auth.AuthAccountManager
import auth.binding.AccountListItemBinding

abstract class AccountListAdapter(private val accountList: List<AccountInfos>, private val context: Context?) :
        RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): AccountViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return AccountViewHolder(AccountListItemBinding.inflate(layoutInflater, parent, false))
    }

    override fun onBindViewHolder(holder: AccountViewHolder, i: Int) {
        val accountInfor = accountList[i]
        // The listener captures this row's account, so rebinding a recycled holder replaces it
        // with a listener for the new position's account.
        holder.resetButton.setOnClickListener { view: View? -> handleResetClick(accountInfor, this, view) }
        holder.nameView.text = accountInfor.userName
        // With a null context the safe calls yield null, which TextView shows as empty text.
        holder.lastAccessedView.text = context?.resources?.getString(R.string.auth_last_accessed, accountInfor.lastLoginStatus)
        styleResetButton(holder.resetButton)
    }

    private fun styleResetButton(resetButton: Button) {
        if (AuthAccountManager.isTermsAccepted) {
            resetButton.backgroundTintList = ContextCompat.getColorStateList(context!!, R.color.color_fffff)
            resetButton.setTextColor(ContextCompat.getColorStateList(context, R.color.color_1c222e))
        }
    }

    override fun getItemCount(): Int {
        return accountList.size
    }

    inner class AccountViewHolder(binding: AccountListItemBinding) : RecyclerView.ViewHolder(binding.rootContainer) {
        val resetButton: Button = binding.resetAccountPassword
        val nameView: TextView = binding.accountName
        val lastAccessedView: TextView = binding.lastAccessedDate

    }

    /**
     * Called with the clicked row's account, but only after handleResetClick has accepted that
     * account's resetUrl.
     */
    protected abstract fun onResetPassword(accountInfor: AccountInfos)

    companion object {
        private fun handleResetClick(accountInfor: AccountInfos, adapter: AccountListAdapter, view: View?) {
            // The match is case-sensitive: a resetUrl containing "/reset-pw/token" triggers the
            // callback, while one containing "Reset-PW/" does nothing.
            if (accountInfor.resetUrl.contains("reset-pw/", false)) {
                adapter.onResetPassword(accountInfor)
            }
        }
    }
}
