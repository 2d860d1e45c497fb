/*
 * End-of-game dialog that plays a win or lose animation and sound, then offers sharing, a rematch,
 * keep playing or going to the menu. The choice goes back to the host as a DialogResult through
 * the fragment result API. dismissWith stores the result's ordinal under RES_KEY and posts it
 * under REQ_KEY, and setResultListener turns that ordinal back into a DialogResult. On a
 * qualifying win, onViewCreated starts preparing an in-app review in the background, and
 * requestReview launches it only if it is ready by the time Rematch is tapped.
 */
package cat.minkusoft.jocstauler.android.vista.dialogs

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.Button
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs
import cat.minkusoft.jocstauler.R
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import g2.DialogFinalBinding
import g3.SoundManager
import s2.GameStats
import u2.ShareImageGenerator
import w2.BaseDialogFragment
import w2.FinalViewModel
import java.io.File

class FinalDialog : BaseDialogFragment() {

    /**
     * Only the ordinal crosses the result bundle, so reordering these constants changes which
     * result a stored index means.
     */
    enum class DialogResult {
        JustCloseDialog, PlayAgain, KeepPlaying, GoToMenu
    }

    private val viewModel: FinalViewModel by navArgs()

    private var reviewManager: ReviewManager? = null
    /**
     * This stays null unless requestReviewFlow succeeds, and in that case Rematch dismisses at
     * once.
     */
    private var reviewInfo: ReviewInfo? = null

    /**
     * When true, all four action buttons are shown and the close button is hidden. When false,
     * only mainButton and the children of lyContent that are not buttons are shown, next to the
     * close button.
     */
    private var expanded: Boolean = false
    private lateinit var binding: DialogFinalBinding
    private lateinit var buttons: ArrayList<View>
    private lateinit var mainButton: Button


    //region SHOW ANIMATIONS
    private fun showApplause() {
        binding.ivImage.setImageDrawable(
            ResourcesCompat.getDrawable(
                requireContext().resources,
                R.drawable.animate_applause,
                null
            )
        )
        // The resource is not assumed to be an AnimationDrawable, so the animation is started only
        // when it is one.
        when (val drawable = binding.ivImage.drawable) {
            is AnimationDrawable -> drawable.start()
        }
        // The win sound plays 200 ms after the animation starts.
        requireView().postDelayed({ showWinMessage() }, 200)
    }

    private fun showWinMessage() {
        SoundManager.play(SoundManager.Effect.GUANYA)
    }

    private fun requestReview() {
        // Launch the in-app review flow if it was prepared, then play again
        val manager = reviewManager
        // request is non-null only when both the manager and the prepared info exist, and the
        // spinner is shown only in that case.
        val request = reviewInfo?.let { info ->
            manager?.let {
                binding.pbLoading.visibility = View.VISIBLE
                it.launchReviewFlow(
                    requireActivity(),
                    info
                )
            }
        }
        if (request != null) {
            // The dialog closes once the review flow completes, whatever its outcome.
            request.addOnCompleteListener {
                binding.pbLoading.visibility = View.GONE
                dismissWith(DialogResult.PlayAgain)
            }
        } else
            dismissWith(DialogResult.PlayAgain)
    }

    //endregion

    //region DIALOG HANDLING

    private fun onDismissClick(view: View) = onCloseRequest()

    private fun onShareClick(view: View) = shareChallenge()

    private fun onRematchClick(view: View) = requestReview()

    private fun onKeepPlayingClick(view: View) {
        // This falls back to JustCloseDialog when the view model says play cannot continue.
        dismissWith(
            if (viewModel.canKeepPlaying())
                DialogResult.KeepPlaying
            else
                DialogResult.JustCloseDialog
        )
    }

    private fun onGoToMenuClick(view: View) {
        dismissWith(DialogResult.GoToMenu)
    }
    //endregion

