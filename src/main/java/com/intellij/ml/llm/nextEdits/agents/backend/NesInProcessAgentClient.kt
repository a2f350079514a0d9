/*
 * Bundles a schema, a transport and a provider id into one client, adding no behaviour.
 */
package com.intellij.ml.llm.nextEdits.agents.backend

import com.intellij.ml.llm.nextEdits.backend.provider.agent.NextEditAgentClient

class NesInProcessAgentClient<Schema, Transport>(
  val schema: Schema,
  val transport: Transport,
  override val providerId: String,
) : NextEditAgentClient
