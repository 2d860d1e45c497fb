/*
 * Shows the challenge list in a RecyclerView and keeps it in step with ChallengeRepository,
 * reloading whenever a signed-in user starts the fragment and after every change. The "new" button
 * and each item action first register a one-shot fragment result listener under "challengeNew" or
 * "challengeEdit", then navigate to the next screen. When that screen returns ChallengeInfo as
 * JSON, the challenge is added, its initialState is saved, or stored boards are cleared. Play,
 * open and show callbacks all launch ChallengeTaulerActivity.
 */
package cat.minkusoft.jocstauler.android.challenge.editor

import adapters.ChallengeEditorAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import cat.minkusoft.jocstauler.R
import cat.minkusoft.jocstauler.android.challenge.ChallengeListener
import cat.minkusoft.jocstauler.android.challenge.ChallengeRepository
import cat.minkusoft.jocstauler.android.challenge.ChallengeTaulerActivity
import cat.minkusoft.jocstauler.android.challenge.Partida
import cat.minkusoft.jocstauler.challenge.ChallengeInfo
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestoreException
import databinding.FragmentChallengeEditorBinding
import kotlinx.coroutines.launch
import storage.BoardStorage

class ChallengeEditorFragment : Fragment(), ChallengeListener {

    private lateinit var adapter: ChallengeEditorAdapter
    private lateinit var auth: FirebaseAuth
    private lateinit var binding: FragmentChallengeEditorBinding

    companion object

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentChallengeEditorBinding.inflate(inflater, container, false)

        val layout = binding.root
        auth = FirebaseAuth.getInstance()

        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The trailing lambda lets the adapter ask the fragment to reload the list from the
        // repository.
        adapter = ChallengeEditorAdapter(this, this) { loadChallenges() }
        binding.recyclerView.adapter = adapter

        val toolbar = binding.toolbar
        toolbar.title = "Challenge Editor"
        binding.title.text = toolbar.title
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        binding.button.setOnClickListener {
            // The listener is registered before navigating, so the result sent back by the
            // new-challenge screen is caught. The challenge is then added and the list reloaded
            // once the add completes.
            listenChallengeResult("challengeNew") { challengeInfo ->
                ChallengeRepository.addChallenge(
                    challengeInfo
                ) { loadChallenges() }
            }
            findNavController().navigate(ChallengeEditorDirections.actionNewChallenge())
        }
        // The same board action is built either way: defaultAction true opens the board in edit
        // mode, false opens it in play mode. When the challenge has no game definition, boardId
        // falls back to "notFound".
        adapter.setOnItemActionListener { challengeInfo, defaultAction ->
            val gameDefinition = challengeInfo.info().gameDefinition
            val boardId = gameDefinition?.boardId ?: "notFound"
            val action = ChallengeEditorDirections.actionBoard(
                boardId,
                challengeInfo.details().idPartida,
                challengeInfo.info().toJson(),
                editMode = defaultAction,
                playMode = !defaultAction
            )
            if (defaultAction) {
                val idChallenge = challengeInfo.details().idChallenge
                // Only initialState from the returned info is sent as an update. The !! throws if
                // the editor returns info without an initial state.
                listenChallengeResult("challengeEdit") { challengeInfo ->
                    val updates = hashMapOf(
                        "initialState" to challengeInfo.initialState!!
                    )
                    // The save runs in lifecycleScope, so it is cancelled if the fragment's
                    // lifecycle is destroyed first. Only Firestore failures are caught and shown
                    // as a toast; other exceptions propagate.
                    lifecycleScope.launch {
                        try {
                            ChallengeRepository.saveChallenge(idChallenge, updates)
                            Toast.makeText(
                                context,
                                "Actualització correcte",
                                Toast.LENGTH_SHORT
                            ).show()
                            loadChallenges()
                        } catch (e: FirebaseFirestoreException) {
                            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } else {
                // After play, the stored board of every challenge currently in the adapter is
                // removed from BoardStorage, not only the one that was played. The list is then
                // reloaded.
                listenChallengeResult("challengeEdit") {
                    val boardStorage = BoardStorage.getInstance()
                    adapter.getChallenges().forEach { partida ->
                        partida.details()
                        boardStorage.remove(partida.state().boardId)
                    }
                    loadChallenges()
                }
            }
            findNavController().navigate(action)
        }

        return layout
    }

    override fun onChallengePlay(challenge: Partida) = startBoard(challenge)

    override fun onChallengeOpen(challenge: Partida) = startBoard(challenge)

    override fun onChallengeShow(challenge: Partida) = startBoard(challenge)

    override fun onStart() {
        super.onStart()
        // Runs only with a signed-in user. The reload only refreshes and logs user metadata, and
        // loadChallenges does not wait for it to finish.
        auth.currentUser?.run {
            reload().addOnSuccessListener {
                println("last SignIn " + metadata?.lastSignInTimestamp)
            }
            loadChallenges()
        }
    }

    private fun loadChallenges() {
        // The loading state is shown first. A null result means the fetch failed: a toast is shown
        // and the adapter's list is not replaced, so the loading state stays.
        adapter.showLoading()
        ChallengeRepository.fetchChallenges { challenges ->
            if (challenges == null) {
                Toast.makeText(
                    context,
                    R.string.network_error_operation_failed,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                adapter.setChallenges(challenges)
            }
        }
    }

    private fun startBoard(challenge: Partida) {
        // requireContext throws if the fragment is detached, and the activity starts only when
        // createIntent returns an intent.
        requireContext()
            .let { context -> ChallengeTaulerActivity.createIntent(context, challenge) }
            ?.let { startActivity(it) }
    }

    private fun listenChallengeResult(requestKey: String, callback: (ChallengeInfo) -> Unit) {
        // Clearing first replaces any listener left from an earlier navigation under the same key.
        // Inside, the listener removes itself so it fires once, a missing or undecodable string is
        // silently ignored, and the stored result is cleared so it is not delivered again.
        clearFragmentResultListener(requestKey)
        setFragmentResultListener(requestKey) { _, bundle ->
            clearFragmentResultListener(requestKey)
            val challengeInfoStr = bundle.getString("challengeInfo")
            if (challengeInfoStr != null) {
                val challengeInfo = ChallengeInfo.fromJson(challengeInfoStr)
                if (challengeInfo != null) {
                    callback(challengeInfo)
                }
            }
            clearFragmentResult(requestKey)
        }
    }
}
