/*
 * Wraps an Android Firebase Storage reference as an expect/actual class. Each Task-returning call
 * is turned into a suspending call with await, and child references are wrapped again.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import com.google.firebase.storage.StorageReference as AndroidStorageReference

import kotlinx.coroutines.tasks.await

actual class StorageReference(val android: AndroidStorageReference)  {

    actual fun child(pathString: String): StorageReference {
        return StorageReference(android.child(pathString))
    }

    actual suspend fun delete() {
        android.delete().await()
    }

    actual suspend fun getDownloadUrl(): String {
        // The awaited download Uri is returned as its string form.
        return android.getDownloadUrl().await().toString()
    }

    actual suspend fun putBytes(bytes: ByteArray) {
        android.putBytes(bytes).await()
    }
}
