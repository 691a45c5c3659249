/*
 * Shows an array of role strings as list rows, inflating each row from its view binding and
 * reusing recycled rows through a holder kept in the row's tag.
 */
package app.childaccount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import auth.binding.RoleListBinding

class RoleAdapter(private val context: Context, private val roles: Array<String>) :
    BaseAdapter() {
        private inner class ViewHolder {
            lateinit var roleName: TextView
        }

        private val inflater: LayoutInflater
        override fun getCount(): Int {
            return this.roles.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * A new row gets a fresh holder stored in its tag, while a recycled row must already carry
         * one, since the cast throws otherwise; either way the text comes from roles at the given
         * position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val viewHolder: ViewHolder
            val view: View
            if (convertView == null) {
                binding = RoleListBinding.inflate(inflater, parent, false)
                viewHolder = ViewHolder()
                viewHolder.roleName = binding.roleText
                binding.root.tag = viewHolder
                view = binding.root
            } else {
                binding = RoleListBinding.bind(convertView)
                viewHolder = binding.root.tag as ViewHolder
                view = binding.root
            }
            viewHolder.roleName.text = this.roles[position]
            return view
        }

        /**
         * Overwritten on every getView call, so it only refers to the most recently bound row.
         */
        private lateinit var binding: RoleListBinding

    init {
        inflater = LayoutInflater.from(context)
    }
}
