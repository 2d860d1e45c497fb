/*
 * Reads the logged user from auth.c(), where null means nobody is logged, and derives the getters,
 * profile updates and a three-way RegisteredState from it. logout branches on that state, and
 * deleteAccount clears stored data by uid before acting on the user object.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import cat.minkusoft.jocstauler.online.newonline.usecases.CleanUserDataUseCase
import kotlinx.coroutines.flow.map
import logging.ErrorLogger
import nd.c_2
import od.b_2
import od.d_2
import org.koin.core.component.KoinComponent

class AuthComm : KoinComponent {

    private var auth: b_2 = d_2.a(c_2.a)

    fun getLoggedUserName() = auth.c()?.b()
    fun getLoggedUserEmail() = auth.c()?.c()
    suspend fun changeName(displayName: String?) {
        // Passes the current d() value back unchanged, so only the name changes.
        auth.c()?.let { it.g(displayName, it.d()) }
    }
    suspend fun changeAvatarUrl(url: String?) {
        auth.c()?.let { it.g(it.b(), url) }
    }
    fun getLoggedUserAvatar(): String? = auth.c()?.d()

    fun getLoggedUserUid(): String? {
        val auth = auth.c()
        return auth?.e()
    }

    val loggedUserFlow get() = auth.b()
    val loggedUserUidFlow get() = auth.d().map { it?.e() }

    fun isLogged(): Boolean = auth.c() != null
    /**
     * The comparison with false makes a missing user, or a null flag, count as not registered.
     */
    fun isRegistered(): Boolean = auth.c()?.f() == false

    /**
     * The emitted value is ignored, and currentState() reads auth.c() again on each emission.
     */
    val registeredStateFlow get() = auth.b().map { currentState() }

    /**
     * Registered is tested first because a registered user is also logged in, so a user whose f()
     * returns true gives Anonymous.
     */
    fun currentState() = when {
        isRegistered() -> RegisteredState.Registered
        isLogged() -> RegisteredState.Anonymous
        else -> RegisteredState.NotRegistered
    }

    // Anonymous users are removed together with their data instead of being signed out.
    suspend fun logout() {
        when (currentState()) {
            RegisteredState.NotRegistered -> ErrorLogger.logException(RuntimeException("This should not happen, it's not possible to logout unlogged User"))
            RegisteredState.Anonymous -> deleteAccount()
            RegisteredState.Registered -> auth.f()
        }
    }

    suspend fun sendPasswordResetEmail() {
        try {
            auth.e(getLoggedUserEmail()!!, null)
        } catch (e: Throwable) {
            println("error reseting password, provably exceed limits: $e")
        }
    }

    suspend fun deleteAccount() {
        // If nobody is logged in, it returns without cleaning anything.
        val uid = getLoggedUserUid() ?: return
        val cuduc = CleanUserDataUseCase()
        cuduc.cleanUserData(uid)

        auth.c()?.a()
    }

    enum class RegisteredState {
        NotRegistered, Anonymous, Registered
    }
}
