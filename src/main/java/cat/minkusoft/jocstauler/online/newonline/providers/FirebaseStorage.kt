package cat.minkusoft.jocstauler.online.newonline.providers

class FirebaseStorage(val android: cat.minkusoft.jocstauler.online.newonline.providers.FirebaseStorage) {
    /**
     * Wraps the reference of the given storage once, at construction.
     */
    val reference = StorageReference(android.reference)
}
