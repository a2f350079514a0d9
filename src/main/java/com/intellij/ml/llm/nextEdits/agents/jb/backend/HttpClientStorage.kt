/*
 * App-level service that keeps one lazily created Ktor HTTP client per NesJcpV2RequestAuth entry,
 * each using that entry's auth headers provider. On dispose, only clients that were actually
 * created are closed.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ml.llm.core.httpClient.ktor.AiaKtorHttpClientUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import io.ktor.client.HttpClient

@Service(Service.Level.APP)
internal class HttpClientStorage : Disposable {

  private val clients = NesJcpV2RequestAuth.entries.associateWith { credential ->
    lazy {
      AiaKtorHttpClientUtil.httpClient(
        authHeadersProvider = credential.authHeadersProvider(),
      )
    }
  }

  /**
   * The map holds every enum entry, so the lookup cannot miss. The first call builds the client.
   */
  fun clientFor(credential: NesJcpV2RequestAuth): HttpClient = clients.getValue(credential).value

  override fun dispose() {
    clients.values.filter { it.isInitialized() }.forEach { it.value.close() }
  }

  companion object {
    suspend fun getInstance(): HttpClientStorage = ApplicationManager.getApplication().serviceAsync()
  }
}
