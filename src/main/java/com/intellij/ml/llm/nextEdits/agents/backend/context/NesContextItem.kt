/*
 * Context items form a closed set; a retrieval chunk pairs a path with its text.
 */
package com.intellij.ml.llm.nextEdits.agents.backend.context

sealed interface NesContextItem {
  data class RetrievalChunk(val path: String, val content: String) : NesContextItem
}
