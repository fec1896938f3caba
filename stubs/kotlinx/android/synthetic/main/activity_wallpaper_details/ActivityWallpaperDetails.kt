// Stand-in for Kotlin Android Extensions' synthetic views of activity_wallpaper_details.xml: only those the app uses.
package kotlinx.android.synthetic.main.activity_wallpaper_details

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import com.galtatra.income.call.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Searched anew on each use, uncached, and a missing view throws rather than giving null.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!
val Activity.iv_wallpaper: ImageView get() = findViewById<ImageView>(R.id.iv_wallpaper)!!
val Activity.qib_download: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_download)!!
val Activity.qib_collection: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_collection)!!
val Activity.bannerView: FrameLayout get() = findViewById<FrameLayout>(R.id.bannerView)!!
