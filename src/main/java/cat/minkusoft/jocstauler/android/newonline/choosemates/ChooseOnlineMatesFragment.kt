/*
 * Lets the user fill one seat position with a mate, either by picking from a list loaded from the
 * view model or by sending an invitation through the system share sheet. The navigation args
 * supply the already chosen mates and the position, which feed the adapter. Picking a mate stores
 * a ChosenMateInfo in the activity-scoped view model and navigates up. Asking for an invite shows
 * a spinner, and each invitation the view model emits opens a share chooser with request code 1.
 * Returning from that chooser creates the invitation and navigates back.
 */
package cat.minkusoft.jocstauler.android.newonline.choosemates

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import cat.minkusoft.jocstauler.R
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.LastMateInfo
import databinding.FragmentChooseOnlineMatesBinding
import kotlinx.coroutines.launch
import onlinemates.ChooseOnlineMatesFragmentArgs
import onlinemates.ChooseOnlineMatesViewModel
import onlinemates.MatesAdapter

class ChooseOnlineMatesFragment : Fragment() {

    /**
     * Scoped to the activity, so the same instance outlives this fragment after navigateUp.
     */
    private val viewModel: ChooseOnlineMatesViewModel by activityViewModels()
    private val args: ChooseOnlineMatesFragmentArgs by navArgs()
    /**
     * Lazy, so it is built on first use in onCreateView, when the navigation args can be read.
     */
    private val adapter: MatesAdapter by lazy {
        MatesAdapter(
            args.chosenMates,
            args.position.toInt()
        )
    }
    private lateinit var binding: FragmentChooseOnlineMatesBinding

    /**
     * Navigates up at once, then clears the main loading flag 200 ms later on the main thread.
     */
    private fun navigateBackDelayed() {
        findNavController().navigateUp()
        Handler(Looper.getMainLooper()).postDelayed({
            MainActivity.setMainLoading(false)
        }, 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 is the one the share chooser is started with; resultCode is not checked, so any
        // return from the chooser creates the invitation.
        when (requestCode) {
            1 -> {
                //Returned from the share chooser
                viewModel.createInvitation(args.position.toInt(), getString(R.string.invitation))
                navigateBackDelayed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentChooseOnlineMatesBinding.inflate(inflater, container, false)
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = this@ChooseOnlineMatesFragment.adapter
        binding.toolbar.setupWithNavController(findNavController())
        adapter.setOnMateSelected { mateToAdd: LastMateInfo ->
            viewModel.addChosenMate(
                args.position.toInt(),
                ChosenMateInfo(mateToAdd.userId, args.position.toInt(), mateToAdd.userName, mateToAdd.userAvatar)
            )
            findNavController().navigateUp()
        }
        adapter.setOnInviteRequested {
            binding.loading.visibility = View.VISIBLE
            viewModel.requestInvitation()
        }

        // The list starts with null until loadMates returns.
        adapter.submitMates(null)
        adapter.bindState(viewModel.state())
        // Uses the fragment's lifecycleScope, not the view's, so the submit can run after the view
        // is gone.
        lifecycleScope.launch {
            val mates = viewModel.loadMates()
            println("last mates received ${mates.size}")
            adapter.submitMates(mates)
        }

        //Each created invitation opens the share dialog
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collects only while the view is at least STARTED, and collection restarts on
                // each return to STARTED.
                viewModel.invitations().collect {
                    binding.loading.visibility = View.GONE
                    // Main loading is turned on here and turned off by navigateBackDelayed after
                    // the chooser returns.
                    MainActivity.setMainLoading(true)
                    val title = it.title
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, it.text)
                        putExtra(Intent.EXTRA_TITLE, title)
                        putExtra(Intent.EXTRA_SUBJECT, title)
                        type = "text/plain"
                    }

                    val shareIntent = Intent.createChooser(sendIntent, "Send Invitation")
                    startActivityForResult(shareIntent, 1)
                }
            }
        }
        return binding.root
    }

    companion object
}
