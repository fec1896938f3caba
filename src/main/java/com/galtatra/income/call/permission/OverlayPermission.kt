/*
 * Checks and requests the permission to draw over other apps, treating devices below Android M as
 * always granted.
 */
package com.galtatra.income.call.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object OverlayPermission {

    /**
     * On M and later, Settings.canDrawOverlays is called by reflection; if that throws, canDraw
     * stays true.
     */
    fun canDrawOverlays(context: Context): Boolean{
        var canDraw = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try{
                val canDrawMethod = Settings::class.java.getDeclaredMethod(
                    "canDrawOverlays",
                    Context::class.java
                )
                canDraw = canDrawMethod.invoke(null, context) as Boolean

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return canDraw
    }

    fun isNull(obj: Any?): Boolean{
        return obj == null
    }

    /**
     * Below M nothing is launched. Otherwise this package's overlay settings page opens with
     * request code 1001, which comes back to the activity's result callback.
     */
    fun requestOverlayPermission(activity:Activity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:${activity.packageName}"))
            activity.startActivityForResult(intent, 1001)
        }
    }

}
