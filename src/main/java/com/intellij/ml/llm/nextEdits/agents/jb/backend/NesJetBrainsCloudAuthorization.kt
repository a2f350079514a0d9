package com.intellij.ml.llm.nextEdits.agents.jb.backend

import com.intellij.ml.llm.grazie.auth.GrazieAuthFacade
import com.intellij.ml.llm.nextEdits.backend.settings.NextEditJetBrainsCloudAuthorization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class NesJetBrainsCloudAuthorization : NextEditJetBrainsCloudAuthorization {
  /**
   * Null when no current request auth is available.
   */
  override fun credential(): String? {
    return NesJcpV2RequestAuth.current()?.name
  }

  // Each auth change only triggers a fresh lookup of the current credential; the emitted auth value is ignored.
  override fun credentialFlow(): Flow<String?> {
    // Auth events that map to the same name are dropped, so collectors only see real credential
    // changes.
    return GrazieAuthFacade.getInstance().grazieApiAuthFlow.map { NesJcpV2RequestAuth.current()?.name }.distinctUntilChanged()
  }
}
