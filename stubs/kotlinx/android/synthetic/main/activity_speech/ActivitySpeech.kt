// Stand-in for Kotlin Android Extensions' synthetic views of activity_speech.xml: only those the app uses.
package kotlinx.android.synthetic.main.activity_speech

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galtatra.income.call.R
import com.galtatra.income.call.view.WaveLineView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each access searches anew, with no synthetic view cache, and a missing view throws instead of
 * giving null.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topBar)!!
val Activity.recycler_speech: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_speech)!!
val Activity.wave_line: WaveLineView get() = findViewById<WaveLineView>(R.id.wave_line)!!
val Activity.iv_speech: ImageView get() = findViewById<ImageView>(R.id.iv_speech)!!
val Activity.qib_record: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_record)!!
val Activity.qib_complete: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_complete)!!
val Activity.qib_cancel: QMUIAlphaImageButton get() = findViewById<QMUIAlphaImageButton>(R.id.qib_cancel)!!
val Activity.bannerView: FrameLayout get() = findViewById<FrameLayout>(R.id.bannerView)!!
