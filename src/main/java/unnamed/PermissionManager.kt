package unnamed

import androidx.appcompat.app.AlertDialog

/**
 * Runtime permission requests: asks at once, or after a rationale dialog when the system says one is
 * due, and sorts the answers into granted and denied for the listeners.
 */
object PermissionManager {
    fun request(prompt: PermissionPrompt) {
        val host = prompt.host
        // Only permissions with a nonzero check result count as missing.
        val missing = prompt.perms.filter { JsArgs.checkPermission(host.getContext(), it) != 0 }
        if (missing.isEmpty()) {
            // Everything is already held: the asker hears of it as a grant, with no dialog.
            (host.fragment as? PermissionResultListener)?.onPermissionsGranted(prompt.requestCode, ArrayList(prompt.perms.toList()))
            return
        }
        // Without a due rationale the system dialog opens at once, and its answer comes back
        // through the fragment's result callback.
        if (!host.shouldShowRationale(prompt.perms)) {
            host.requestPermissions(prompt.perms, prompt.requestCode)
            return
        }
        val callbacks = host.fragment as? HostListener
        // The dialog cannot be cancelled, so one button always answers; "deny" reports every asked
        // permission as denied without asking the system.
        AlertDialog.Builder(host.getContext(), prompt.theme)
            .setMessage(prompt.rationale)
            .setCancelable(false)
            .setPositiveButton(prompt.positiveLabel) { _, _ ->
                callbacks?.onRationaleAccepted()
                host.requestPermissions(prompt.perms, prompt.requestCode)
            }
            .setNegativeButton(prompt.negativeLabel) { _, _ ->
                callbacks?.onRationaleDenied()
                (host.fragment as? PermissionResultListener)?.onPermissionsDenied(prompt.requestCode, prompt.perms.toList())
            }
            .show()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, vararg receivers: Any) {
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        // A missing grant result counts as denied; only 0, PERMISSION_GRANTED, counts as granted.
        permissions.forEachIndexed { i, perm -> if (grantResults.getOrNull(i) == 0) granted.add(perm) else denied.add(perm) }
        for (receiver in receivers) {
            // Receivers that are not listeners are skipped; each listener hears the granted and
            // the denied list separately, and an empty list is not sent.
            if (receiver !is PermissionResultListener) continue
            if (granted.isNotEmpty()) receiver.onPermissionsGranted(requestCode, granted)
            if (denied.isNotEmpty()) receiver.onPermissionsDenied(requestCode, denied)
        }
    }
}
