/*
 * Builds MainViewModel for a ViewModelProvider with the Application given at construction;
 * whatever class is asked for, a MainViewModel is returned, cast to T.
 */
package com.lanvenix.cmthainationcardreader.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Gives MainViewModel its Application. It is the only view model this factory makes.
 */
class AppViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MainViewModel(application) as T
    }
}
