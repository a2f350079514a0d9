// Stand-in for the IDE platform.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VirtualFile

class Project(
  val basePath: String?,
  val baseDirectories: Set<VirtualFile> = setOfNotNull(basePath?.let(::VirtualFile)),
)

object BaseProjectDirectories {
  /**
   * Fixed at construction here, unlike the platform, which derives it from the project's content
   * roots.
   */
  fun getBaseDirectories(project: Project): Set<VirtualFile> = project.baseDirectories
}
