// Does the IDE's part: creates what plugin.xml registers and asks it what the IDE asks.
package example

import ai.grazie.model.nlp.encoder.HashingTextEncoder
import com.intellij.ml.llm.nextEdits.agents.backend.context.NesContextItem
import com.intellij.ml.llm.nextEdits.agents.jb.backend.FullLineRagNesFilesCollector
import com.intellij.ml.llm.nextEdits.agents.jb.backend.NesJcpV2ClientSelector
import com.intellij.ml.llm.nextEdits.agents.jb.backend.NesJetBrainsCloudAuthorization
import com.intellij.ml.llm.nextEdits.backend.diagnostics.NextEditProviderReporter
import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/**
 * Expects three arguments (project directory, file, caret offset); fewer throws while
 * destructuring, and a non-numeric offset throws when parsed below.
 */
fun main(args: Array<String>) = runBlocking {
  val (projectDir, file, offset) = args
  val project = Project(File(projectDir).canonicalPath)
  val selector = NesJcpV2ClientSelector()
  // Every query below uses the configured provider's default id.
  val id = selector.provider.requireDefaultProviderId()
  println("Available providers: ${selector.getAvailableProviders(project)}")
  // A no-op reporter is enough; the result is either a client for that id or null, and it is
  // printed as the client's class name and provider id.
  val client = selector.isAvailable(project, object : NextEditProviderReporter {}, id)
  println("Client for $id: ${client?.let { "${it::class.simpleName}(${it.providerId})" }}")
  println("Connection status: ${selector.getConnectionStatus(project, id)}")
  println("Verified connection: ${selector.verifyConnection(project, id)}")
  println("Credential: ${NesJetBrainsCloudAuthorization().credential()}")
  val request = BackendNextEditRequest(PsiFile(VirtualFile(File(file).canonicalPath)), offset.toInt())
  println("Retrieval chunks:")
  // The encoder arrives as an already completed deferred, and at most five items come back.
  for (chunk in FullLineRagNesFilesCollector(project, CompletableDeferred(HashingTextEncoder())).collect(request, 5)) {
    // Every item is taken to be a retrieval chunk; any other kind of item would throw
    // ClassCastException here.
    chunk as NesContextItem.RetrievalChunk
    // Only each chunk's first line is shown; an empty chunk prints an empty string, because
    // lineSequence of "" yields one empty line.
    println("  ${chunk.path}: ${chunk.content.lineSequence().first()}")
  }
}
