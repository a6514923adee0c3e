// Stand-in for lib_base's BaseViewModel (another library of the app): nothing here calls into it.
package com.fwlst.lib_base.viewModel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
