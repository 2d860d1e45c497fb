/*
 * Holds the values for a dynamic link: the destination, the domain prefix, app identifiers and
 * minimum versions for each platform, and a preview image.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

data class DynamicLinkParams(
    val destinationUri: String,
    val domainUriPrefix: String,
    val androidPackage: String,
    val iosBundleId: String,
    val iosAppStoreId: String,
    val androidMinVersion: Int,
    val iosMinVersion: String,
    val socialMetaTagImage: String
)
