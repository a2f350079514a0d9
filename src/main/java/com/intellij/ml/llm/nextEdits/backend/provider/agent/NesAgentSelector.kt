/*
 * A selector lists providers for a project, returns a client for a chosen provider id or null, and
 * reports connection status either as currently known or after a suspending check. By default the
 * list holds one entry: the configured provider under its default id. A client exposes only its
 * provider id, and the one id constant is "jetbrains".
 */
package com.intellij.ml.llm.nextEdits.backend.provider.agent

import com.intellij.ml.llm.nextEdits.backend.diagnostics.NextEditProviderReporter
import com.intellij.ml.llm.nextEdits.common.settings.NextEditAvailableProvider
import com.intellij.ml.llm.nextEdits.common.settings.NextEditConfiguredProvider
import com.intellij.ml.llm.nextEdits.common.settings.NextEditProviderConnectionStatus
import com.intellij.openapi.project.Project

interface NesAgentSelector {
  val provider: NextEditConfiguredProvider

  fun getAvailableProviders(project: Project): List<NextEditAvailableProvider> =
    listOf(NextEditAvailableProvider(provider, provider.requireDefaultProviderId()))

  suspend fun isAvailable(project: Project, reporter: NextEditProviderReporter, selectedProviderId: String): NextEditAgentClient?

  fun getConnectionStatus(project: Project, selectedProviderId: String): NextEditProviderConnectionStatus?

  suspend fun verifyConnection(project: Project, selectedProviderId: String): NextEditProviderConnectionStatus?
}

interface NextEditAgentClient {
  val providerId: String
}

object NextEditAgentClientProviderIds {
  const val JETBRAINS = "jetbrains"
}
