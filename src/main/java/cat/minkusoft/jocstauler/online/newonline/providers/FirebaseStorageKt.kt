/*
 * Lazily wraps Firebase's default storage instance once, then returns that shared wrapper.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

private val singleton: FirebaseStorage by lazy {
    FirebaseStorage(com.google.firebase.storage.FirebaseStorage.getInstance())
}

fun getFireBaseStorageInstance() = singleton
