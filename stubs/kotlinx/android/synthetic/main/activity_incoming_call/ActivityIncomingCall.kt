// Stand-in for Kotlin Android Extensions' synthetic views of activity_incoming_call.xml: only those the app uses.
package kotlinx.android.synthetic.main.activity_incoming_call

import android.app.Activity
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galtatra.income.call.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

/**
 * Each access searches anew, with no synthetic view cache, and a missing view throws instead of
 * giving null.
 */
val Activity.iv_call_bg: ImageView get() = findViewById<ImageView>(R.id.iv_call_bg)!!
val Activity.iv_avatar: ImageView get() = findViewById<ImageView>(R.id.iv_avatar)!!
val Activity.tv_name: TextView get() = findViewById<TextView>(R.id.tv_name)!!
val Activity.tv_number: TextView get() = findViewById<TextView>(R.id.tv_number)!!
val Activity.tv_city: TextView get() = findViewById<TextView>(R.id.tv_city)!!
val Activity.chronometer: Chronometer get() = findViewById<Chronometer>(R.id.chronometer)!!
val Activity.tv_on_call: TextView get() = findViewById<TextView>(R.id.tv_on_call)!!
val Activity.fl_incoming_call: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_incoming_call)!!
val Activity.qib_ring_off: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_ring_off)!!
