/*
 * Abstract RecyclerView.ViewHolder base that only passes its container view upward.
 */
package assessment.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
