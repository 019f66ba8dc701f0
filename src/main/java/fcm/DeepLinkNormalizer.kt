package fcm

object DeepLinkNormalizer : Function1<String?, String?> {
    override fun invoke(p1: String?) = p1?.takeIf { it.isNotBlank() }?.let {
        if (it.startsWith("demoapp://")) it else "demoapp://$it"
    }
}
