/*
 * Test helpers around the shared sign-in state and the registry: signIn replaces the whole auth
 * map, auth builds a sign-in whose provider always returns one result, and withRegistry sets a
 * system property for the length of one block.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ml.llm.activation.data.model.AuthHeadersProvider
import com.intellij.ml.llm.activation.data.model.AuthHeadersResult
import com.intellij.ml.llm.activation.facade.LlmProtocolAuth
import com.intellij.ml.llm.activation.facade.llmProvider.JbaiProviderData
import com.intellij.ml.llm.activation.facade.llmProvider.JbaiSubscriptionPlan
import com.intellij.ml.llm.grazie.auth.GrazieAuthFacade
import com.intellij.ml.llm.grazie.auth.GrazieAuthFamily

/** No argument signs out. */
fun signIn(vararg auths: Pair<GrazieAuthFamily, LlmProtocolAuth>) {
  // When a family is repeated, its last pair wins.
  GrazieAuthFacade.getInstance().grazieApiAuthFlow.value = mapOf(*auths)
}

fun auth(result: AuthHeadersResult = AuthHeadersResult.AuthRequired, plan: JbaiSubscriptionPlan? = null) = LlmProtocolAuth(
  object : AuthHeadersProvider {
    override suspend fun authHeaders(forceTokenReissue: Boolean) = result
  },
  JbaiProviderData(plan),
)

inline fun <T> withRegistry(key: String, value: String, block: () -> T): T {
  System.setProperty(key, value)
  try {
    return block()
  }
  finally {
    // Clears rather than restores, so afterwards the key has no property, whatever it held before.
    System.clearProperty(key)
  }
}
