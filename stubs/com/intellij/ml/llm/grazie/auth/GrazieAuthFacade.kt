// Stand-in for the account sign-in: signed out until a test signs in.
package com.intellij.ml.llm.grazie.auth

import com.intellij.ml.llm.activation.facade.LlmProtocolAuth
import kotlinx.coroutines.flow.MutableStateFlow

enum class GrazieAuthFamily { AiAccessToken, LegacyAuthV5 }

class GrazieAuthFacade {
  /** Empty while signed out. */
  val grazieApiAuthFlow = MutableStateFlow<Map<GrazieAuthFamily, LlmProtocolAuth>>(emptyMap())

  fun currentGrazieApiAuth(family: GrazieAuthFamily): LlmProtocolAuth? = grazieApiAuthFlow.value[family]

  companion object {
    private val instance = GrazieAuthFacade()

    fun getInstance(): GrazieAuthFacade = instance
  }
}
