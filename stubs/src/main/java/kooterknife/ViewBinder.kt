// Stand-in for kooterknife's ViewBinder: the Fragment view delegates, taking the Fragment as an argument.
package kooterknife

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

object ViewBinder {
    fun <V : View> bindView(fragment: Fragment, id: Int): ReadOnlyProperty<Fragment, V> = fragment.bindView(id)

    fun <V : View> bindViews(fragment: Fragment, vararg ids: Int): ReadOnlyProperty<Fragment, List<V>> =
        fragment.bindViews(*ids)
}
