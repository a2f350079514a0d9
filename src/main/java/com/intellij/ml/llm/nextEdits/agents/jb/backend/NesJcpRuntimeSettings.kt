/*
 * Reads the JWT token from the registry and turns an empty value into null.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.openapi.util.registry.Registry
import com.intellij.util.text.nullize

internal object NesJcpRuntimeSettings {
  val jwtToken: String?
    get() = Registry.stringValue("llm.nextEdit.jcp.v2.jwtToken").nullize()
}
