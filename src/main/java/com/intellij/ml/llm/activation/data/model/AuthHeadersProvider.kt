/*
 * A caller asks a provider for auth headers and gets a sealed result: headers to send, a demand to
 * sign in, or a failure message. delegatingTo looks up its target anew on each call, so a provider
 * built before sign-in still follows later sign-ins; its debug name serves only as toString.
 * ofHeaders answers every call with the same headers. Entries are kept as a list of pairs, so
 * their order and any repeated names are preserved.
 */
package com.intellij.ml.llm.activation.data.model

interface AuthHeadersProvider {
  suspend fun authHeaders(forceTokenReissue: Boolean): AuthHeadersResult

  companion object {
    /** Asks [lookup] anew on every call; no provider means AuthRequired. */
    fun delegatingTo(debugName: String, lookup: () -> AuthHeadersProvider?): AuthHeadersProvider = object : AuthHeadersProvider {
      override suspend fun authHeaders(forceTokenReissue: Boolean): AuthHeadersResult =
        lookup()?.authHeaders(forceTokenReissue) ?: AuthHeadersResult.AuthRequired

      override fun toString(): String = debugName
    }

    fun ofHeaders(headers: SimpleHttpHeaders): AuthHeadersProvider = object : AuthHeadersProvider {
      // forceTokenReissue is ignored, because fixed headers cannot be reissued.
      override suspend fun authHeaders(forceTokenReissue: Boolean): AuthHeadersResult = AuthHeadersResult.Headers(headers)
    }
  }
}

sealed interface AuthHeadersResult {
  class Headers(val headers: SimpleHttpHeaders) : AuthHeadersResult

  object AuthRequired : AuthHeadersResult

  class Failed(val message: String) : AuthHeadersResult
}

class SimpleHttpHeaders(val entries: List<Pair<String, String>>) {
  companion object {
    fun of(vararg pairs: Pair<String, String>): SimpleHttpHeaders = SimpleHttpHeaders(pairs.toList())
  }
}
