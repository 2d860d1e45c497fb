/*
 * Android-side Firebase helpers: a suspend wrapper that runs a realtime-database transaction on
 * the platform reference and returns a value computed inside it, fetching the messaging token, and
 * building a short dynamic link. Each helper turns a callback or Task API into a suspend call,
 * either by awaiting a CompletableDeferred or by awaiting the Task.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import android.net.Uri
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.FirebaseMessaging
import dev.gitlive.firebase.database.DatabaseReference
import dev.gitlive.firebase.decode
import dev.gitlive.firebase.encode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.KSerializer

// With updateInEachChild, the update is applied to the children one by one until it returns a non-null result
suspend fun <T, R> DatabaseReference.runTransactionWithResult(
    strategy: KSerializer<T>,
    updateInEachChild: Boolean = false,
    transactionUpdate: (currentData: T) -> R?
): R? {
    // Completed once, from onComplete, so the caller suspends until the transaction has finished.
    val deferred = CompletableDeferred<R?>()
    android.runTransaction(object : Transaction.Handler {
        // Firebase may rerun doTransaction when the data changed concurrently, and each run
        // overwrites this field, so the value reported comes from the last run.
        var result: R? = null

        override fun doTransaction(currentData: MutableData): Transaction.Result {
            if (updateInEachChild) {
                // Children whose value is null are skipped. The first child for which the update
                // returns non-null is written back and committed, and any later children stay
                // untouched.
                currentData.children.forEach { child ->
                    child.value?.let { childValue ->
                        val aux = decode(strategy, childValue)
                        result = transactionUpdate(aux)
                        result?.run {
                            // The decoded `aux` is encoded again, not the lambda's return, so
                            // changes count only if the lambda mutated `aux`. Defaults are not
                            // encoded, and TIMESTAMP fills server-time fields.
                            child.value =
                                encode(strategy, aux, false, ServerValue.TIMESTAMP)
                            return Transaction.success(currentData)
                        }
                    }
                }
            } else {
                // Unlike the per-child mode, the node is written back even when the update returns
                // null.
                currentData.value?.let { childValue ->
                    val aux = decode(strategy, childValue)
                    result = transactionUpdate(aux)
                    currentData.value = encode(strategy, aux, false, ServerValue.TIMESTAMP)
                    return Transaction.success(currentData)
                }
            }
            // Reached on an empty node, or when no child produced a result. It commits the data
            // unchanged, and `result` keeps whatever it last held.
            return Transaction.success(currentData)
        }

        override fun onComplete(
            databaseError: DatabaseError?, committed: Boolean, currentData: DataSnapshot?
        ) {
            // A database error is rethrown from await(). A transaction that was not committed
            // yields null.
            when {
                databaseError != null ->
                    deferred.completeExceptionally(databaseError.toException())
                committed -> deferred.complete(result)
                else -> deferred.complete(null)
            }
        }
    })
    return deferred.await()
}

internal suspend fun getDeviceToken(): String =
    FirebaseMessaging.getInstance().token.await()

internal suspend fun createDynamicLink(params: DynamicLinkParams): String {
    // The destination URI also serves as the Android fallback URL.
    val androidParameters = DynamicLink.AndroidParameters.Builder(params.androidPackage)
        .setMinimumVersion(params.androidMinVersion)
        .setFallbackUrl(Uri.parse(params.destinationUri))
    val iosParameters = DynamicLink.IosParameters.Builder(params.iosBundleId)
        .setAppStoreId(params.iosAppStoreId)
        .setMinimumVersion(params.iosMinVersion)
        .build()
    val socialMetaTagParameters = DynamicLink.SocialMetaTagParameters.Builder()
        .setImageUrl(Uri.parse(params.socialMetaTagImage))
    val shortDynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
        .setLink(Uri.parse(params.destinationUri))
        .setDomainUriPrefix(params.domainUriPrefix)
        .setAndroidParameters(androidParameters.build())
        .setIosParameters(iosParameters)
        .setSocialMetaTagParameters(socialMetaTagParameters.build())
        .buildShortDynamicLink()
        .await()
    // Warnings are only printed, and the link is still returned.
    shortDynamicLink.warnings.forEach { warning ->
        System.err.println("Warning generating dynamic link: ${warning.message}")
    }
    println("dynamic link generated: ${shortDynamicLink.shortLink}")
    println("preview: ${shortDynamicLink.previewLink}")
    return shortDynamicLink.shortLink.toString()
}

internal fun getDeviceTokenValue(): String = "android"
