/*
 * Reports JCP authorization as true only when the registry flag, which defaults to true, is on and
 * the JCP credential has a current auth.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.openapi.util.registry.Registry
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object NesJcpAuthorization {
  val isAuthorized: Boolean
    get() {
      if (!isEnabled) return false
      return NesJcpV2RequestAuth.JCP.currentAuth() != null
    }

  private val isEnabled: Boolean
    get() = Registry.`is`("llm.nextEdit.jcp.auth.enabled", true)
}
