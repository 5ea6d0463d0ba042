/*
 * A dialog that manages one entry's attachments through an EntryMediaViewModel built for that
 * entry's id. The grid follows the view model's media LiveData, the add buttons start system
 * pickers whose results come back through onActivityResult, and picked or handed-in media go to
 * the view model. Calls that arrive before the view exists are queued in pendingImages and
 * pendingAudio and sent in onViewCreated, after the observer is set up.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.lanvabex.com.R
import app.lanvabex.com.data.model.MediaInfo

/**
 * The attachments of a stored entry (argument "objId"): shows them, adds pictures, a sound or a
 * video picked from the device, and deletes one. Media handed in before the dialog shows are
 * attached once it does.
 */
class MediaUploadFragment : DialogFragment(), MediaThumbnailAdapter.ThumbnailListener {

    /**
     * Read from the arguments at each use; requireArguments throws when the fragment has none.
     */
    private val entryId: Long get() = requireArguments().getLong(BottomBarView.KEY_OBJ_ID)

    /**
     * The factory passes entryId into the view model's constructor; viewModels keeps one instance
     * for the fragment, so the id is read when that instance is first made.
     */
    private val viewModel: EntryMediaViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = EntryMediaViewModel(entryId) as T
        }
    }

    private var binding: DialogMediaUploadBinding? = null
    private val adapter = MediaThumbnailAdapter(this)
    private val pendingImages = ArrayList<Uri>()
    private var pendingAudio: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = DialogMediaUploadBinding.inflate(inflater, container, false)
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val shown = binding ?: return
        // Three columns of thumbnails.
        shown.mediaList.layoutManager = GridLayoutManager(requireContext(), 3)
        shown.mediaList.adapter = adapter
        viewModel.getMediaLiveData().observe(viewLifecycleOwner) { media ->
            adapter.itemList = ArrayList(media)
            shown.emptyText.visibility = if (media.isEmpty()) View.VISIBLE else View.GONE
        }
        shown.addImageButton.setOnClickListener { pick("image/*", REQUEST_IMAGES, true) }
        shown.addAudioButton.setOnClickListener { pick("audio/*", REQUEST_AUDIO, false) }
        shown.addVideoButton.setOnClickListener { pick("video/*", REQUEST_VIDEO, false) }

        if (pendingImages.isNotEmpty()) {
            // Each picture is paired with its Uri's last path segment as its name, empty when the
            // Uri has none.
            viewModel.uploadImages(pendingImages.map { it to it.lastPathSegment.orEmpty() })
            pendingImages.clear()
        }
        // pendingAudio holds one Uri, so only the last sound handed in before the view existed is
        // attached.
        pendingAudio?.let { viewModel.attachAudio(it) }
        pendingAudio = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected; onViewCreated returns early
        // when it is null.
        binding = null
    }

    /** Pictures to attach; kept until the dialog shows when it does not yet. */
    fun attachMedia(mediaUris: List<Uri>) {
        // view is null before onCreateView and after onDestroyView, and in both cases the pictures
        // wait in pendingImages until the next onViewCreated.
        if (view != null) {
            viewModel.uploadImages(mediaUris.map { it to it.lastPathSegment.orEmpty() })
        } else {
            pendingImages.addAll(mediaUris)
        }
    }

    /** A sound to attach; kept until the dialog shows when it does not yet. */
    fun attachAudio(audioUri: Uri) {
        if (view != null) viewModel.attachAudio(audioUri) else pendingAudio = audioUri
    }

    private fun pick(mimeType: String, requestCode: Int, multiple: Boolean) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = mimeType
            addCategory(Intent.CATEGORY_OPENABLE)
            // Several items may be picked only when multiple is true, which only the picture
            // button asks for.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        }
        startActivityForResult(intent, requestCode)
    }

    private fun attachVideo(videoUri: Uri) {
        // The picked video is copied into the file the view model names, and only a successful
        // copy adds the media; a failed copy shows the video_fail toast.
        val target = viewModel.ensureVideoUri()
        if (ExportPaths.saveUriToFile(requireContext(), videoUri, target)) {
            viewModel.addVideoMedia()
        } else {
            Toast.makeText(requireContext(), R.string.video_fail, Toast.LENGTH_LONG).show()
        }
    }

    @Deprecated("Results of the pickers")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        val uris = ArrayList<Uri>()
        // Several picks come back in clipData and a single one in data, so data is read only when
        // clipData gave nothing; sound and video use just the first Uri.
        data.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) } }
        if (uris.isEmpty()) data.data?.let { uris.add(it) }
        if (uris.isEmpty()) return
        when (requestCode) {
            REQUEST_IMAGES -> attachMedia(uris)
            REQUEST_AUDIO -> attachAudio(uris[0])
            REQUEST_VIDEO -> attachVideo(uris[0])
        }
    }

    override fun onItemSelected(position: Int, data: MediaInfo, view: View) {
        // Tapping a thumbnail opens the same delete prompt as its menu.
        onItemMenuClick(position, data, view)
    }

    /** Asks, then deletes the attachment. */
    override fun onItemMenuClick(position: Int, data: MediaInfo, view: View) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.media_delete_confirm)
            .setPositiveButton(R.string.media_delete) { _, _ -> viewModel.deleteMedia(data) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /**
         * The request codes only need to differ from each other so that onActivityResult can route
         * each picker's result.
         */
        private const val REQUEST_IMAGES = 4101
        private const val REQUEST_AUDIO = 4102
        private const val REQUEST_VIDEO = 4103
    }
}
