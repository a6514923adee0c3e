// Stand-in for lib_base's BaseMvvmFragment (a library of the larger app): inflates initLayout(),
// binds it through VB's (View) constructor and calls initView.
package com.fwlst.lib_base.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fwlst.lib_base.viewModel.BaseViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseMvvmFragment<VB : Any, VM : BaseViewModel> : Fragment() {

    lateinit var mContext: Context

    lateinit var binding: VB

    abstract fun initBR(): Int

    abstract fun initLayout(): Int

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(initLayout(), container, false)
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        binding = bindingClass.getConstructor(View::class.java).newInstance(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    fun navigateToWithBundle(activity: Class<*>, bundle: Bundle) {
        startActivity(Intent(mContext, activity).putExtras(bundle))
    }
}
