/*
 * Builds a JavaScript snippet that clicks at a given point. When the script configs include one
 * named sclck, it calls that page function; otherwise it dispatches a synthetic MouseEvent at the
 * element under the point.
 */
package io.bidmachine.iab.mraid

import android.graphics.PointF
import io.bidmachine.iab.bridge.BridgeCommand
import io.bidmachine.rendering.model.ScriptConfig

internal class ClickScriptProvider : BridgeCommand {

    private var isScriptClickEnabled = false

    override fun clickScript(vararg args: Any): String {
        // A first argument that is not a PointF yields an empty script.
        val point: PointF = args[0] as? PointF ?: return ""
        return if (isScriptClickEnabled) {
            "window.sclck(${point.x}, ${point.y})"
        } else {
            "(function click(x, y) {var ev = new MouseEvent('click', {    'view': window,    'bubbles': true,    'cancelable': true,    'screenX': x,    'screenY': y});var el = document.elementFromPoint(x, y);if (el !== null) {     el.dispatchEvent(ev);}})(${point.x}, ${point.y})"
        }
    }

    fun setScriptConfigs(scriptConfigs: List<ScriptConfig>?) {
        isScriptClickEnabled = scriptConfigs.hasSclckScript()
    }

    companion object
}
