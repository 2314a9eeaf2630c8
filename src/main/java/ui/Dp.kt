/*
 * dp conversions as Context extensions for the screens written in Kotlin.
 */
package ui

import android.content.Context
import app.sticker.ui.Dimens

fun Context.dp(value: Int): Int = Dimens.dp(this, value)

fun Context.dpF(value: Int): Float = Dimens.dpFloat(this, value.toFloat())
