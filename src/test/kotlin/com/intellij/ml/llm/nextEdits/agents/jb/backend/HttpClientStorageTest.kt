/*
 * Tests the HTTP client storage against a local server: the JBAI client must send the JWT header
 * from the registry and be cached, and dispose must close only the clients already built.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.sun.net.httpserver.HttpServer
import io.ktor.client.request.get
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import java.net.InetSocketAddress
import kotlin.test.*

class HttpClientStorageTest {
  @Test
  fun `the JBAI client sends the JWT header and is built once`() = runBlocking {
    var received: String? = null
    // Port 0 lets the system pick a free port, which is read back from server.address.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
      received = exchange.requestHeaders.getFirst("Grazie-Authenticate-JWT")
      // Status 204 with length -1 sends no body, so the GET completes at once.
      exchange.sendResponseHeaders(204, -1)
      exchange.close()
    }
    server.start()
    try {
      withRegistry("llm.nextEdit.jcp.v2.jwtToken", "token") {
        val client = HttpClientStorage.getInstance().clientFor(NesJcpV2RequestAuth.JBAI)
        client.get("http://127.0.0.1:${server.address.port}/")
        assertEquals("token", received)
        assertSame(client, HttpClientStorage.getInstance().clientFor(NesJcpV2RequestAuth.JBAI))
      }
    }
    finally {
      server.stop(0)
    }
  }

  @Test
  fun `dispose closes only the clients that were built`() {
    val storage = HttpClientStorage()
    val built = storage.clientFor(NesJcpV2RequestAuth.JCP)
    storage.dispose()
    assertFalse(built.isActive)
    // JBAI was never built before dispose, so asking for it now builds a fresh, active client.
    assertTrue(storage.clientFor(NesJcpV2RequestAuth.JBAI).isActive)
  }
}
