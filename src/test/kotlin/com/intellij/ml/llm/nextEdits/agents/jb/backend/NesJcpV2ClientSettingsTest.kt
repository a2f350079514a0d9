/*
 * Checks that NesJcpV2ClientSettings rereads registry values on every access and that the staging
 * flag changes only the URL hosts.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import java.net.URI
import kotlin.test.*

class NesJcpV2ClientSettingsTest {
  @Test
  fun `settings are read anew on each access`() = with(NesJcpV2ClientSettings) {
    // Reading every property fails the test if any key cannot be read or parsed.
    listOf(
      additionalFragmentsEnabled, maxPayloadTokenCount, mainRegionMaxTokenCount, historyItemMaxTokenCount, contextItemMaxTokenCount,
      maxHistoryItemsCount, maxContextItemsCount, loggedEditableRegionMaxTokenCount, maxCurrentLineLengthInCharacters,
    )
    assertNull(jwtToken)
    val before = maxContextItemsCount
    // The override shows on the very next read, so no value is cached.
    withRegistry("llm.nextEdit.jcp.v2.client.max.context.items.count", "${before + 1}") { assertEquals(before + 1, maxContextItemsCount) }

    // The staging flag switches only the host of both URLs.
    val production = listOf(URI(serverUrl), URI(jcpServerUrl))
    val staging = withRegistry("llm.grazie.staging", "true") { listOf(URI(serverUrl), URI(jcpServerUrl)) }
    assertEquals(listOf("api.stgn.jetbrains.ai", "api.stgn.jetbrains.ai"), staging.map { it.host })
    assertEquals(production.map { it.path }, staging.map { it.path })
  }
}
