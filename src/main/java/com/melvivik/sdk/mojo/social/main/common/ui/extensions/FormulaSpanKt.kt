/*
 * Padding constants that FormulaSpan adds when sizing the formula.
 */
@file:JvmName("FormulaSpanKt")

package com.melvivik.sdk.mojo.social.main.common.ui.extensions

const val BOTTOM_PADDING_DP = 10

const val RIGHT_PADDING_PX = 10
