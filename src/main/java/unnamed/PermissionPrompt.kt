package unnamed

/** One permission request: who asks, for what, its code and the rationale dialog's texts and theme. */
class PermissionPrompt(
    val host: PermissionHost,
    val perms: Array<String>,
    val requestCode: Int,
    val rationale: String,
    val positiveLabel: String,
    val negativeLabel: String,
    val theme: Int
)
