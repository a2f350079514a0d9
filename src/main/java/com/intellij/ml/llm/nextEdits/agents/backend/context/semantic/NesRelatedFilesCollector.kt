/*
 * A suspending contract that gathers context items for one request, with maxItems as the cap.
 */
package com.intellij.ml.llm.nextEdits.agents.backend.context.semantic

import com.intellij.ml.llm.nextEdits.agents.backend.context.NesContextItem
import com.intellij.ml.llm.nextEdits.backend.provider.request.BackendNextEditRequest

interface NesRelatedFilesCollector {
  suspend fun collect(request: BackendNextEditRequest, maxItems: Int): List<NesContextItem>
}
