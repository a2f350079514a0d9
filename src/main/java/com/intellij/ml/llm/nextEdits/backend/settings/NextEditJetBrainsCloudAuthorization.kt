/*
 * Gives the current credential (null when there is none) and a flow of its values.
 */
package com.intellij.ml.llm.nextEdits.backend.settings

import kotlinx.coroutines.flow.Flow

interface NextEditJetBrainsCloudAuthorization {
  fun credential(): String?

  fun credentialFlow(): Flow<String?>
}
