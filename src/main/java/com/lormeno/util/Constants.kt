/*
 * The locale is read on every access, so later formatting follows a changed default.
 */
package com.lormeno.util

import java.util.Locale

object Constants {
    val currentCountry: Locale get() = Locale.getDefault()
}
