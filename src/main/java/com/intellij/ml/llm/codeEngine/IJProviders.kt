/*
 * Supplies the language, text and file-list functions for retrieval, all keyed by IJVirtualPath,
 * which pairs an optional VirtualFile with its nio Path. A path's language is its extension. Text
 * is read from disk, and any read error becomes null. The workspace is every regular file under
 * each base directory. Editor activity is that same list, newest-modified first, so both lists
 * walk the disk on every call.
 */
package com.intellij.ml.llm.codeEngine

import com.intellij.openapi.project.BaseProjectDirectories
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Path

data class IJVirtualPath(val file: VirtualFile?, val path: Path)

fun VirtualFile.toVirtualPath(): IJVirtualPath = IJVirtualPath(this, Path.of(path))

object IJLanguageProvider : (IJVirtualPath) -> String? {
  override fun invoke(path: IJVirtualPath): String? = path.file?.extension
}

object IJFileSystemProvider {
  object ReadOnly : (IJVirtualPath) -> String? {
    override fun invoke(path: IJVirtualPath): String? = runCatching { path.path.toFile().readText() }.getOrNull()
  }
}

class IJProjectWorkspaceProvider(private val project: Project) : () -> List<IJVirtualPath> {
  /**
   * Nested base directories, such as /libs and /libs/shared, list the inner files once per
   * directory, so a caller that needs unique files must deduplicate.
   */
  override fun invoke(): List<IJVirtualPath> = BaseProjectDirectories.getBaseDirectories(project).flatMap { directory ->
    File(directory.path).walk().filter { it.isFile }.map { VirtualFile(it.path).toVirtualPath() }.toList()
  }
}

class IJEditorActivityProvider(private val project: Project) : () -> List<IJVirtualPath> {
  override fun invoke(): List<IJVirtualPath> = IJProjectWorkspaceProvider(project)().sortedByDescending { it.path.toFile().lastModified() }
}

// With no editor in the stand-in, the current text is the text on disk.
object IJProjectDocumentProvider : (IJVirtualPath) -> String? by IJFileSystemProvider.ReadOnly
