// Stand-in for kooterknife, the in-house copy of Kotterknife: property delegates that look a view up by
// id on first read and keep it. An Activity looks in its window, a Fragment in its view, a ViewHolder in
// its itemView and a View among its descendants. A missing view throws IllegalStateException.
package kooterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Builds read-only view delegates that call a finder on the first read, keep the found view or
 * list inside the delegate, and throw IllegalStateException naming the id and property when a view
 * is absent; the other named variants hand on to bindView.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = required(id) { findViewById<View>(it) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = required(id) { requireView().findViewById<View>(it) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    required(id) { itemView.findViewById<View>(it) }

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = required(id) { findViewById<View>(it) }

fun <V : View> Fragment.bindViews(vararg ids: Int): ReadOnlyProperty<Fragment, List<V>> =
    requiredList(ids) { requireView().findViewById<View>(it) }

fun <V : View> Fragment.bind(id: Int): ReadOnlyProperty<Fragment, V> = bindView(id)

fun <V : View> RecyclerView.ViewHolder.bind(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = bindView(id)

fun <V : View> Fragment.lazyFind(id: Int): ReadOnlyProperty<Fragment, V> = bindView(id)

fun <V : View> Fragment.viewById(id: Int): ReadOnlyProperty<Fragment, V> = bindView(id)

fun <V : View> Fragment.a(id: Int): ReadOnlyProperty<Fragment, V> = bindView(id)

fun <V : View> Activity.c(id: Int): ReadOnlyProperty<Activity, V> = bindView(id)

fun <V : View> View.e(id: Int): ReadOnlyProperty<View, V> = bindView(id)

@Suppress("UNCHECKED_CAST")
private fun <T, V : View> required(id: Int, finder: T.(Int) -> View?): ReadOnlyProperty<T, V> =
    object : ReadOnlyProperty<T, V> {
        private var view: V? = null

        override fun getValue(thisRef: T, property: KProperty<*>): V {
            val found = view ?: thisRef.finder(id) as V?
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
            view = found
            return found
        }
    }

@Suppress("UNCHECKED_CAST")
private fun <T, V : View> requiredList(ids: IntArray, finder: T.(Int) -> View?): ReadOnlyProperty<T, List<V>> =
    object : ReadOnlyProperty<T, List<V>> {
        private var views: List<V>? = null

        override fun getValue(thisRef: T, property: KProperty<*>): List<V> {
            val found = views ?: ids.map {
                thisRef.finder(it) as V? ?: throw IllegalStateException("View ID $it for '${property.name}' not found.")
            }
            views = found
            return found
        }
    }
