package com.dratetia.auth.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

/**
 * The country and role pickers of the create-account forms.
 */
class AuthCustomSpinner(context: Context, attrs: AttributeSet) : Spinner(context, attrs)
