/*
 * Builds a Ktor client on the Java engine whose plugin asks the auth provider for headers before
 * every request, never forcing a token reissue.
 */
package com.intellij.ml.llm.core.httpClient.ktor

import com.intellij.ml.llm.activation.data.model.AuthHeadersProvider
import com.intellij.ml.llm.activation.data.model.AuthHeadersResult
import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.api.createClientPlugin

object AiaKtorHttpClientUtil {
  /** Adds the provider's current headers to every request. */
  fun httpClient(authHeadersProvider: AuthHeadersProvider): HttpClient = HttpClient(Java) {
    install(createClientPlugin("AuthHeaders") {
      onRequest { request, _ ->
        val result = authHeadersProvider.authHeaders(forceTokenReissue = false)
        // AuthRequired and Failed add nothing, so such a request goes out without auth headers;
        // header names are appended, not replaced.
        if (result is AuthHeadersResult.Headers) result.headers.entries.forEach { (name, value) -> request.headers.append(name, value) }
      }
    })
  }
}
