/*
 * Tests how the request auth (JCP or JBAI) is chosen from sign-in, plan and registry flags, and
 * which headers and credential names follow; every test signs out afterwards because the sign-in
 * state is shared.
 */
package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ml.llm.activation.data.model.AuthHeadersResult.*
import com.intellij.ml.llm.activation.data.model.SimpleHttpHeaders
import com.intellij.ml.llm.activation.facade.llmProvider.JbaiSubscriptionPlan
import com.intellij.ml.llm.grazie.auth.GrazieAuthFamily.AiAccessToken
import com.intellij.ml.llm.grazie.auth.GrazieAuthFamily.LegacyAuthV5
import com.intellij.ml.llm.nextEdits.agents.jb.backend.NesJcpV2RequestAuth.Companion.resolve
import com.intellij.ml.llm.nextEdits.agents.jb.backend.NesJcpV2RequestAuth.Companion.select
import com.intellij.ml.llm.nextEdits.agents.jb.backend.NesJcpV2RequestAuth.JBAI
import com.intellij.ml.llm.nextEdits.agents.jb.backend.NesJcpV2RequestAuth.JCP
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.test.*

class NesJcpV2RequestAuthTest {
  @AfterTest
  fun signOut() = signIn()

  @Test
  fun `select prefers JCP unless it is held off and JBAI is there`() {
    // With the first two arguments true, the third picks JCP when false and JBAI when true; with
    // the second false, JCP stays; with the first false, the second alone gives JBAI, and all
    // false gives null.
    assertEquals(JCP, select(true, true, false))
    assertEquals(JBAI, select(true, true, true))
    assertEquals(JCP, select(true, false, true))
    assertEquals(JBAI, select(false, true, false))
    assertNull(select(false, false, false))
  }

  @Test
  fun `the free plan allows JBAI only while its flag is on`() {
    val free = auth(plan = JbaiSubscriptionPlan.JbaiFree)
    // Without any override, a free plan with JCP unauthorized resolves to JBAI.
    assertEquals(JBAI, resolve(free, isJcpAuthorized = false))
    withRegistry("llm.nextEdit.aif.license.enable", "false") {
      // With the flag off, the free plan gets nothing, but the Pro plan still gets JBAI.
      assertNull(resolve(free, isJcpAuthorized = false))
      assertEquals(JBAI, resolve(auth(plan = JbaiSubscriptionPlan.JbaiPro), isJcpAuthorized = false))
    }
  }

  @Test
  fun `JCP is not authorized while its flag is off`() {
    signIn(AiAccessToken to auth())
    // An access-token sign-in authorizes JCP unless JCP's flag is off.
    assertTrue(NesJcpAuthorization.isAuthorized)
    withRegistry("llm.nextEdit.jcp.auth.enabled", "false") { assertFalse(NesJcpAuthorization.isAuthorized) }
  }

  @Test
  fun `auth headers follow the current sign-in and the JWT override`() = runBlocking {
    // The provider is built while signed out; the checks below show that it follows each later
    // sign-in.
    val jbai = JBAI.authHeadersProvider()
    assertSame(AuthRequired, jbai.authHeaders(false))

    val headers = SimpleHttpHeaders.of("Authorization" to "account")
    signIn(LegacyAuthV5 to auth(Headers(headers)), AiAccessToken to auth(Failed("expired")))
    assertSame(headers, assertIs<Headers>(jbai.authHeaders(false)).headers)
    // The access token is signed in, but its Failed result makes JCP report AuthRequired.
    assertSame(AuthRequired, JCP.authHeadersProvider().authHeaders(false))

    withRegistry("llm.nextEdit.jcp.v2.jwtToken", "token") {
      // The JWT override replaces the account headers with its single header.
      assertEquals(listOf("Grazie-Authenticate-JWT" to "token"), assertIs<Headers>(jbai.authHeaders(false)).headers.entries)
    }
  }

  @Test
  fun `the cloud credential names the chosen auth and changes only with that name`() = runBlocking {
    val cloud = NesJetBrainsCloudAuthorization()
    assertNull(cloud.credential())
    val names = mutableListOf<String?>()
    // Unconfined starts collecting at once, so the initial null is recorded before any sign-in.
    val collecting = launch(Dispatchers.Unconfined) { cloud.credentialFlow().collect { names += it } }
    signIn(LegacyAuthV5 to auth())
    signIn(LegacyAuthV5 to auth())
    assertEquals("JBAI", cloud.credential())
    signIn(AiAccessToken to auth())
    collecting.cancel()
    // The legacy sign-in is named JBAI and the access token JCP; the repeated JBAI is emitted only
    // once.
    assertEquals(listOf(null, "JBAI", "JCP"), names)
  }
}
