/*
 * Tests the selector's provider list, client lookup and connection status; the region and sign-in
 * are shared singletons, so they are reset after each test.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ide.Region
import com.intellij.ml.llm.grazie.auth.GrazieAuthFamily
import com.intellij.ml.llm.nextEdits.agents.backend.NesInProcessAgentClient
import com.intellij.ml.llm.nextEdits.backend.diagnostics.NextEditProviderReporter
import com.intellij.ml.llm.nextEdits.backend.settings.NextEditUserRegionController
import com.intellij.ml.llm.nextEdits.common.settings.*
import com.intellij.ml.llm.nextEdits.common.settings.NextEditProviderConnectionState.*
import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking
import kotlin.test.*

class NesJcpV2ClientSelectorTest {
  private val project = Project("/project")
  private val selector = NesJcpV2ClientSelector()
  private val id = "jetbrains"
  private val reporter = object : NextEditProviderReporter {}

  @AfterTest
  fun reset() {
    NextEditUserRegionController.getInstance().region.value = null
    // signIn with no arguments signs out.
    signIn()
  }

  @Test
  fun `lists the provider and gives its client for the default id outside China`() = runBlocking {
    assertEquals(listOf(NextEditAvailableProvider(NextEditConfiguredProvider.JETBRAINS, id)), selector.getAvailableProviders(project))
    assertEquals(id, assertIs<NesInProcessAgentClient<*, *>>(selector.isAvailable(project, reporter, id)).providerId)
    // Any id other than the default gives no client.
    assertNull(selector.isAvailable(project, reporter, "other"))

    // The China region empties the list and withholds the client, even for the default id.
    NextEditUserRegionController.getInstance().region.value = Region.CHINA
    assertEquals(emptyList(), selector.getAvailableProviders(project))
    assertNull(selector.isAvailable(project, reporter, id))
  }

  @Test
  fun `connection status follows the sign-in`() = runBlocking {
    // The test starts signed out, so verification reports AUTH_REQUIRED.
    assertEquals(AUTH_REQUIRED, selector.verifyConnection(project, id)?.state)
    // An access-token sign-in is enough to reach READY.
    signIn(GrazieAuthFamily.AiAccessToken to auth())
    assertEquals(READY, selector.verifyConnection(project, id)?.state)
    // Statuses are data classes, so this checks field by field that the non-suspending status
    // matches the verified one.
    assertEquals(selector.verifyConnection(project, id), selector.getConnectionStatus(project, id))
    assertNull(selector.getConnectionStatus(project, "other"))
  }
}
