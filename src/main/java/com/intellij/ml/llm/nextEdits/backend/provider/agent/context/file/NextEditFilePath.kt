/*
 * Turns a file into a '/'-separated path relative to the project's base path.
 */
package com.intellij.ml.llm.nextEdits.backend.provider.agent.context.file

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Path

/** The path relative to the project's base path, with '/' separators; "/" for a file outside it. */
@JvmInline
value class NextEditFilePath(val value: String) {
  companion object {
    fun of(file: VirtualFile, project: Project): NextEditFilePath {
      // With no base path, every file becomes "/".
      val basePath = Path.of(project.basePath ?: return NextEditFilePath("/"))
      val path = Path.of(file.path)
      return NextEditFilePath(if (path.startsWith(basePath)) basePath.relativize(path).toString().replace(File.separatorChar, '/') else "/")
    }
  }
}
