// Stand-in for Kotlin Android Extensions' synthetic views of activity_answer_style.xml: only those the app uses.
package kotlinx.android.synthetic.main.activity_answer_style

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtatra.income.call.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Looked up on every access, throwing when missing; Kotlin Android Extensions caches views.
 */
val Activity.topbar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topbar)!!
val Activity.recycler_answer_style: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_answer_style)!!
val Activity.top_bar_container: View get() = findViewById<View>(R.id.top_bar_container)!!
