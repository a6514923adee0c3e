/*
 * Converts dp values to pixels by multiplying them by the display density.
 */
package com.cyredex.module_first.utils

import android.content.Context

object DensityUtil {
    fun dip2px(context: Context,data:Int):Int{
        val scale = context.resources.displayMetrics.density
        // Truncates toward zero, so 10 dp at density 2.75 gives 27.
        return (data * scale).toInt()
    }
    fun dip2px(context: Context,data:Float):Float{
        val scale = context.resources.displayMetrics.density
        return (data * scale)
    }
}
