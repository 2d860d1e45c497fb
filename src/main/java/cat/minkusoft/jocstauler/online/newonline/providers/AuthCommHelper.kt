/*
 * Exposes the AuthComm that Koin supplies, resolved lazily through inject().
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AuthCommHelper : KoinComponent {
    val authComm: AuthComm by inject()
}
