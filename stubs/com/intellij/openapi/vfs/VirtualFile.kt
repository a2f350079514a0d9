// Stand-in for the IDE platform.
package com.intellij.openapi.vfs

import java.io.File

/** A local file, equal to another when the path is. */
data class VirtualFile(val path: String) {
  val extension: String?
    get() = File(path).extension.ifEmpty { null }
}
