/*
 * Chooses which of two auth sources signs Next Edit requests and builds header providers for them.
 * Each constant is bound to one auth family. current() feeds the JBAI account auth and the JCP
 * authorization flag into resolve and select, which prefer JCP. authHeadersProvider returns a
 * wrapper that looks up the current source's provider on every call and turns a failed result into
 * AuthRequired. For JBAI, a configured JWT override takes precedence over account auth.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ml.diagnostics.debug
import com.intellij.ml.llm.activation.data.model.AuthHeadersProvider
import com.intellij.ml.llm.activation.data.model.AuthHeadersResult
import com.intellij.ml.llm.activation.data.model.SimpleHttpHeaders
import com.intellij.ml.llm.activation.facade.LlmProtocolAuth
import com.intellij.ml.llm.activation.facade.llmProvider.JbaiProviderData
import com.intellij.ml.llm.activation.facade.llmProvider.JbaiSubscriptionPlan
import com.intellij.ml.llm.grazie.auth.GrazieAuthFacade
import com.intellij.ml.llm.grazie.auth.GrazieAuthFamily
import com.intellij.ml.llm.nextEdits.backend.diagnostics.BackendNextEditDiagnosticsLogger
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry

import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

@ApiStatus.Internal
internal enum class NesJcpV2RequestAuth(internal val family: GrazieAuthFamily) {
  JCP(GrazieAuthFamily.AiAccessToken),
  JBAI(GrazieAuthFamily.LegacyAuthV5),
  ;

  internal fun currentAuth(): LlmProtocolAuth? {
    return GrazieAuthFacade.getInstance().currentGrazieApiAuth(family)
  }

  internal fun authHeadersProvider(): AuthHeadersProvider {
    // The lambda runs on each header request, so the wrapper picks up auth changes without being
    // rebuilt.
    val delegating = AuthHeadersProvider.delegatingTo(debugName = "Next Edit $name") { currentProvider() }
    return object : AuthHeadersProvider {
      override suspend fun authHeaders(forceTokenReissue: Boolean): AuthHeadersResult {
        return when (val headers = delegating.authHeaders(forceTokenReissue)) {
          is AuthHeadersResult.Failed -> {
            debug(LOG) { "The $name authorization of Next Edit failed: ${headers.message}" }
            // Callers see a failure as AuthRequired; the failure message is only written to the
            // debug log.
            AuthHeadersResult.AuthRequired
          }

          else -> headers
        }
      }

      override fun toString(): String {
        return "Next Edit $name"
      }
    }
  }

  private fun currentProvider(): AuthHeadersProvider? {
    return when (this) {
      JCP -> currentAuth()?.authHeadersProvider
      // A configured JWT replaces the account's headers entirely.
      JBAI -> jwtOverrideProvider() ?: currentAuth()?.authHeadersProvider
    }
  }

  companion object {
    private val LOG = BackendNextEditDiagnosticsLogger(Logger.getInstance(Companion::class.java))

    private const val GRAZIE_JWT_HEADER = "Grazie-Authenticate-JWT"

    fun select(
      isJcpAvailable: Boolean,
      isJbaiAvailable: Boolean,
      isJcpHeldOff: Boolean,
    ): NesJcpV2RequestAuth? {
      return when {
        // If JCP is available, held off and JBAI is available, the result is JBAI. If JCP is held
        // off but JBAI is unavailable, the result is still JCP. If neither is available, the
        // result is null.
        isJcpAvailable && (!isJcpHeldOff || !isJbaiAvailable) -> JCP
        isJbaiAvailable -> JBAI
        else -> null
      }
    }

    fun current(): NesJcpV2RequestAuth? {
      return resolve(
        jbaiAuth = JBAI.currentAuth(),
        isJcpAuthorized = NesJcpAuthorization.isAuthorized,
      )
    }

    @VisibleForTesting
    fun resolve(
      jbaiAuth: LlmProtocolAuth?,
      isJcpAuthorized: Boolean,
    ): NesJcpV2RequestAuth? {
      // Because isJcpHeldOff is false, JCP always wins when it is authorized; JBAI is chosen only
      // if JCP is not authorized and the plan allows Next Edit.
      return select(
        isJcpAvailable = isJcpAuthorized,
        isJbaiAvailable = jbaiAuth?.allowsNextEdit() == true,
        isJcpHeldOff = false,
      )
    }

    private fun LlmProtocolAuth.allowsNextEdit(): Boolean {
      // Provider data that is not JbaiProviderData, or a null plan, counts as allowed.
      val plan = (providerData as? JbaiProviderData)?.subscriptionPlan ?: return true
      // The free plan is allowed only while this registry flag is on; its default is true.
      return plan != JbaiSubscriptionPlan.JbaiFree || Registry.`is`("llm.nextEdit.aif.license.enable", true)
    }

    private fun jwtOverrideProvider(): AuthHeadersProvider? {
      val jwt = NesJcpV2ClientSettings.jwtToken ?: return null
      return AuthHeadersProvider.ofHeaders(SimpleHttpHeaders.of(GRAZIE_JWT_HEADER to jwt))
    }
  }
}
