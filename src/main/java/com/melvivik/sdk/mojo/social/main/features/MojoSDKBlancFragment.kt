/*
 * Empty fragment that adds no layout or behavior to the platform Fragment.
 */
package com.melvivik.sdk.mojo.social.main.features

import androidx.fragment.app.Fragment

class MojoSDKBlancFragment : Fragment()