    private fun showLoseAnimation() {
        binding.ivImage.apply {
            setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.oops,
                    null
                )
            )
            // The image starts invisible at 30% size and grows to full size and opacity over 1200
            // ms with a bounce.
            alpha = 0.0f
            scaleX = 0.3f
            scaleY = 0.3f
            animate().setDuration(1200).scaleX(1f).scaleY(1f).alpha(1f)
                .setInterpolator(BounceInterpolator()).start()
        }
        requireView().postDelayed({ showLoseMessage() }, 200)
    }

    private fun showLoseMessage() {
        SoundManager.play(SoundManager.Effect.PERD)
    }

    private fun dismissWith(value: DialogResult) {
        Bundle().apply {
            putInt(RES_KEY, value.ordinal)
            // setFragmentResult needs an attached fragment. If the fragment is not added, the
            // result is dropped, but the dialog is still dismissed.
            if (isAdded)
                setFragmentResult(REQ_KEY, this)
        }
        dismiss()
    }

    private fun shareChallenge() {
        // A visible spinner means an image is already being built, so repeated taps are ignored.
        if (binding.pbLoading.visibility != View.VISIBLE) {
            binding.pbLoading.visibility = View.VISIBLE
            val shareImageGenerator = ShareImageGenerator(requireContext(), 1080, 1)
            val info = ChallengeInfo.fromJson(viewModel.challengeJson());
            // Fall back to the seed image when there is no challenge image
            val imageFile: File? = info?.let {
                shareImageGenerator.createChallengeImage(
                    it,
                    "challenge${it.number ?: 0}",
                    requireContext().cacheDir
                )
            } ?: shareImageGenerator.createSeedImage(viewModel.challengeSeed(), requireContext().cacheDir)
            // imageFile can still be null here, and the share then sends text only.
            startShareIntent(imageFile)
        }
    }

    private fun startShareIntent(imageFile: File?) {
        binding.pbLoading.visibility = View.GONE
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(Intent.EXTRA_TEXT, viewModel.content.shareMsg)
            putExtra(Intent.EXTRA_TITLE, viewModel.content.shareTitle)
            putExtra(Intent.EXTRA_SUBJECT, viewModel.content.shareTitle)
            if (imageFile != null) {
                // The authority is the package name, so a FileProvider must be declared with that
                // authority, and its paths must cover cacheDir. Otherwise getUriForFile throws
                // IllegalArgumentException.
                val uri: Uri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName,
                    imageFile
                )
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
            }
        }
        requireActivity().startActivity(
            Intent.createChooser(
                shareIntent,
                "Share"
            )
        )
    }


    /* **********************************************************************************************
     * Component view management
     ********************************************************************************************* */

    private fun updateButtons(expand: Boolean, content: String?) {
        // buttons must be set before this is called, because every child of lyContent is sorted by
        // whether it is in that list.
        expanded = expand
        if (expanded) {
            for (v in binding.lyContent.children.toList()) {
                if (buttons.contains(v)) v.visibility = View.VISIBLE else v.visibility = View.GONE
            }
            // A null content keeps the current title text and visibility, which is the case when
            // onCloseRequest expands the dialog.
            if (content != null) {
                binding.tvTitle.text = content
                binding.tvTitle.visibility = View.VISIBLE
            }
            binding.btClose.visibility = View.GONE
        } else {
            for (v in binding.lyContent.children.toList()) {
                if (v == mainButton || !buttons.contains(v)) v.visibility = View.VISIBLE else v.visibility =
                    View.GONE
            }
            binding.btClose.visibility = View.VISIBLE
        }
    }

    /**
     * In the collapsed state, the first close request only reveals the other buttons. A second
     * request dismisses with KeepPlaying or JustCloseDialog.
     */
    override fun onCloseRequest() {
        if (!expanded) {
            updateButtons(true, null)
        } else if (viewModel.canKeepPlaying()) {
            dismissWith(DialogResult.KeepPlaying)
        } else {
            dismissWith(DialogResult.JustCloseDialog)
        }
    }

    /* **********************************************************************************************
     * Lifecycle methods
     ********************************************************************************************* */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogFinalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sounds are preloaded before either animation schedules its effect 200 ms later.
        SoundManager.preload()
        buttons = arrayListOf(binding.btShare, binding.btRematch, binding.btKeepPlaying, binding.btGoToMenu)
        // mainButtonShare is a nullable Boolean. With true, Share is the main button, and with
        // false or null, Rematch is.
        mainButton = if (viewModel.content.mainButtonShare == true) binding.btShare else binding.btRematch
        // A null mainButtonShare starts the dialog expanded, and true or false starts it collapsed
        // with only the main button.
        updateButtons(viewModel.content.mainButtonShare == null, viewModel.content.title)
        binding.btRematch.text = viewModel.content.tryAgainButton
        binding.btKeepPlaying.text = viewModel.content.keepPlayingButton
        binding.btShare.text = viewModel.content.shareButton
        // The title is set here whether or not updateButtons set it above.
        binding.tvTitle.text = viewModel.content.title
        binding.tvSubtitle.text = viewModel.content.subTitle

        if (viewModel.content.mainButtonShare == true)
            showApplause()
        else
            showLoseAnimation()
        binding.btClose.setOnClickListener(this::onDismissClick)
        binding.btShare.setOnClickListener(this::onShareClick)
        binding.btRematch.setOnClickListener(this::onRematchClick)
        binding.btKeepPlaying.setOnClickListener(this::onKeepPlayingClick)
        binding.btGoToMenu.setOnClickListener(this::onGoToMenuClick)

        if (viewModel.content.mainButtonShare == true) {
            val stats = GameStats.get()
            // This reads the counter at index 1, and a missing entry counts as 0.
            val wins = stats.data().counters().get(1) ?: 0
            stats.save()
            // A review is prepared on win counts of 6, 9, 12 and so on. A count of 3 fails the
            // greater-than-5 test.
            if (wins > 5 && wins % 3 == 0) {
                // create a ReviewManager instance
                val rm = ReviewManagerFactory.create(requireContext())
                reviewManager = rm
                // This call is asynchronous. If Rematch is tapped before it completes, reviewInfo
                // is still null and the dialog dismisses without a review.
                val request = rm.requestReviewFlow()
                request.addOnCompleteListener(
                    this::onReviewInfoReceived
                )
            }
        } else
            reviewInfo = null
    }

    /**
     * A failed task leaves reviewInfo unchanged, which is null unless an earlier request
     * succeeded.
     */
    private fun onReviewInfoReceived(request: Task<ReviewInfo>) {
        if (request.isSuccessful)
            reviewInfo = request.result
    }

    companion object {
        private const val REQ_KEY = "reqFinalDialog"
        private const val RES_KEY = "resultFinalDialog"
        /**
         * The listener works only once, because it unregisters itself on the first result, so the
         * caller must register it again before showing the dialog again.
         */
        fun setResultListener(fragment: Fragment, listener : (DialogResult) -> Unit) {
            fragment.setFragmentResultListener(REQ_KEY, object {
                fun onResult(requestKey: String, bundle: Bundle) {
                    if (requestKey == REQ_KEY) {
                        fragment.clearFragmentResultListener(REQ_KEY)
                        val idx = bundle.getInt(RES_KEY)
                        // getOrNull makes an out-of-range ordinal call nothing instead of
                        // throwing.
                        DialogResult.values().getOrNull(idx)?.let(listener)
                     }
                }
            }::onResult)
        }
    }
}
