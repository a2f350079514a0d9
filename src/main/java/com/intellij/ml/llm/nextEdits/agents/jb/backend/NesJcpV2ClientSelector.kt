/*
 * Decides whether the in-process Next Edit agent client may serve a request and reports its
 * connection state. The selector is enabled only outside unit-test mode and when the user region
 * is not CHINA. Both isAvailable and getConnectionStatus also require the selected provider id to
 * equal the configured provider's default id. The connection state depends only on whether
 * NesJcpV2RequestAuth.current() resolves an auth source, so verifyConnection returns the same
 * status without any network work.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ide.Region
import com.intellij.ml.llm.nextEdits.agents.backend.NesInProcessAgentClient
import com.intellij.ml.llm.nextEdits.backend.diagnostics.NextEditProviderReporter
import com.intellij.ml.llm.nextEdits.backend.provider.agent.NesAgentSelector
import com.intellij.ml.llm.nextEdits.backend.provider.agent.NextEditAgentClient
import com.intellij.ml.llm.nextEdits.backend.provider.agent.NextEditAgentClientProviderIds
import com.intellij.ml.llm.nextEdits.backend.settings.NextEditUserRegionController
import com.intellij.ml.llm.nextEdits.common.settings.NextEditAvailableProvider
import com.intellij.ml.llm.nextEdits.common.settings.NextEditConfiguredProvider
import com.intellij.ml.llm.nextEdits.common.settings.NextEditProviderConnectionState
import com.intellij.ml.llm.nextEdits.common.settings.NextEditProviderConnectionStatus
import com.intellij.openapi.project.Project
import com.intellij.util.application

import org.jetbrains.annotations.ApiStatus

/**
 * Selects the JetBrains AI agent client for Next Edit.
 */
@ApiStatus.Internal
class NesJcpV2ClientSelector : NesAgentSelector {
  fun isAvailableInCurrentRegion(): Boolean {
    // Every region value other than CHINA counts as available.
    return NextEditUserRegionController.getInstance().region.value != Region.CHINA
  }

  fun isEnabled(project: Project): Boolean {
    // Unit-test mode disables the selector in every region.
    return !application.isUnitTestMode && isAvailableInCurrentRegion()
  }

  private fun getProviderId(): String {
    return NextEditConfiguredProvider.JETBRAINS.requireDefaultProviderId()
  }

  /**
   * Returns no providers when the selector is disabled.
   */
  override fun getAvailableProviders(project: Project): List<NextEditAvailableProvider> {
    // When enabled, the interface's default provider list is returned unchanged.
    return if (isEnabled(project)) super.getAvailableProviders(project) else emptyList()
  }

  override suspend fun isAvailable(
    project: Project,
    reporter: NextEditProviderReporter,
    selectedProviderId: String,
  ): NextEditAgentClient? {
    if (application.isUnitTestMode) return null
    if (!isEnabled(project)) return null
    // Any other id returns null, even one that belongs to the same configured provider.
    if (selectedProviderId != getProviderId()) return null

    // Each successful call builds a new client from a fresh schema and transport.
    return NesInProcessAgentClient(
      NesJcpV2ClientSchema(),
      NesJcpV2ClientTransport(),
      NextEditAgentClientProviderIds.JETBRAINS,
    )
  }

  override fun getConnectionStatus(
    project: Project,
    selectedProviderId: String,
  ): NextEditProviderConnectionStatus? {
    // Unlike isAvailable, this has no region or isEnabled check, so a status is still reported in
    // a blocked region.
    if (application.isUnitTestMode) return null
    if (selectedProviderId != getProviderId()) return null

    // A null result means neither the JCP nor the JBAI source can sign requests right now.
    val state = if (NesJcpV2RequestAuth.current() == null) {
      NextEditProviderConnectionState.AUTH_REQUIRED
    }
    else {
      NextEditProviderConnectionState.READY
    }

    return NextEditProviderConnectionStatus(
      provider = provider,
      providerId = selectedProviderId,
      name = provider.presentableName(),
      state = state,
    )
  }

  override suspend fun verifyConnection(
    project: Project,
    selectedProviderId: String,
  ): NextEditProviderConnectionStatus? {
    // Local selector does not open a network connection.
    return getConnectionStatus(project, selectedProviderId)
  }

  override val provider: NextEditConfiguredProvider
    get() = NextEditConfiguredProvider.JETBRAINS
}
