package fcm

object DeepLinkNormalizer : Function1<String?, String?> {
    override fun invoke(link: String?) = link?.takeIf { it.isNotBlank() }?.let {
        if (it.startsWith("demoapp://")) it else "demoapp://$it"
    }
}
