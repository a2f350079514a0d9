/*
 * Supplies next-edit requests with code chunks retrieved from related files through a full-line
 * retrieval strategy. The public class waits briefly for a text encoder, builds a fresh collector
 * around the strategy on every call, and delegates to it. That collector asks the strategy for
 * chunks near the caret, trims them to maxItems, and turns each chunk's path into a relative
 * string. Chunks whose path cannot be made relative are dropped.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import ai.grazie.code.features.common.completion.context.strategy.FullLineRagStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.fullLineRagStrategy
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.model.nlp.encoder.TextEncoder
import com.intellij.ml.llm.codeEngine.IJEditorActivityProvider
import com.intellij.ml.llm.codeEngine.IJFileSystemProvider
import com.intellij.ml.llm.codeEngine.IJLanguageProvider
import com.intellij.ml.llm.codeEngine.IJProjectDocumentProvider
import com.intellij.ml.llm.codeEngine.IJProjectWorkspaceProvider
import com.intellij.ml.llm.codeEngine.IJVirtualPath
import com.intellij.ml.llm.codeEngine.toVirtualPath
import com.intellij.ml.llm.nextEdits.agents.backend.context.NesContextItem
import com.intellij.ml.llm.nextEdits.agents.backend.context.semantic.NesRelatedFilesCollector
import com.intellij.ml.llm.nextEdits.backend.provider.agent.context.file.NextEditFilePath
import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest
import com.intellij.openapi.project.BaseProjectDirectories
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.nio.file.Path
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * If the encoder is not ready within this wait, the collect call returns an empty list instead of
 * blocking.
 */
internal val FULL_LINE_RAG_ENCODER_READY_TIMEOUT = 10.milliseconds

/**
 * The softTimeout default is passed to every collectContext call on the built strategy.
 */
private fun buildCollector(
  project: Project,
  textEncoder: TextEncoder,
  configuration: FullLineRagStrategyConfiguration = FullLineRagStrategyConfiguration(),
  softTimeout: Duration = 100.milliseconds,
): NesRelatedFilesCollector {
  val strategy = fullLineRagStrategy(
    languages = LanguageSet.Any,
    languageProvider = IJLanguageProvider,
    fileSystem = IJFileSystemProvider.ReadOnly,
    workspaceProvider = IJProjectWorkspaceProvider(project),
    activityProvider = IJEditorActivityProvider(project),
    textProvider = IJProjectDocumentProvider,
    textEncoder = textEncoder,
    configuration = configuration,
  )

  return object : NesRelatedFilesCollector {
    override suspend fun collect(
      request: BackendNextEditRequest,
      maxItems: Int,
    ): List<NesContextItem> {
      // Returns before reading the PSI file or calling the strategy at all.
      if (maxItems == 0) return emptyList()

      val path = request.psiFile.virtualFile.toVirtualPath()
      // Trimming happens before unresolvable paths are dropped, so fewer than maxItems can come
      // back: with maxItems 3 and one unmappable path, two chunks remain.
      return strategy
        .collectContext(path, request.caretOffset, maxItems, softTimeout)
        .take(maxItems)
        .mapNotNull { item ->
          val privacySafePath = item.path.toPrivacySafePath(project) ?: return@mapNotNull null
          NesContextItem.RetrievalChunk(privacySafePath, item.content)
        }
    }
  }
}

// Prefers the project-relative path; otherwise falls back to the path relative to the deepest containing base directory.
internal fun IJVirtualPath.toPrivacySafePath(project: Project): String? {
  file?.let { file ->
    val projectRelativePath = NextEditFilePath.of(file, project).value
    // A value of "/" means no usable project-relative path, so the code falls through to the
    // base-directory search.
    if (projectRelativePath != "/") return projectRelativePath
  }

  // Paths that fail to resolve or normalize yield null.
  val absolutePath = runCatching { path.toAbsolutePath().normalize() }.getOrNull() ?: return null
  val baseDirectory = BaseProjectDirectories.getBaseDirectories(project)
    .asSequence()
    .mapNotNull { baseDirectory ->
      runCatching { Path.of(baseDirectory.path).toAbsolutePath().normalize() }.getOrNull()
    }
    .filter { baseDirectory -> absolutePath.startsWith(baseDirectory) }
    .maxByOrNull { baseDirectory -> baseDirectory.nameCount }
    ?: return null

  // Separators become '/' on every platform. A file equal to its base directory gives an empty
  // string, which becomes null.
  return baseDirectory.relativize(absolutePath).toString().replace(File.separatorChar, '/').takeIf { it.isNotEmpty() }
}

internal class FullLineRagNesFilesCollector(
  private val project: Project,
  private val textEncoder: Deferred<TextEncoder>,
) : NesRelatedFilesCollector {
  override suspend fun collect(request: BackendNextEditRequest, maxItems: Int): List<NesContextItem> {
    // The timeout ends only this wait, so a later call can still pick up the encoder once it
    // completes.
    val encoder = withTimeoutOrNull(FULL_LINE_RAG_ENCODER_READY_TIMEOUT) { textEncoder.await() } ?: return emptyList()
    return buildCollector(project, encoder).collect(request, maxItems)
  }
}
