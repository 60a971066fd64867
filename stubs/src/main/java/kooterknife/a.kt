// Stand-in for kooterknife's object `a`: the same view delegates as the extension functions, taking the
// Fragment, ViewHolder, Activity or View as an argument.
package kooterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

object a {
    fun <V : View> a(fragment: Fragment, id: Int): ReadOnlyProperty<Fragment, V> = fragment.bindView(id)

    fun <V : View> a(holder: RecyclerView.ViewHolder, id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        holder.bindView(id)

    fun <V : View> c(activity: Activity, id: Int): ReadOnlyProperty<Activity, V> = activity.bindView(id)

    fun <V : View> e(view: View, id: Int): ReadOnlyProperty<View, V> = view.bindView(id)
}
