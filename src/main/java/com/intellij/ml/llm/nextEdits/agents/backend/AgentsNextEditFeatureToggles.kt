/*
 * Reads the additional-fragments context toggle from the registry on each access.
 */
package com.intellij.ml.llm.nextEdits.agents.backend

import com.intellij.openapi.util.registry.Registry

object AgentsNextEditFeatureToggles {
  object Context {
    val additionalFragmentsEnabled: Boolean
      get() = Registry.`is`("llm.nextEdit.context.additional.fragments.enabled")
  }
}
