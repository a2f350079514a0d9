// Stand-in for the account sign-in: signed out until a test signs in.
package com.intellij.ml.llm.activation.facade

import com.intellij.ml.llm.activation.data.model.AuthHeadersProvider

class LlmProtocolAuth(val authHeadersProvider: AuthHeadersProvider, val providerData: Any?)
