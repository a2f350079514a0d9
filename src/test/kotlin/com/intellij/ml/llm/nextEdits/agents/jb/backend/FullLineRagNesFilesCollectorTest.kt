/*
 * Runs the retrieval collector over a temporary project of three one-line files, then checks how a
 * path outside the project is made relative to the base directories.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import ai.grazie.model.nlp.encoder.HashingTextEncoder
import com.intellij.ml.llm.codeEngine.toVirtualPath
import com.intellij.ml.llm.nextEdits.agents.backend.context.NesContextItem
import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.*

class FullLineRagNesFilesCollectorTest {
  @Test
  fun `collects the chunk that shares the caret's words first`() = runBlocking {
    val dir = createTempDirectory().toFile()
    File(dir, "src").mkdir()
    File(dir, "Main.kt").writeText("val user = loadUser(1)")
    File(dir, "src/User.kt").writeText("fun loadUser(id: Int) = users[id]")
    File(dir, "Shape.kt").writeText("fun area(side: Int) = side * side")
    val project = Project(dir.path)
    // This is the request file; the size check below shows that it is not returned as its own
    // context.
    val request = BackendNextEditRequest(PsiFile(VirtualFile(File(dir, "Main.kt").path)), 5)
    val collector = FullLineRagNesFilesCollector(project, CompletableDeferred(HashingTextEncoder()))

    // Words are lowercased and hashed, so User.kt shares loaduser with the caret line and ranks
    // first, while Shape.kt shares nothing and scores zero yet still takes second place.
    val chunks = collector.collect(request, 5)
    assertEquals(NesContextItem.RetrievalChunk("src/User.kt", "fun loadUser(id: Int) = users[id]"), chunks.first())
    assertEquals(2, chunks.size)
    // A cap of zero yields nothing.
    assertEquals(emptyList(), collector.collect(request, 0))
    // An encoder deferred that never completes must give an empty list at once; waiting on it
    // would hang this test.
    assertEquals(emptyList(), FullLineRagNesFilesCollector(project, CompletableDeferred()).collect(request, 5))
  }

  @Test
  fun `a path outside the project is relative to the deepest base directory`() {
    // /libs/shared lies inside /libs, and the expected path is relative to the deeper of the two.
    val project = Project("/work/project", setOf(VirtualFile("/work/project"), VirtualFile("/libs"), VirtualFile("/libs/shared")))
    assertEquals("util/Strings.kt", VirtualFile("/libs/shared/util/Strings.kt").toVirtualPath().toPrivacySafePath(project))
    // A file under no base directory gets no path at all.
    assertNull(VirtualFile("/elsewhere/A.kt").toVirtualPath().toPrivacySafePath(project))
  }
}
