/*
 * Starts the permission request for the given names by turning the list into the array that the
 * launcher expects. The result goes to the launcher's own callback, and both classId branches
 * behave the same.
 */
package app.bravara.ui

import androidx.activity.compose.ManagedActivityResultLauncher

internal class PermissionLauncherLambda(
    private val launcher: ManagedActivityResultLauncher<Array<String>, *>,
    private val classId: Int
) : Function1<List<String>, Unit> {
    override fun invoke(permissions: List<String>) {
        when (this.classId) {
            0 -> this.launcher.launch(permissions.toTypedArray())
            else -> this.launcher.launch(permissions.toTypedArray())
        }
    }
}
