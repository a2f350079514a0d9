/*
 * Describes the single configured provider with its default id and display name, plus the values
 * reported about it: an available-provider entry and a connection status whose state is READY or
 * AUTH_REQUIRED. Both are data classes and compare by value.
 */
package com.intellij.ml.llm.nextEdits.common.settings

import com.intellij.ml.llm.nextEdits.backend.provider.agent.NextEditAgentClientProviderIds

enum class NextEditConfiguredProvider {
  JETBRAINS;

  fun requireDefaultProviderId(): String = NextEditAgentClientProviderIds.JETBRAINS

  fun presentableName(): String = "JetBrains"
}

data class NextEditAvailableProvider(val provider: NextEditConfiguredProvider, val providerId: String)

enum class NextEditProviderConnectionState { READY, AUTH_REQUIRED }

data class NextEditProviderConnectionStatus(
  val provider: NextEditConfiguredProvider,
  val providerId: String,
  val name: String,
  val state: NextEditProviderConnectionState,
)
