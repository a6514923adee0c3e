/*
 * Lists the device's local mp3, flac, wav and m4a files once gallery permission is granted,
 * alongside a banner ad and a member-center button. The scan runs on the IO dispatcher behind a
 * loading dialog, then its results replace mDataList on the main thread and go to the adapter.
 * Tapping a row passes that entry's file path to PlayActivity through
 * MemberUtils.checkFuncEnableV2. The scan repeats whenever the fragment becomes visible again.
 */
package com.cyredex.module_first.ui.fragment.file

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.fwlst.lib_ad.AdUtils
import com.fwlst.lib_base.fragment.BaseMvvmFragment
import com.fwlst.lib_base.member.MemberUtils
import com.fwlst.lib_base.utils.permissionUtilXX.AllowPermissionUseCase
import com.fwlst.lib_base.viewModel.BaseViewModel
import com.cyredex.module_first.R
import com.cyredex.module_first.databinding.FragmentFileBinding
import com.cyredex.module_first.entity.FileInfo
import com.cyredex.module_first.ui.activity.play.PlayActivity
import com.cyredex.module_first.utils.ScanFileUtils
import com.cyredex.module_first.view.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.toList

class FileFragment : BaseMvvmFragment<FragmentFileBinding, BaseViewModel>() {

    lateinit var fileListAdapter: FileListAdapter

    /**
     * Row click positions index into this list, so it must always match what was last passed to
     * setNewData.
     */
    var mDataList = mutableListOf<FileInfo>()

    override fun initBR(): Int = 0

    override fun initLayout(): Int = R.layout.fragment_file

    override fun initView(view: View, savedInstanceState: Bundle?) {
        AdUtils.getInstance().loadBannerAd(mContext, binding.bannerContainer)
        fileListAdapter = FileListAdapter()

        val emptyView = layoutInflater.inflate(com.fwlst.lib_base.R.layout.base_item_empty, null)
        fileListAdapter.setEmptyView(emptyView)

        binding.fileList.layoutManager = LinearLayoutManager(mContext)
        binding.fileList.adapter = fileListAdapter

        fileListAdapter.setOnItemClickListener { adapter, view, position ->
            MemberUtils.checkFuncEnableV2(mContext, "FileFragment") {
                val bundle = Bundle()
                // The tapped entry's path travels under the key "audioFileUrl", which PlayActivity
                // reads.
                bundle.putString("audioFileUrl", mDataList[position].filePath)
                navigateToWithBundle(PlayActivity::class.java, bundle)
            }
        }

         binding.member.setOnClickListener {
             ARouter.getInstance().build("/user/route/ModuleUserMemberCenterActivity").navigation()
         }
        dataList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Every return to visible triggers a full rescan, so files added in the meantime appear;
        // hiding does nothing.
        if(!hidden)
            dataList()
    }

    private fun dataList() {
        AllowPermissionUseCase.useGallery(this, "媒体库", "请开启必要权限") {
            val loadingDialog = LoadingDialog.newInstance(parentFragmentManager)
            loadingDialog.show()

            lifecycleScope.launch(Dispatchers.IO) {
                // toList collects the whole flow first, so the list is updated once with every
                // match rather than row by row.
                val dataList = ScanFileUtils.queryLocalFilesFlow(
                    requireContext(),
                    "mp3", "flac", "wav", "m4a"
                ).toList()
                // The list, the adapter and the dialog are touched only on the main thread.
                withContext(Dispatchers.Main) {
                    // Clearing and refilling keeps the same list instance that the adapter already
                    // holds.
                    mDataList.clear()
                    mDataList.addAll(dataList)
                    fileListAdapter.setNewData(mDataList)
                    loadingDialog.hide()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner that was loaded in initView.
        AdUtils.getInstance().destroyBannerAd()
    }
}
