// Stand-in for the retrieval library.
package ai.grazie.code.features.common.completion.context.strategy

import ai.grazie.code.files.model.LanguageSet
import ai.grazie.model.nlp.encoder.TextEncoder
import kotlin.math.sqrt
import kotlin.time.Duration
import kotlin.time.TimeSource

class FullLineRagStrategyConfiguration(val contextLines: Int = 2, val chunkLines: Int = 4)

class RetrievedChunk<P>(val path: P, val content: String)

fun interface FullLineRagStrategy<P> {
  fun collectContext(path: P, offset: Int, maxItems: Int, softTimeout: Duration): List<RetrievedChunk<P>>
}

/** The chunks of the other files most like the lines around the offset, best first; no file is read past the soft timeout. */
fun <P> fullLineRagStrategy(
  languages: LanguageSet,
  languageProvider: (P) -> String?,
  fileSystem: (P) -> String?,
  workspaceProvider: () -> List<P>,
  activityProvider: () -> List<P>,
  textProvider: (P) -> String?,
  textEncoder: TextEncoder,
  configuration: FullLineRagStrategyConfiguration,
): FullLineRagStrategy<P> = FullLineRagStrategy { path, offset, maxItems, softTimeout ->
  val deadline = TimeSource.Monotonic.markNow() + softTimeout
  val text = textProvider(path).orEmpty()
  val line = text.take(offset).count { it == '\n' }
  val around = configuration.contextLines
  val query = textEncoder.encode(text.lines().drop(maxOf(0, line - around)).take(2 * around + 1).joinToString("\n"))
  val chunks = mutableListOf<RetrievedChunk<P>>()
  for (file in (activityProvider() + workspaceProvider()).distinct()) {
    if (deadline.hasPassedNow()) break
    if (file == path || languageProvider(file) !in languages) continue
    val content = fileSystem(file) ?: continue
    content.lines().chunked(configuration.chunkLines) { it.joinToString("\n") }
      .filter { it.isNotBlank() }
      .mapTo(chunks) { RetrievedChunk(file, it) }
  }
  chunks.map { it to cosineSimilarity(query, textEncoder.encode(it.content)) }
    .sortedByDescending { it.second }
    .take(maxItems)
    .map { it.first }
}

private fun cosineSimilarity(a: FloatArray, b: FloatArray): Double {
  fun dot(x: FloatArray, y: FloatArray) = x.indices.sumOf { x[it].toDouble() * y[it] }
  val norms = sqrt(dot(a, a) * dot(b, b))
  return if (norms == 0.0) 0.0 else dot(a, b) / norms
}
