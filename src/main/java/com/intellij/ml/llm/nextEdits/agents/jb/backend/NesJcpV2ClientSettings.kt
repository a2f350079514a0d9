/*
 * Holds read-only settings for the Next Edit client: token and item limits, endpoints and an
 * optional JWT. Every getter reads its source again on each access, so a change in the registry, a
 * feature toggle or model settings takes effect on the next read. Nothing here is cached or
 * validated, so callers get whatever the registry returns.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ml.llm.grazie.grazieIsStaging
import com.intellij.ml.llm.nextEdits.agents.backend.AgentsNextEditFeatureToggles
import com.intellij.openapi.util.registry.Registry

internal object NesJcpV2ClientSettings {
  val additionalFragmentsEnabled: Boolean
    get() = AgentsNextEditFeatureToggles.Context.additionalFragmentsEnabled

  /**
   * This limit applies to the whole request payload, while the item limits below cap single
   * fragments and list lengths.
   */
  val maxPayloadTokenCount: Int
    get() = Registry.intValue("llm.nextEdits.jcp.v2.client.payload.token.limit")

  val mainRegionMaxTokenCount: Int
    get() = Registry.intValue("llm.nextEdit.jcp.v2.client.main.fragment.tokens.limit")

  val historyItemMaxTokenCount: Int
    get() = Registry.intValue("llm.nextEdit.jcp.v2.client.history.item.tokens.limit")

  val contextItemMaxTokenCount: Int
    get() = Registry.intValue("llm.nextEdit.jcp.v2.client.context.item.tokens.limit")

  val maxHistoryItemsCount: Int
    get() = Registry.intValue("llm.nextEdit.jcp.v2.client.max.history.items.count")

  val maxContextItemsCount: Int
    get() = Registry.intValue("llm.nextEdit.jcp.v2.client.max.context.items.count")

  /**
   * This limit comes from the model settings instance, not the registry.
   */
  val loggedEditableRegionMaxTokenCount: Int
    get() = NesJcpModelSettings.getInstance().maxEditableRegionTokenLimit

  val maxCurrentLineLengthInCharacters: Int
    get() = NesJcpModelSettings.getInstance().maxCurrentLineLengthInCharacters

  /**
   * The staging flag is checked on every read, so the endpoint follows the current environment.
   */
  val serverUrl: String
    get() = if (grazieIsStaging) {
      "https://api.stgn.jetbrains.ai/nes/user/v5/generate/v2"
    }
    else {
      "https://api.jetbrains.ai/nes/user/v5/generate/v2"
    }

  /**
   * This is a separate endpoint path from serverUrl, chosen by the same staging flag.
   */
  val jcpServerUrl: String
    get() = if (grazieIsStaging) {
      "https://api.stgn.jetbrains.ai/nes/api/generate/v2"
    }
    else {
      "https://api.jetbrains.ai/nes/api/generate/v2"
    }
  /**
   * NesJcpV2RequestAuth.jwtOverrideProvider treats null as "no override header".
   */
  val jwtToken: String?
    get() = NesJcpRuntimeSettings.jwtToken
}
