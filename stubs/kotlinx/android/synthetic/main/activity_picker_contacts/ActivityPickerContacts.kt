// Stand-in for Kotlin Android Extensions' synthetic views of activity_picker_contacts.xml: only those the app uses.
package kotlinx.android.synthetic.main.activity_picker_contacts

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtatra.income.call.R
import com.galtatra.income.call.view.LoadingView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Searched anew on each use, and a missing view throws rather than giving null.
 */
val Activity.topbar: QMUITopBarLayout get() = findViewById<QMUITopBarLayout>(R.id.topbar)!!
val Activity.recycler_contacts: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_contacts)!!
val Activity.loadingView: LoadingView get() = findViewById<LoadingView>(R.id.loadingView)!!
val Activity.top_bar_container: View get() = findViewById<View>(R.id.top_bar_container)!!
