/*
 * Creates view models by reflection, calling a public constructor that takes a single Context and
 * passing in the factory's context. Each reflection failure is printed and then rethrown as an
 * IllegalArgumentException that names the class.
 */
package cn.dalrolix.libbasic.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.InvocationTargetException

class ViewModelFactory(val context: Context) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var viewModel: T? = null
        try {
            // getConstructor finds only a public constructor whose sole parameter is Context; a
            // class without one ends in the NoSuchMethodException branch.
            viewModel = modelClass.getConstructor(Context::class.java)
                .newInstance(context) as T
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        } catch (e: InstantiationException) {
            e.printStackTrace()
            throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
        // Reached only after newInstance succeeds, because every catch branch throws.
        return viewModel!!
    }
}
