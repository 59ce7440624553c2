/*
 * Reports whether any script config is named sclck; a null list counts as none.
 */
package io.bidmachine.iab.mraid

import io.bidmachine.rendering.model.ScriptConfig

internal fun List<ScriptConfig>?.hasSclckScript() = this?.firstOrNull { it.name == "sclck" } != null
